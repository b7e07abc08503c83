/*
 * A single instance is made by the three-argument sharedInstance; the other overloads only return
 * it. Every public event method goes through save. save builds a JSON row, inserts it and queues a
 * flush on one background thread. flush reads every stored row in _id order and posts them
 * together. It deletes only the rows it read, and only after a 200. Auto-tracking is governed by a
 * separate list of enabled event types.
 */
package com.dranonix.analyselibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps each event as a row of the events table, then sends all stored rows as one JSON POST to
 * the server URL and deletes them once it answers 200.
 */
public class ThinkingAnalyticsSDK {
    /**
     * Only click events can be auto-tracked.
     */
    public enum AutoTrackEventType {
        APP_CLICK
    }

    /**
     * Null until the first three-argument sharedInstance call; the shorter overloads return null
     * before then.
     */
    private static ThinkingAnalyticsSDK instance = null;

    private final String appId;
    private final String serverUrl;
    private final DatabaseHelper helper;
    /**
     * One thread runs the flushes one at a time in queue order, so two flushes never post the same
     * rows at once.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * An empty list means auto-tracking is off.
     */
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    /**
     * Empty means no account; rows get #account_id only when this is non-empty.
     */
    private String accountId = "";

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
        // The same database as TDContentProvider's.
        this.helper = new DatabaseHelper(context, context.getPackageName());
    }

    /**
     * Makes the one instance on the first call; later calls return it unchanged.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null) {
            // The application context is kept rather than the caller's context. Later calls ignore
            // their arguments, so a second appId or URL is dropped.
            instance = new ThinkingAnalyticsSDK(context.getApplicationContext(), appId, serverUrl);
        }
        return instance;
    }

    /**
     * The context is ignored.
     */
    public static ThinkingAnalyticsSDK sharedInstance(Context context) {
        return instance;
    }

    public static ThinkingAnalyticsSDK sharedInstance() {
        return instance;
    }

    /**
     * Later events carry this account id.
     */
    public void login(String accountId) {
        this.accountId = accountId;
        // The field is set before saving, so the login row itself carries the new account id.
        save("login", null, null);
    }

    public void track(String eventName, JSONObject properties) {
        save("track", eventName, properties);
    }

    public void user_set(JSONObject properties) {
        save("user_set", null, properties);
    }

    public void user_add(JSONObject properties) {
        save("user_add", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        save("user_setOnce", null, properties);
    }

    /**
     * An event tracked automatically, such as a click.
     */
    void autoTrack(String eventName, JSONObject properties) {
        // Auto-tracked events are stored the same way as explicit track calls.
        track(eventName, properties);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        // Types are only ever added; duplicates are kept and nothing removes them.
        autoTrackTypes.addAll(eventTypes);
    }

    public boolean isAutoTrackEnabled() {
        return !autoTrackTypes.isEmpty();
    }

    public boolean isAutoTrackEventTypeIgnored(AutoTrackEventType eventType) {
        // A type is ignored unless it was enabled, so with an empty list every type is ignored.
        return !autoTrackTypes.contains(eventType);
    }

    private void save(String type, String eventName, JSONObject properties) {
        try {
            JSONObject row = new JSONObject();
            row.put("#type", type);
            // #time is wall-clock milliseconds at save time, not at send time.
            row.put("#time", System.currentTimeMillis());
            // org.json's put drops a key whose value is null, so rows without an event name, such
            // as login or user_set, have no #event_name key.
            row.put("#event_name", eventName);
            if (accountId.length() > 0) {
                row.put("#account_id", accountId);
            }
            // Null properties are stored as an empty object.
            row.put("properties", properties == null ? new JSONObject() : properties);
            ContentValues values = new ContentValues();
            values.put(DbSchema.DATA, row.toString());
            helper.getWritableDatabase().insert(DbSchema.Table.EVENTS.getName(), null, values);
        } catch (Exception e) {
            // A failed insert is only logged; a flush is still queued below, so rows stored
            // earlier still get sent.
            Logger.error("ThinkingAnalyticsSDK", "save failed: " + e);
        }
        // Each save queues its own flush; a flush that finds the rows already sent reads none and
        // returns.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private void flush() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            JSONArray rows = new JSONArray();
            // Rows are read in _id order, so lastId ends as the largest id read.
            long lastId = -1;
            Cursor cursor = db.query(DbSchema.Table.EVENTS.getName(), new String[]{"_id", DbSchema.DATA},
                    null, null, null, null, "_id");
            // Every stored row goes into one post; there is no batch limit.
            while (cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                // A row whose data does not parse throws here. That aborts this flush, and all
                // rows stay.
                rows.put(new JSONObject(cursor.getString(1)));
            }
            cursor.close();
            if (rows.length() == 0) {
                return;
            }
            JSONObject body = new JSONObject();
            body.put("#app_id", appId);
            body.put("data", rows);

            // serverUrl is used as given; an empty string throws MalformedURLException, which is
            // logged, and the rows stay stored.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            // Rows stay for the next try unless the server took them.
            if (code == HttpURLConnection.HTTP_OK) {
                // Deleting by _id <= lastId keeps rows inserted during the post: if ids 1 to 3
                // were sent and row 4 arrived meanwhile, only 1 to 3 go.
                db.delete(DbSchema.Table.EVENTS.getName(), "_id <= ?", new String[]{String.valueOf(lastId)});
            }
        } catch (Exception e) {
            Logger.error("ThinkingAnalyticsSDK", "send failed: " + e);
        }
    }
}
