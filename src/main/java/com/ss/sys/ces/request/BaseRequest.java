/*
 * Base for HTTP requests that run on their own background thread with retries and pass the
 * response body to a subclass through onResponse. A subclass sets url, usually ending with
 * buildQueryString. start then stores the method code, content-type code and payload and posts a
 * message to a new HandlerThread. Each message runs execute, which opens the connection, applies
 * the method and headers, writes the payload, reads the body and on success calls onResponse. On
 * failure the handler reschedules itself five seconds later until maxRetries attempts have failed,
 * and the running flag blocks a second start meanwhile.
 */
package com.ss.sys.ces.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ss.sys.ces.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

/**
 * Base class of the SDK's requests.
 */

public abstract class BaseRequest {
    /**
     * Set only while execute runs; applyMethod and applyHeaders need it already opened, and
     * execute sets it back to null afterward.
     */
    private HttpURLConnection connection = null;
    public String url = "";
    public int responseCode = -1;
    public byte[] responseBody = null;
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    public int timeout = 5 * 1000;
    public int maxRetries = 3;
    private int methodType;
    private int contentType;
    private byte[] payload;
    /**
     * start resets this to 0 before the first attempt, so the retry loop never sees its initial
     * value.
     */
    private int retryCount = 3;
    public boolean running = false;
    public Handler handler;
    public HandlerThread thread;
    public Context context;
    private String endpoint;

    public BaseRequest(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    /**
     * Maps codes to HTTP verbs: 1 POST, 2 GET, 3 PUT, 4 DELETE, 5 HEAD, 6 TRACE, and any other
     * code GET. It must run after the connection is opened and before it connects.
     */
    private String applyMethod(int methodType) throws ProtocolException {
        String type = "GET";

        switch (methodType) {
            case 2:
                type = "GET";
                break;
            case 1:
                type = "POST";
                break;
            case 3:
                type = "PUT";
                break;
            case 4:
                type = "DELETE";
                break;
            case 5:
                type = "HEAD";
                break;
            case 6:
                type = "TRACE";
                break;
        }
        connection.setRequestMethod(type);
        return type;
    }

    private void applyHeaders(int contentType) {
        String contentStr = "";

        switch (contentType) {
            case 1: {
                contentStr = "application/json; charset=utf-8";
                break;
            }
            case 2: {
                contentStr = "application/octet-stream";
                break;
            }
            default:
                break;
        }

        // Content-type code 1 means JSON and 2 means binary; any other code adds no Content-Type
        // header.
        if (contentStr.length() > 0) {
            connection.addRequestProperty("Content-Type", contentStr);
        }

        connection.addRequestProperty("Connection", "Keep-Alive");

        try {
            String localLanguage = Locale.getDefault().getLanguage();
            // Example: locale zh_CN gives "zh_CN,zh;q=0.9", while fr_FR gives
            // "fr_FR,fr;q=0.9,en-US;q=0.6,en;q=0.4", adding English as a lower-weight fallback.
            if (localLanguage.equalsIgnoreCase("zh")) {
                connection.addRequestProperty("Accept-Language", Locale.getDefault().toString() + "," + localLanguage + ";q=0.9");
            } else {
                connection.addRequestProperty("Accept-Language", Locale.getDefault().toString() + "," + localLanguage + ";q=0.9,en-US;q=0.6,en;q=0.4");
            }
        } catch (Throwable e) {
        }
    }

    private void setParams(int methodType, int contentType, byte[] payload) {
        this.methodType = methodType;
        this.contentType = contentType;
        this.payload = payload;
    }

    /**
     * Returns true once the response has been read; only then is onResponse called.
     */
    private boolean execute() {
        boolean result = false;
        InputStream is = null;

        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            applyMethod(methodType);
            applyHeaders(contentType);

            // setDoOutput must be set before getOutputStream is called; a null or empty payload
            // sends no body.
            if (payload != null && payload.length > 0) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(payload);
                os.flush();
                os.close();
            }

            connection.connect();

            try {
                // An error status or read failure leaves result false, so the request is retried.
                responseCode = connection.getResponseCode();

                is = connection.getInputStream();
                responseBody = readStream(is);
                result = true;
            } catch (Throwable e) {

            } finally {
                if (is != null) {
                    is.close();
                }
            }

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        // onResponse runs on the handler thread after the connection is released, and its return
        // value does not affect retrying.
        if (result) {
            onResponse(responseCode, responseBody);
        }

        return result;
    }

    public String buildQueryString() {
        String url = "";

        url += "?os=0";
        url += "&ver=0.5.8.10";
        url += "&m=0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            url += "&app_ver=" + pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        url += "&region=" + context.getResources().getConfiguration().locale.getCountry();
        url += "&appkey=" + SdkConfig.appKey;

        if (SdkConfig.deviceId.length() > 0) {
            url += "&did=" + SdkConfig.deviceId;
        }

        return url;
    }

    /**
     * Because the method is synchronized around the running check, two callers cannot both start.
     * While a request is running, further calls are ignored and their parameters dropped.
     */
    public synchronized void start(int methodType, int contentType, byte[] payload) {
        if (!running) {
            setParams(methodType, contentType, payload);

            running = true;
            retryCount = 0;

            thread = new HandlerThread("request");
            thread.start();

            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Reached once maxRetries attempts have failed: gives up without any callback
                    // and stops the thread.
                    if (retryCount >= maxRetries) {
                        running = false;
                        retryCount = 0;
                        thread.quit();
                        return false;
                    }

                    if (execute()) {
                        running = false;
                        retryCount = 0;
                        thread.quit();
                        return true;
                    }

                    // Queues the next attempt five seconds after this one finished on the same
                    // looper. With maxRetries 3 there are at most three attempts before the check
                    // above stops the thread.
                    handler.sendEmptyMessageDelayed(0x0001, 5 * 1000);

                    retryCount++;

                    return false;
                }
            });
            handler.sendEmptyMessage(0x0001);
        }
    }

    public abstract boolean onResponse(int code, byte[] response);

    public byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int len = 0;

        // Collects the stream 256 bytes at a time until read returns -1 at end of stream.
        while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }
}
