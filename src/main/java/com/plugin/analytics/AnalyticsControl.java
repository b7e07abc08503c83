/*
 * Static front for AnalyticsTracker. It forwards named events with JSON text and turns one key and
 * value into a user property. It also keeps a deep-link URL in a static field, which is empty
 * until set.
 */
package com.plugin.analytics;

import android.content.Context;

import com.google.analytics.AnalyticsTracker;

import org.json.JSONObject;

public class AnalyticsControl {
    private static String deepLinkUrl = "";

    public static void sendEvent(String name, String json) {
        AnalyticsTracker.sendEvent(name, json);
    }

    public static void setUserProperty(Context context, String key, String value) {
        // Any exception while building or sending the property is dropped, so nothing is set and
        // nothing is reported.
        try {
            JSONObject properties = new JSONObject();
            properties.put(key, value);
            AnalyticsTracker.userSet(properties);
        } catch (Exception e) {
        }
    }

    public static void setDeepLinkUrl(String url) {
        deepLinkUrl = url;
    }

    public static String getDeepLinkUrl() {
        return deepLinkUrl;
    }
}
