/*
 * Robolectric tests of FirebaseHelper. Remote-config values are read only after init runs in the
 * app's main process. Push topics are named from the whole-hour GMT offset. User properties are
 * written as user_set rows into the analytics content provider. Each test clears the
 * FirebaseRemoteConfig singleton field and builds a fresh Activity, so values activated by one
 * test cannot be seen by the next.
 */
package com.calbetor.lib.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.clear;
import static standin.TestSupport.waitUntil;

import android.app.Activity;
import android.app.ActivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.google.analytics.AnalyticsTracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance means remote config starts unactivated in every test.
        clear(FirebaseRemoteConfig.class, "instance");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initInTheAppProcessActivatesRemoteValues() throws Exception {
        // The listed process has the app's own pid but a ":push" suffix on its name, so init sees
        // itself running in a secondary process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName() + ":push", Process.myPid(), null);
        ActivityManager manager = game.getSystemService(ActivityManager.class);
        shadowOf(manager).setProcesses(Collections.singletonList(other));
        FirebaseHelper.init(game);
        // A fixed sleep is used instead of waitUntil because the point is that nothing changes:
        // every getter keeps its empty default of "", false, 0 or 0.
        Thread.sleep(300);
        assertEquals("", FirebaseHelper.getRemoteString("Cross_Pn"));
        assertFalse(FirebaseHelper.getRemoteBoolean("push_enabled"));
        assertEquals(0, FirebaseHelper.getRemoteDouble("ad_rate"), 0);
        assertEquals(0, FirebaseHelper.getRemoteLong("level_cap"));

        // The same RunningAppProcessInfo object already given to the shadow is renamed, so the
        // next init finds the main process name.
        other.processName = game.getPackageName();
        FirebaseHelper.init(game);
        // Activation finishes asynchronously, so the test polls on one value and then checks the
        // other types directly.
        waitUntil(() -> FirebaseHelper.getRemoteString("Cross_Pn").equals("com.qualalor.game"));
        assertTrue(FirebaseHelper.getRemoteBoolean("push_enabled"));
        assertEquals(0.25, FirebaseHelper.getRemoteDouble("ad_rate"), 0);
        assertEquals(40, FirebaseHelper.getRemoteLong("level_cap"));
        // A key absent from the remote values falls back to the same "" and 0 defaults seen before
        // activation.
        assertEquals("", FirebaseHelper.getRemoteString("missing"));
        assertEquals(0, FirebaseHelper.getRemoteLong("missing"));
    }

    @Test
    public void pushTopicCarriesTheWholeHourOffset() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is GMT+5:30, and getGMT returns 5, so the half hour is dropped and the
        // topic becomes daily1_5.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(5, FirebaseHelper.getGMT());
        FirebaseHelper.setPushStatus(true);
        // The subscription completes off the calling thread, so the test polls the
        // FirebaseMessaging log tag for it.
        waitUntil(() -> ShadowLog.getLogsForTag("FirebaseMessaging").toString().contains("subscribed to daily1_5"));
        FirebaseHelper.setPushStatus(false);
        waitUntil(() -> ShadowLog.getLogsForTag("FirebaseMessaging").toString().contains("unsubscribed from daily1_5"));
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals(-5, FirebaseHelper.getGMT());
        // The saved default is put back so the zone change does not carry into later tests in the
        // same JVM.
        TimeZone.setDefault(zone);
    }

    @Test
    public void userPropertyReachesTheTracker() throws Exception {
        // Clearing the tracker singleton makes the initialize below create a new tracker rather
        // than reuse one from an earlier test.
        clear(ThinkingAnalyticsSDK.class, "instance");
        AnalyticsTracker.initialize(game, "app-1", "");  // no receiver: the row stays
        FirebaseHelper.setUserProperty(game, "vip", "gold");
        // The provider authority is the game's package name plus ".TDContentProvider", and each
        // queued row keeps its JSON in the data column.
        Uri events = Uri.parse("content://" + game.getPackageName() + ".TDContentProvider/events");
        try (Cursor cursor = game.getContentResolver().query(events, new String[]{"data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            JSONObject row = new JSONObject(cursor.getString(0));
            // A user property is stored with #type user_set, and its value sits under the
            // properties object.
            assertEquals("user_set", row.getString("#type"));
            assertEquals("gold", row.getJSONObject("properties").getString("vip"));
        }
    }
}
