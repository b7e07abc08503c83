/*
 * Drives one game session under Robolectric against a local StandInServer and a billing service
 * registered for the store's bind intent. The test first points NetWorkHelper and UrlBuilder at
 * the server through system properties and registers the billing binder. It then builds
 * GameActivity, whose onCreate calls each library once. Next it opens the promotion screen that
 * the game started and prints the app names on each of its pages. Last, it waits for the
 * asynchronous results and prints them. The static server and purchase fields are shared between
 * the activity and the test.
 */
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.waitUntil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.AppInfo;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.android.vending.billing.StoreStandIn;
import com.anysdk.framework.GoogleWrapper;
import com.calbetor.lib.base.NetWorkHelper;
import com.calbetor.lib.firebase.FirebaseHelper;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.AnalyticsTracker;
import com.google.analytics.EventLogger;
import com.plugin.analytics.AnalyticsControl;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.CrossPromotionListener;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;
import com.ss.sys.ces.SdkConfig;
import com.ss.sys.ces.SettingsStore;
import com.ss.sys.ces.request.ReportRequest;
import com.ss.sys.ces.request.SettingsRequest;
import com.ss.sys.ces.request.UrlBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * An example game that calls each library once, under Robolectric as its Android host, against the
 * stand-ins in stubs/. Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Static so GameActivity.onCreate can read its URL; it must be assigned before the activity is
     * built, or onCreate fails on a null server.
     */
    static StandInServer server;
    /**
     * Written by the pay listener as "code message"; it stays null until the store answers, and
     * the test waits on it.
     */
    static String purchase = null;

    /**
     * The activity doubles as the CrossPromotionListener handed to CrossPromotion.init, so the
     * promotion results come back to these three methods.
     */
    public static class GameActivity extends Activity implements CrossPromotionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Analytics posts go to the server's /analytics path, which the test later counts
            // through server.analytics.
            AnalyticsTracker.initialize(this, "example-game", server.url() + "/analytics");
            AnalyticsTracker.onResume();
            AnalyticsControl.sendEvent("level_up", "{\"level\":2}");

            FirebaseHelper.init(this);

            CrossPromotion.getInstance().init(this, this);
            CrossPromotion.getInstance().start(this);

            // init must precede purchaseProductWithIndentifier, which reads the activity held by
            // the singleton; without it that activity is null.
            GoogleWrapper.getInstance().init(this, (code, message) -> purchase = code + " " + message);
            Hashtable<String, String> payInfo = new Hashtable<>();
            payInfo.put("Product_Id", "gems_100");
            payInfo.put("developerPayload", "order-1");
            // The purchase is only posted to the UI thread with runOnUiThread, so its answer
            // reaches the listener later.
            GoogleWrapper.purchaseProductWithIndentifier(payInfo);

            // CryptoUtils.decrypt derives its AES key from the MD5 of appKey, so the key is set
            // before either request starts.
            SdkConfig.appKey = "example-key";
            new SettingsRequest(this, "settings").start(2, 1, null);
            new ReportRequest(this, "report").start(2, 1, null);

            // The executor drops every command it is given, so queued background work never runs.
            FacebookSdk.setExecutor(command -> { });  // Facebook's servers can't be reached from here
            FacebookSdk.setApplicationId("1234");
            FacebookSdk.sdkInitialize(this);
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            // The logger is assigned before logEvent, which goes through it.
            EventLogger.logger = AppEventsLogger.newLogger(this);
            EventLogger.logEvent("example_started", null);
        }

        /**
         * Once the promotion list has loaded, the screen is shown in English; the test then waits
         * for the activity the game starts.
         */
        public void requestDataSuccess() {
            CrossPromotion.getInstance().show(this, "en", "false");
        }

        /**
         * A failed list load is only printed with its code.
         */
        public void requestDataFailure(int code) {
            System.out.println("promotion list failed: " + code);
        }

        /**
         * Exit clicks are ignored.
         */
        public void didClickExit() {
        }
    }

    @Test
    public void run() throws Exception {
        // The host's part: the stand-in servers and store, and the settings that point at them
        server = new StandInServer();
        System.setProperty(NetWorkHelper.SERVER_PROPERTY, server.url() + "/");
        // UrlBuilder.build returns this value unchanged.
        System.setProperty(UrlBuilder.SERVER_PROPERTY, server.url());
        // The action and package match the intent that GoogleWrapper.connect binds, so Robolectric
        // hands this StoreStandIn to that bindService call.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StoreStandIn"), new StoreStandIn(RuntimeEnvironment.getApplication()));

        // setup() runs the create, start and resume steps, so every library call in onCreate
        // happens here; the server and properties must already be in place.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Waits until the game has started an activity, which is the promotion screen opened from
        // requestDataSuccess.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The screen is built from the intent the game started, so whatever that intent carries
        // reaches it.
        CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Counting down prints the pages in the order they were added.
        for (int page = pager.getChildCount() - 1; page >= 0; page--) {  // each page is added in front
            GridView grid = (GridView) pager.getChildAt(page);
            List<String> names = new ArrayList<>();
            // Each adapter item is an AppInfo.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.add(((AppInfo) grid.getAdapter().getItem(i)).getAppName());
            }
            System.out.println("promotion screen, a page of apps: " + names);
        }

        // Waits for all four asynchronous results: the pay answer, the saved settings, at least
        // one analytics post and a non-empty remote value.
        waitUntil(() -> purchase != null && SettingsStore.settings != null && server.analytics.size() > 0
                && !FirebaseHelper.getRemoteString("Cross_Pn").isEmpty());
        // The report reply that sets reportEnabled is not part of the wait above, so a short pause
        // gives it time before printing.
        Thread.sleep(500);
        System.out.println("purchase answer: " + purchase);
        System.out.println("saved settings: " + SettingsStore.settings + ", reporting on: " + SdkConfig.reportEnabled);
        System.out.println("remote value Cross_Pn: " + FirebaseHelper.getRemoteString("Cross_Pn"));
        // Takes the first log line under the FacebookSDK.AppEvents tag; get(0) throws if nothing
        // was logged there.
        System.out.println("Facebook logger: " + ShadowLog.getLogsForTag("FacebookSDK.AppEvents").get(0).msg);
        System.out.println("analytics events received: " + server.analytics.size() + " posts");
        // Stops the server so the test leaves nothing running.
        server.stop();
    }
}
