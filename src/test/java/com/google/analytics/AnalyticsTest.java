/*
 * Robolectric tests of the analytics tracker. initialize reports new_device for a young install.
 * Events and user operations are queued in the events content provider and deleted once a local
 * server receives them. Sessions start on the first resume or after a 30-minute pause. TabHost tab
 * changes become ta_app_click rows when auto-track is on. The Facebook logger and deferred deep
 * links pass their data on. Each test clears the tracker singleton and starts its own server,
 * which records request bodies in server.analytics. Helpers parse those bodies into rows and count
 * them, or count the rows still stored in the provider.
 */
package com.google.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.clear;
import static standin.TestSupport.waitUntil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TabHost;

import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.base.Tools;
import com.dranonix.analyselibrary.TabHostClickTracker;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.plugin.analytics.AnalyticsControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The fixed authority of the table where the tracker queues rows; tests query it directly to
     * see what is still unsent.
     */
    private static final Uri EVENTS = Uri.parse("content://com.qualalor.crosspromotion.TDContentProvider/events");
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton lets each test's initialize build the tracker again against that
        // test's own server URL.
        clear(ThinkingAnalyticsSDK.class, "instance");
        server = new StandInServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Initializes for an install older than 12 hours and waits for the device details. */
    private void initialize() throws InterruptedException {
        AnalyticsTracker.initialize(game, "app-1", server.url() + "/analytics");
        SharedPreferencesUtils analysis = new SharedPreferencesUtils(game, "analysis");
        // The new_device preference turns false once device details are collected, so later
        // assertions start only after that step.
        waitUntil(() -> !analysis.get("new_device", true));
    }

    /** The rows that the receiver got. */
    private List<JSONObject> received() {
        List<JSONObject> rows = new ArrayList<>();
        try {
            // The list is copied first so that iteration cannot fail if the server appends a body
            // while it is being read.
            for (String body : new ArrayList<>(server.analytics)) {
                // Each body is one upload, and its data array may hold several rows; a batch of
                // three rows counts as three.
                JSONArray data = new JSONObject(body).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    rows.add(data.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            // A malformed body becomes an AssertionError and fails the test instead of being
            // skipped.
            throw new AssertionError(e);
        }
        return rows;
    }

    private int count(String eventName) {
        int n = 0;
        for (JSONObject row : received()) {
            // optString returns "" for a row with no #event_name, such as a user_set row, so those
            // rows never match.
            n += eventName.equals(row.optString("#event_name")) ? 1 : 0;
        }
        return n;
    }

    private int storedRows() {
        try (Cursor cursor = game.getContentResolver().query(EVENTS, null, null, null, null)) {
            // A query with no selection counts every queued row, and try-with-resources closes the
            // cursor.
            return cursor.getCount();
        }
    }

    @Test
    public void initializeSendsNewDeviceOnceForAYoungInstall() throws Exception {
        // The Taiwan locale should surface in AnalyticsTracker.language as zh_TW.
        Locale.setDefault(Locale.TAIWAN);
        // Setting firstInstallTime to now makes the install young, which is the case where
        // initialize reports new_device.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        AnalyticsTracker.initialize(game, "app-1", server.url() + "/analytics");
        waitUntil(() -> count("new_device") == 1);
        // The upload body carries the app id at top level, next to its data array.
        assertEquals("app-1", new JSONObject(server.analytics.get(0)).getString("#app_id"));
        JSONObject properties = received().get(0).getJSONObject("properties");
        assertEquals(game.getPackageName(), properties.getString("pn"));
        assertFalse(properties.getString("uId").isEmpty());
        assertEquals("zh_TW", AnalyticsTracker.language);
        assertTrue(AnalyticsTracker.screenWidth > 0 && AnalyticsTracker.screenHeight > 0);

        // Running the collector a second time must not report again; the sleep gives any second
        // event time to arrive before the count is checked.
        new DeviceInfoCollector(game).run();
        Thread.sleep(300);
        assertEquals(1, count("new_device"));
        Locale.setDefault(Locale.US);
    }

    @Test
    public void eventsCarryTheirFieldsAndAreDeletedOnceSent() throws Exception {
        initialize();
        // With Robolectric's default install time the install is not young, so no new_device is
        // sent.
        assertEquals(0, count("new_device"));
        // groupA from the "w" preferences is copied onto event properties; groupC, never set, is
        // sent as the string "null".
        new SharedPreferencesUtils(game, "w").put("groupA", "a1").apply();
        AnalyticsControl.sendEvent("level_up", "{\"level\":3}");
        AnalyticsTracker.sendEvent("new_session", null);
        AnalyticsTracker.setUserId(game, "player-7");
        AnalyticsControl.setUserProperty(game, "vip", "gold");
        AnalyticsTracker.userAdd(new JSONObject("{\"coins\":5}"));
        AnalyticsTracker.userSetOnce(new JSONObject("{\"first\":\"x\"}"));
        // Six calls produce six rows, and after all six arrive the table is empty, which shows
        // each row is deleted once sent.
        waitUntil(() -> received().size() == 6);
        assertEquals(0, storedRows());

        List<JSONObject> rows = received();
        JSONObject levelUp = rows.get(0).getJSONObject("properties");
        assertEquals(3, levelUp.getInt("level"));
        assertEquals("a1", levelUp.getString("groupA"));
        assertEquals("null", levelUp.getString("groupC"));
        assertEquals(Tools.getUserId(game), levelUp.getString("uId"));
        assertEquals(game.getPackageName(), levelUp.getString("pn"));
        // new_session is sent without uId but still carries the shared lan, idfa and group fields.
        JSONObject session = rows.get(1).getJSONObject("properties");
        assertFalse(session.has("uId"));
        assertTrue(session.has("lan") && session.has("idfa") && session.has("groupC"));
        // setUserId produces a login row, and the account id also appears on the user_set row that
        // follows it.
        assertEquals("login", rows.get(2).getString("#type"));
        assertEquals("user_set", rows.get(3).getString("#type"));
        assertEquals("gold", rows.get(3).getJSONObject("properties").getString("vip"));
        assertEquals("player-7", rows.get(3).getString("#account_id"));
        assertEquals("user_add", rows.get(4).getString("#type"));
        assertEquals("user_setOnce", rows.get(5).getString("#type"));

        // With the server down the upload fails and the row stays stored; the fixed sleep gives
        // the failed attempt time to happen.
        server.stop();
        AnalyticsTracker.sendEvent("offline", null);
        Thread.sleep(300);
        assertEquals(1, storedRows());
    }

    @Test
    public void newSessionOnFirstResumeAndAfterHalfAnHour() throws Exception {
        initialize();
        // lastPauseTime is a private static field, so reflection sets it; a value of 0 makes the
        // first resume count as a long gap.
        Field lastPause = AnalyticsTracker.class.getDeclaredField("lastPauseTime");
        lastPause.setAccessible(true);
        lastPause.setLong(null, 0);
        AnalyticsTracker.onResume();
        waitUntil(() -> count("new_session") == 1);
        // A pause followed by an immediate resume is well within half an hour, so neither resume
        // starts a session.
        AnalyticsTracker.onPause();
        AnalyticsTracker.onResume();
        // A pause stamped 1,800,000 ms (30 minutes) ago is long enough for the next resume to
        // start the second session.
        lastPause.setLong(null, System.currentTimeMillis() - 1800000);
        AnalyticsTracker.onResume();
        waitUntil(() -> count("new_session") == 2);
        // After onDestroy, sendEvent produces no upload, so only the two session rows are ever
        // received.
        AnalyticsTracker.onDestroy();
        AnalyticsTracker.sendEvent("after_destroy", null);
        Thread.sleep(300);
        assertEquals(2, received().size());
    }

    @Test
    public void providerServesOnlyTheEventsUri() {
        ContentValues values = new ContentValues();
        values.put("data", "{}");
        assertNotNull(game.getContentResolver().insert(EVENTS, values));
        assertEquals(1, storedRows());
        // Delete with no selection removes every row and returns how many rows were removed.
        assertEquals(1, game.getContentResolver().delete(EVENTS, null, null));
        Uri other = Uri.parse("content://com.qualalor.crosspromotion.TDContentProvider/other");
        // Any path other than events is refused: insert and query return null, and delete returns
        // 0.
        assertNull(game.getContentResolver().insert(other, values));
        assertNull(game.getContentResolver().query(other, null, null, null, null));
        assertEquals(0, game.getContentResolver().delete(other, null, null));
    }

    @Test
    public void tabClicksAreTrackedWhenAutoTrackIsOn() throws Exception {
        // Stopping the server first keeps rows in the table, so this test reads them from the
        // provider instead.
        server.stop();  // rows stay in the table
        initialize();
        // The AspectJ Factory builds the join point that woven advice would get when
        // setCurrentTabByTag runs. trackTabClick can then be called directly, with the TabHost as
        // this and target and the tag as argument.
        Factory factory = new Factory("TabHost.java", TabHost.class);
        JoinPoint.StaticPart tabChange = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig(
                "1", "setCurrentTabByTag", "android.widget.TabHost", "java.lang.String", "tag", "", "void"), 1);
        TabHost tabHost = new TabHost(game);
        TabHostClickTracker.trackTabClick(Factory.makeJP(tabChange, tabHost, tabHost, "shop"));
        // Auto-track is off at this point, so the tab change stores nothing.
        assertEquals(0, storedRows());

        ThinkingAnalyticsSDK.sharedInstance().enableAutoTrack(Arrays.asList(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK));
        // Tags split on "##". Part one becomes #element_content, part two #screen_name and part
        // three #title; for example "a##b##c" gives content a, screen b and title c. A tag with
        // four parts keeps only #element_type.
        for (String tag : new String[]{"a##b##c", "a##b", "a", "a##b##c##d"}) {
            TabHostClickTracker.trackTabClick(Factory.makeJP(tabChange, tabHost, tabHost, tag));
        }
        // Sorting by _id reads the rows back in insertion order, matching the order of the tags.
        try (Cursor cursor = game.getContentResolver().query(EVENTS, new String[]{"data"}, null, null, "_id")) {
            String[] expected = {
                    "{\"#title\":\"c\",\"#screen_name\":\"b\",\"#element_content\":\"a\",\"#element_type\":\"TabHost\"}",
                    "{\"#screen_name\":\"b\",\"#element_content\":\"a\",\"#element_type\":\"TabHost\"}",
                    "{\"#element_content\":\"a\",\"#element_type\":\"TabHost\"}",
                    "{\"#element_type\":\"TabHost\"}"};
            for (String properties : expected) {
                assertTrue(cursor.moveToNext());
                JSONObject row = new JSONObject(cursor.getString(0));
                assertEquals("ta_app_click", row.getString("#event_name"));
                // Comparing the whole JSON string also checks key order and that no other
                // properties were added.
                assertEquals(properties, row.getJSONObject("properties").toString());
            }
        }
    }

    @Test
    public void facebookLoggerAndDeferredDeepLinks() {
        FacebookSdk.setExecutor(command -> { });  // no Graph API calls from here
        FacebookSdk.setApplicationId("1234");
        FacebookSdk.sdkInitialize(game);
        // Debug mode plus APP_EVENTS logging makes the SDK log each app event under the
        // FacebookSDK.AppEvents tag, which the test reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // EventLogger.logger is a static field, which the test sets directly to a real
        // AppEventsLogger.
        EventLogger.logger = AppEventsLogger.newLogger(game);
        EventLogger.logEvent("level_up", new Bundle());
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").toString().contains("level_up"));

        List<String> handedOn = new ArrayList<>();
        DeferredLinkHandler handler = new DeferredLinkHandler(new DeepLinkCallback(game, handedOn::add));
        // Null link data hands nothing to the callback.
        handler.onDeferredAppLinkDataFetched(null);
        assertTrue(handedOn.isEmpty());
        Activity opened = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://level/7"))).get();
        handler.onDeferredAppLinkDataFetched(AppLinkData.createFromActivity(opened));
        // The URL goes to the callback, is kept by AnalyticsControl and is saved under DeepLinkUrl
        // in the "user" preferences.
        assertEquals(Arrays.asList("game://level/7"), handedOn);
        assertEquals("game://level/7", AnalyticsControl.getDeepLinkUrl());
        assertEquals("game://level/7", new SharedPreferencesUtils(game, "user").get("DeepLinkUrl", ""));
    }
}
