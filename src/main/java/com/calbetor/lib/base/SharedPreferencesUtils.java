/*
 * Wraps one named private SharedPreferences file with typed reads and chained puts. All puts go to
 * a single editor made in the constructor. They are written only when apply() is called.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The same editor is reused for every put and apply on this object.
        editor = preferences.edit();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns this, so calls chain as put(k, v).apply().
     */
    public SharedPreferencesUtils put(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public SharedPreferencesUtils put(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    /**
     * apply() commits the editor's pending changes asynchronously and reports no result.
     */
    public void apply() {
        editor.apply();
    }
}
