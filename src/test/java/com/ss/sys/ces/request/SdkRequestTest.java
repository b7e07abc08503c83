/*
 * Tests, under Robolectric, how the SDK's settings and report requests build their URLs, send,
 * decode replies and retry, using loopback HTTP servers. Each test builds a request, starts it,
 * then pumps the main looper with waitUntil until static state changes: SettingsStore.settings,
 * SdkConfig.reportEnabled or the request's running flag. setUp resets most of that static state
 * before each test, because it would otherwise carry over between tests. Replies are encrypted
 * with StandInServer.encrypt under the app key that setUp sets.
 */
package com.ss.sys.ces.request;

import static org.junit.Assert.*;
import static standin.TestSupport.waitUntil;

import android.content.Context;

import com.ss.sys.ces.SdkConfig;
import com.ss.sys.ces.SettingsStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Requests read this property when they are constructed, as the first assertion on
        // request.url shows, so it must be set before any request is built.
        System.setProperty(UrlBuilder.SERVER_PROPERTY, server.url());
        SdkConfig.appKey = "key-1";
        // With an empty device ID the URL ends at the appkey parameter; the first test later sets
        // "d-9" and expects a trailing did parameter.
        SdkConfig.deviceId = "";
        // Without this reset, settings saved by an earlier test would satisfy the wait in the
        // first test and break the null check in the unreachable-server test.
        SettingsStore.settings = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsAreFetchedDecryptedAndSaved() throws Exception {
        SettingsRequest request = new SettingsRequest(context, "settings");
        assertTrue(request.url.startsWith(server.url() + "/v2/s?os=0&ver=0.5.8.10&m=0&app_ver="));
        assertTrue(request.url.endsWith("&region=US&appkey=key-1"));
        request.start(2, 1, null);
        waitUntil(() -> SettingsStore.settings != null);
        assertEquals(600, SettingsStore.settings.getInt("interval"));

        // onResponse rejects a reply that decrypts to text that is not JSON, and it rejects a
        // non-200 status even when the body is valid. The next assertion shows that neither
        // rejection touches the stored settings.
        assertFalse(request.onResponse(200, StandInServer.encrypt("key-1", "not json")));
        assertFalse(request.onResponse(500, StandInServer.encrypt("key-1", "{}")));
        assertEquals(600, SettingsStore.settings.getInt("interval"));
        SdkConfig.deviceId = "d-9";
        assertTrue(new SettingsRequest(context, "settings").url.endsWith("&appkey=key-1&did=d-9"));
    }

    @Test
    public void reportReplySwitchesReporting() throws Exception {
        SdkConfig.reportEnabled = false;
        ReportRequest request = new ReportRequest(context, "report");
        assertTrue(request.url.startsWith(server.url() + "/v2/r?"));
        request.start(1, 2, "{}".getBytes());
        waitUntil(() -> SdkConfig.reportEnabled);
        // An encrypted empty reply turns reporting off. A raw empty body then leaves it off.
        request.onResponse(200, StandInServer.encrypt("key-1", ""));
        assertFalse(SdkConfig.reportEnabled);
        request.onResponse(200, new byte[0]);
        assertFalse(SdkConfig.reportEnabled);
    }

    @Test
    public void methodAndContentTypeFollowTheirCodes() throws Exception {
        // The list is synchronized because the server's handler adds to it on server threads while
        // the test thread reads it.
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
            // DELETE gets a 500 status so that the failing request keeps retrying. A length of -1
            // sends no body.
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("DELETE") ? 500 : 200, -1);
            exchange.close();
        });
        echo.start();
        // Requests built after this point go to the echo server. setUp's server keeps running
        // until tearDown.
        System.setProperty(UrlBuilder.SERVER_PROPERTY, "http://127.0.0.1:" + echo.getAddress().getPort());
        int[][] codes = {{1, 1}, {3, 2}, {9, 7}};
        for (int[] code : codes) {
            ReportRequest request = new ReportRequest(context, "report");
            request.start(code[0], code[1], null);
            // Each request must finish before the next starts, so the entries in seen follow the
            // order of codes.
            waitUntil(() -> !request.running);
        }
        ReportRequest failing = new ReportRequest(context, "report");
        failing.start(4, 0, null);
        waitUntil(() -> seen.size() == 4);
        Thread.sleep(200);
        assertTrue(failing.running);  // an error status is retried, not taken as an answer
        // Stopping the request's thread ends its retries before the echo server stops.
        failing.thread.quit();
        echo.stop(0);
        // The first start code picks the HTTP method (1 POST, 3 PUT, 9 GET, 4 DELETE). The second
        // picks the content type; 7 and 0 send none.
        assertEquals("[POST application/json; charset=utf-8, PUT application/octet-stream, GET null, DELETE null]", seen.toString());
    }

    @Test
    public void anUnreachableServerGetsThreeAttempts() throws Exception {
        // Connections now fail, so every attempt errors.
        server.stop();
        SettingsRequest request = new SettingsRequest(context, "settings");
        request.start(2, 1, null);
        Thread.sleep(300);
        // Each five-second advance of Robolectric's clock lets the next attempt run. The request
        // is still running after two advances and stops after the third.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        request.start(2, 1, null);  // ignored while running
        Thread.sleep(300);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertTrue(request.running);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        waitUntil(() -> !request.running);
        assertNull(SettingsStore.settings);
    }
}
