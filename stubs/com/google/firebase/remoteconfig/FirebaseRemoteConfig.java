package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Remote Config (not served): fetch reads the values of
 * stubs/firebase/remote_config.json, activateFetched makes them the ones the getters return.
 * Called members only.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance = null;
    private JSONObject fetched = null;
    private JSONObject active = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * This stub ignores the cache expiration and reads a bundled resource into an already-finished
     * task, whereas Firebase fetches from its backend asynchronously.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/firebase/remote_config.json")) {
            fetched = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.optString(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return active.optBoolean(key, false);
    }

    public synchronized double getDouble(String key) {
        return active.optDouble(key, 0);
    }

    public synchronized long getLong(String key) {
        return active.optLong(key, 0);
    }
}
