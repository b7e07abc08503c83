package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging (no served build fits here): keeps the set of subscribed
 * topics and logs each change. Called members only.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance = null;
    private final Set<String> topics = new HashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        // No topic-name check here; Firebase rejects invalid names.
        if (topics.add(topic)) {
            Log.i("FirebaseMessaging", "subscribed to " + topic);
        }
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        if (topics.remove(topic)) {
            Log.i("FirebaseMessaging", "unsubscribed from " + topic);
        }
    }
}
