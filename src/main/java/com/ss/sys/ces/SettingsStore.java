/*
 * validate only checks that the text parses as a JSON object. save replaces the static settings
 * when the text parses and leaves them unchanged when it does not.
 */
package com.ss.sys.ces;

import org.json.JSONObject;

/**
 * Keeps the settings of the last valid reply.
 */
public class SettingsStore {
    /**
     * Null until the first save that parses.
     */
    public static JSONObject settings = null;

    public static boolean validate(String json) {
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void save(String json) {
        try {
            settings = new JSONObject(json);
        } catch (Exception e) {
        }
    }
}
