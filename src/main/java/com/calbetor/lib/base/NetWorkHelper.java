/*
 * Sends JSON POST requests whose URLs are resolved against a base URL read from a system property.
 * Each call gets a new thread for the network work. The status and body are then posted back to
 * the activity's UI thread through a NetWorkListener. log1 returns its argument unchanged.
 */
package com.calbetor.lib.base;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetWorkHelper {
    /**
     * System property with the base URL that request URLs resolve against.
     */
    public static final String SERVER_PROPERTY = "com.calbetor.lib.base.server";

    public static String log1(String text) {
        return text;
    }

    /**
     * POSTs the JSON (no body when null) off the UI thread and hands the answer to the listener on
     * the activity's UI thread: 200 gives the body, another code a failure with that code, an
     * exception a failure with -1.
     */
    public static void makeHttpPostRequest(final Activity activity, final String url, final JSONObject param,
                                           final NetWorkListener listener) {
        // A new thread is made on each call; nothing pools or limits them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String result = "";
                try {
                    // If the property is unset, the empty base throws MalformedURLException, which
                    // the catch below reports as failure -1 with the exception text.
                    URL base = new URL(System.getProperty(SERVER_PROPERTY, ""));
                    HttpURLConnection connection = (HttpURLConnection) new URL(base, url).openConnection();
                    connection.setRequestMethod("POST");
                    if (param != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream os = connection.getOutputStream();
                        os.write(param.toString().getBytes("UTF-8"));
                        os.close();
                    }
                    code = connection.getResponseCode();
                    // A non-200 reply reads the error stream, which can be null. The null check
                    // leaves the result empty then, so a 404 without a body gives
                    // onRequestFailed(404, "").
                    InputStream is = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                    if (is != null) {
                        result = FileHelper.readText(is);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Reset because getResponseCode may already have stored 200 when the body read
                    // throws; the call is then reported as -1 and not as a success.
                    code = -1;
                    result = String.valueOf(e);
                }
                // Copied into final locals so the UI-thread Runnable can capture them.
                final int responseCode = code;
                final String response = result;
                // The listener always runs on the UI thread, so it may touch views; the activity
                // must still accept runOnUiThread at that point.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            listener.onRequestSuccess(response);
                        } else {
                            listener.onRequestFailed(responseCode, response);
                        }
                    }
                });
            }
        }).start();
    }
}
