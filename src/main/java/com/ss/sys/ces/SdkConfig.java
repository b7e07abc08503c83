package com.ss.sys.ces;

public class SdkConfig {
    /**
     * Read by CryptoUtils on each decrypt, so it must be set before any reply arrives.
     */
    public static String appKey = "";
    public static String deviceId = "";
    // Turned off by an empty report reply, on by any other.
    public static boolean reportEnabled = true;
}
