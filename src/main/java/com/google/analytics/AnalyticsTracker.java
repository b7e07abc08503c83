/*
 * Forwards app analytics to ThinkingAnalyticsSDK and adds device and user fields held in static
 * state. initialize must run first. It sets up the SDK instance, keeps the activity in a weak
 * reference and starts a DeviceInfoCollector thread that fills the package, language and
 * advertising fields later, so events sent before that thread finishes carry the empty-string
 * defaults. onPause and onResume measure time in the background to emit new_session. After
 * onDestroy clears the activity reference, sendEvent drops every event. User property and tracking
 * calls swallow every exception.
 */
package com.google.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.base.Tools;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class AnalyticsTracker {
    /**
     * Weak, so the tracker does not keep a destroyed activity alive. It is null before initialize
     * and after onDestroy.
     */
    private static WeakReference activityRef;
    private static String userId = "";
    static String packageName = "";
    static String version = "";
    private static String deviceId = "";
    static String advertisingId = "";
    static String sysVersion = "";
    static String phoneMode = "";
    static int networkType = 0;
    static String macAddress = "";
    static String language = "";
    static int screenHeight = 0;
    static int screenWidth = 0;
    /**
     * Volatile makes the write in onPause visible to whichever thread reads it in onResume.
     */
    private static volatile long lastPauseTime = 0;

    public static void initialize(Activity activity, String appId, String serverUrl) {
        ThinkingAnalyticsSDK.sharedInstance(activity, appId, serverUrl);
        activityRef = new WeakReference(activity);
        userId = Tools.getUserId(activity);
        deviceId = Tools.getDeviceId(activity);
        new Thread(new DeviceInfoCollector(activity)).start();
    }

    public static void setUserId(Activity activity, String id) {
        ThinkingAnalyticsSDK.sharedInstance(activity).login(id);
        userId = id;
    }

    public static void userSet(JSONObject jSONObject) {
        try {
            // Before initialize, activityRef is null and this line throws NullPointerException;
            // the empty handler catches it, so the call is silently ignored.
            ThinkingAnalyticsSDK sharedInstance = ThinkingAnalyticsSDK.sharedInstance((Context) activityRef.get());
            if (sharedInstance != null) {
                sharedInstance.user_set(jSONObject);
            }
        } catch (Exception e) {
        }
    }

    public static void userAdd(JSONObject jSONObject) {
        try {
            ThinkingAnalyticsSDK sharedInstance = ThinkingAnalyticsSDK.sharedInstance((Context) activityRef.get());
            if (sharedInstance != null) {
                sharedInstance.user_add(jSONObject);
            }
        } catch (Exception e) {
        }
    }

    public static void userSetOnce(JSONObject jSONObject) {
        try {
            ThinkingAnalyticsSDK sharedInstance = ThinkingAnalyticsSDK.sharedInstance((Context) activityRef.get());
            if (sharedInstance != null) {
                sharedInstance.user_setOnce(jSONObject);
            }
        } catch (Exception e) {
        }
    }

    public static void onPause() {
        lastPauseTime = System.currentTimeMillis();
    }

    // A pause of 30 minutes or more starts a new session
    public static void onResume() {
        // With lastPauseTime still 0 the difference is the whole epoch time, so a resume before
        // any pause always sends new_session.
        if (System.currentTimeMillis() - lastPauseTime >= 1800000) {
            sendEvent("new_session", null);
        }
    }

    public static void onDestroy() {
        activityRef = null;
    }

    public static void sendEvent(String eventName, String properties) {
        // Events are dropped when the name is null or empty, or when the activity has been
        // released.
        if (!TextUtils.isEmpty(eventName) && activityRef != null && activityRef.get() != null) {
            JSONObject jSONObject;
            try {
                // Null or unparsable properties give an empty object instead of skipping the
                // event.
                jSONObject = new JSONObject(properties);
            } catch (Exception e) {
                jSONObject = new JSONObject();
            }
            // The A/B group ids come from the "w" preferences, and a missing key is sent as the
            // string "null", not as JSON null.
            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils((Context) activityRef.get(), "w");
            // new_session carries language, advertising id and package name; every other event
            // carries package name and user id instead. If advertisingId was set to null,
            // org.json's put removes the idfa key rather than storing a value.
            if ("new_session".equals(eventName)) {
                try {
                    jSONObject.put("lan", language);
                    jSONObject.put("idfa", advertisingId);
                    jSONObject.put("pn", packageName);
                    jSONObject.put("groupA", sharedPreferencesUtils.get("groupA", "null"));
                    jSONObject.put("groupC", sharedPreferencesUtils.get("groupC", "null"));
                } catch (Exception e2) {
                }
            } else {
                try {
                    jSONObject.put("pn", packageName);
                    jSONObject.put("uId", userId);
                    jSONObject.put("groupA", sharedPreferencesUtils.get("groupA", "null"));
                    jSONObject.put("groupC", sharedPreferencesUtils.get("groupC", "null"));
                } catch (Exception e3) {
                }
            }
            try {
                ThinkingAnalyticsSDK sharedInstance = ThinkingAnalyticsSDK.sharedInstance((Context) activityRef.get());
                if (sharedInstance != null) {
                    sharedInstance.track(eventName, jSONObject);
                }
            } catch (Exception e4) {
            }
        }
    }
}
