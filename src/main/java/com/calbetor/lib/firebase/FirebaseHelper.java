/*
 * Public entry point for Firebase features that guards each call with the FirebaseBridge presence
 * checks, so an app without a given Firebase module gets defaults instead of a crash. init does
 * work only when Tools.inProcess matches the package name. The remote getters return "", false or
 * 0 when remote config is absent. setPushStatus(boolean) builds its topic from the device's
 * whole-hour UTC offset.
 */
package com.calbetor.lib.firebase;

import android.content.Context;

import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.Tools;

import java.util.Calendar;
import java.util.TimeZone;

public class FirebaseHelper {
    public static final String AD_PN = "Ad_Pn";
    public static final String INTERS_PN = "Inters_Pn";
    /**
     * Read by CrossPromotion as the remote-config key for the package name it sends with its list
     * request.
     */
    public static final String CROSS_PN = "Cross_Pn";
    public static final String LOCK_PN = "Lock_Pn";

    public static void init(Context context) {
        if (Tools.inProcess(context,context.getPackageName())) {
            if (FirebaseBridge.support()) {
                FirebaseBridge.init(context);
            }
        }
    }

    public static void setUserProperty(Context context,String key, String value) {
        AnalyticsControl.setUserProperty(context,key, value);
    }


    public static void setPushStatus(boolean open) {
        // The topic looks like "daily1_8" for a UTC+8 zone or "daily1_-5" for UTC-5.
        String channel = "daily1_" + getGMT();
        setPushStatus(open, channel);
    }

    public static void setPushStatus(boolean open, String topic) {
        if (FirebaseBridge.supportMessaging()) {
            FirebaseBridge.setPushStatus(open, topic);
        }
    }

    public static String getRemoteString(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteString(key);
        }
        return "";
    }

    public static boolean getRemoteBoolean(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteBoolean(key);
        }
        return false;
    }

    public static double getRemoteDouble(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteDouble(key);
        }
        return 0;
    }

    public static long getRemoteLong(String key) {
        if (FirebaseBridge.supportRemoteConfig()) {
            return FirebaseBridge.getRemoteLong(key);
        }
        return 0;
    }

    public static int getGMT() {
        int gmt = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();
            // getOffset(0) gives the zone's offset in milliseconds in force at epoch time 0, e.g.
            // 19800000 for +5:30, which the next line turns into 19800 seconds.
            gmt = timeZone.getOffset(0);
            gmt = gmt / 1000;
        } catch (Exception e) {
        }
        // Integer division truncates toward zero: 19800 s becomes 5, and -12600 s (-3:30) becomes
        // -3. If the lookup throws, the result is 0.
        return gmt / 3600;
    }
}
