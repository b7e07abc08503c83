/*
 * Wraps direct calls into the Firebase SDK: checks for the SDK classes, initialises the app with a
 * background remote-config fetch and activate, subscribes to push topics and reads typed
 * remote-config values. Callers are expected to test support(), supportMessaging() or
 * supportRemoteConfig() before using the matching SDK call, as FirebaseHelper does. init must run
 * before remote values can reflect fetched data. The reads and the topic calls swallow exceptions,
 * so a failure shows up only as a default value or a missing subscription.
 */
package com.calbetor.lib.firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calbetor.lib.base.Tools;

public class FirebaseBridge {

    static boolean support() {
        return Tools.canGetClass("com.google.firebase.FirebaseApp");
    }

    static boolean supportMessaging() {
        return Tools.canGetClass("com.google.firebase.messaging.FirebaseMessaging");
    }

    static boolean supportRemoteConfig() {
        return Tools.canGetClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    static void init(Context context) {

        FirebaseApp.initializeApp(context);

        // Remote config is wired up only when its class is present, so an app that bundles just
        // the core SDK still initialises.
        if (supportRemoteConfig()) {
            initRemoteConfig();
        }

    }

    private static void initRemoteConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The argument is the cache expiration in seconds, so a fetch within 60 s of the
                // last successful one may be served from cache. The listener fires on completion
                // whether the fetch succeeded or failed, and activation runs on yet another new
                // thread.
                FirebaseRemoteConfig.getInstance().fetch(60)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FirebaseRemoteConfig.getInstance().activateFetched();
                                    }
                                }).start();
                            }
                        });
            }
        }).start();
    }

    static void setPushStatus(final boolean open, final String channel) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the SDK is dropped, so a failed subscribe or unsubscribe
                // gives no sign.
                try {
                    if (open) {
                        FirebaseMessaging.getInstance().subscribeToTopic(channel);
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
                    }
                } catch (Exception e) {
                }
            }
        }).start();

    }

    static String getRemoteString(String key) {
        // Each typed getter starts from a default that it returns when the SDK call throws: ""
        // here, false for booleans and 0 for doubles and longs.
        String result = "";
        try {
            result = FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean getRemoteBoolean(String key) {
        boolean result = false;
        try {
            result = FirebaseRemoteConfig.getInstance().getBoolean(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static double getRemoteDouble(String key) {
        double result = 0;
        try {
            result = FirebaseRemoteConfig.getInstance().getDouble(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static long getRemoteLong(String key) {
        long result = 0;
        try {
            result = FirebaseRemoteConfig.getInstance().getLong(key);
        } catch (Exception e) {
        }
        return result;
    }
}
