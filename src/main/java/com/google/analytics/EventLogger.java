/*
 * Forwards events to a Facebook AppEventsLogger assigned elsewhere and drops them while the logger
 * is null.
 */
package com.google.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public final class EventLogger {
    public static AppEventsLogger logger;

    public static void logEvent(String str, Bundle bundle) {
        if (logger != null) {
            logger.logEvent(str, bundle);
        }
    }
}
