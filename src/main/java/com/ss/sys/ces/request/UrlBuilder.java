package com.ss.sys.ces.request;

public class UrlBuilder {
    /**
     * System property with the SDK server's base URL.
     */
    public static final String SERVER_PROPERTY = "com.ss.sys.ces.server";

    /**
     * Read on every call, so changing the property affects the next request.
     */
    public static String build() {
        return System.getProperty(SERVER_PROPERTY, "");
    }
}
