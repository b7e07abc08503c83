/*
 * Robolectric tests of the cross-promotion list and its screens. CrossPromotion fetches the app
 * list from a local server whose address is set by a system property. It merges that list with
 * saved per-app state in a system_setting file and reports to a listener that counts successes and
 * records failure codes and exit clicks. CrossPromotionActivity shows the list as ViewPager pages
 * of GridViews, and WebViewActivity and WebActivity show web content. Each test clears the
 * CrossPromotion and EventCenter singletons and resets AppUtils.entryIndex, so no state carries
 * over between tests.
 */
package com.qualalor.crosspromotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.clear;
import static standin.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.AppInfo;
import android.support.AppUtils;
import android.support.EventCenter;
import android.support.EventCodes;
import android.support.EventData;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbetor.lib.base.FileHelper;
import com.calbetor.lib.base.NetWorkHelper;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;
import com.qualalor.crosspromotion.view.WebActivity;
import com.qualalor.crosspromotion.view.WebViewActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private StandInServer server;
    private Activity game;
    private CrossPromotion promotion;
    /**
     * These three fields are written only by the listener callbacks below, and tests poll them
     * with waitUntil.
     */
    private int successes = 0;
    private int failureCode = 0;
    private boolean exitClicked = false;

    private final CrossPromotionListener listener = new CrossPromotionListener() {
        public void requestDataSuccess() { successes++; }
        public void requestDataFailure(int code) { failureCode = code; }
        public void didClickExit() { exitClicked = true; }
    };

    @Before
    public void setUp() throws Exception {
        clear(CrossPromotion.class, "instance");
        clear(EventCenter.class, "instance");
        // entryIndex is static and useCNServer changes the encoded entry, so it is reset to the
        // first entry before each test.
        AppUtils.entryIndex = 0;
        server = new StandInServer();
        // The property points list requests at this test's server, and failuresReachTheListener
        // changes it to force an error.
        System.setProperty(NetWorkHelper.SERVER_PROPERTY, server.url() + "/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        promotion = CrossPromotion.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A PackageInfo with only a package name is enough for the package to count as installed.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private ArrayList<AppInfo> loadList() throws InterruptedException {
        promotion.init(game, listener);
        promotion.start(game);
        // start returns before the request ends, so the helper waits for the listener's first
        // success before reading the list.
        waitUntil(() -> successes == 1);
        return promotion.getAppInfoList();
    }

    private CrossPromotionActivity show(String language, String isExit) {
        promotion.show(game, language, isExit);
        // show only starts the activity with an Intent, so the screen is built from the Intent
        // taken from the shadow.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(CrossPromotionActivity.class, started).setup().get();
    }

    /**
     * Searches every page of the pager and asks the matching adapter to build a fresh view for
     * that position. Returns null when the app is on no page.
     */
    private static View itemView(CrossPromotionActivity screen, String packageName) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            for (int position = 0; position < grid.getAdapter().getCount(); position++) {
                if (((AppInfo) grid.getAdapter().getItem(position)).packageName.equals(packageName)) {
                    return grid.getAdapter().getView(position, null, grid);
                }
            }
        }
        return null;
    }

    private static void idle(Duration duration) {
        // Advancing the main looper's clock runs every main-thread task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static AppInfo find(ArrayList<AppInfo> apps, String packageName) {
        for (AppInfo app : apps) {
            if (app.packageName.equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    @Test
    public void startFetchesTheListAndKeepsItsRules() throws Exception {
        // saved state: a current entry, an old bare click count, an old promotion version
        FileHelper.saveCfgFile(game.getFilesDir() + "/system_setting", "{\"com.qualalor.racing\":{\"clickCount\":3,"
                + "\"promotionVer\":1,\"promotionStartTime\":1000},\"com.qualalor.farm\":2,"
                + "\"com.qualalor.tower\":{\"promotionVer\":0,\"promotionStartTime\":1000}}");
        install("com.qualalor.chess");      // installed and canHide: left out
        install("com.qualalor.solitaire");  // installed: after the others
        ArrayList<AppInfo> apps = loadList();

        // The game's own package and the hidden chess app are dropped, leaving nine apps.
        // Installed solitaire comes last, and the first eight are sorted by rising order.
        assertEquals(9, apps.size());
        assertNull(find(apps, game.getPackageName()));
        assertNull(find(apps, "com.qualalor.chess"));
        assertEquals("com.qualalor.solitaire", apps.get(8).packageName);
        for (int i = 1; i < 8; i++) {
            assertTrue(apps.get(i - 1).order < apps.get(i).order);
        }
        // racing keeps its saved click count of 3 and start time of 1000.
        assertEquals(3, find(apps, "com.qualalor.racing").clickCount);
        assertEquals(1000, find(apps, "com.qualalor.racing").startTime);
        // farm's bare saved number, 2, is read as its click count.
        assertEquals(2, find(apps, "com.qualalor.farm").clickCount);
        AppInfo tower = find(apps, "com.qualalor.tower");
        // tower's saved promotionVer 0 becomes 1, so its start time is reset. The new start time
        // is also written back to the settings file.
        assertEquals(1, tower.promotionVer);
        assertNotEquals(1000, tower.startTime);
        JSONObject saved = new JSONObject(FileHelper.readCfgFile(game.getFilesDir() + "/system_setting"));
        assertEquals(tower.startTime, saved.getJSONObject("com.qualalor.tower").getLong("promotionStartTime"));
        // the hidden keys leave the store's defaults
        assertEquals(0, promotion.getRedPointVer());
        assertEquals(0, promotion.getCPButtonVisible());
        assertEquals(5, promotion.getCPButtonCountLimit());
    }

    @Test
    public void oneRequestAtATime() throws Exception {
        // A second start made while the first request is running does not produce a second
        // success.
        promotion.init(game, listener);
        promotion.start(game);
        promotion.start(game);
        waitUntil(() -> successes == 1);
        Thread.sleep(300);
        // Pending main-thread work is run so that a queued second callback would show up before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successes);
        // Once the first request has finished, start runs a new request.
        promotion.start(game);
        waitUntil(() -> successes == 2);
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        promotion.init(game, listener);
        // The /icons/ base makes the list request answer 404, and that code reaches
        // requestDataFailure. With the server stopped the failure arrives as -1.
        System.setProperty(NetWorkHelper.SERVER_PROPERTY, server.url() + "/icons/");
        promotion.start(game);
        waitUntil(() -> failureCode == 404);
        server.stop();
        promotion.start(game);
        waitUntil(() -> failureCode == -1);
        assertEquals(0, successes);
    }

    @Test
    public void useCNServerSwitchesEntry() {
        // useCNServer switches to a different encoded entry, which is not empty.
        String first = AppUtils.getEncodedEntry();
        promotion.useCNServer();
        assertNotEquals(first, AppUtils.getEncodedEntry());
        assertFalse(AppUtils.getEncodedEntry().isEmpty());
    }

    @Test
    public void cacheGoesToExternalStorageWithPermission() throws Exception {
        // With WRITE_EXTERNAL_STORAGE granted, the settings file is written to the external
        // storage root instead of the app's files directory.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loadList();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "system_setting").exists());
        assertFalse(new File(game.getFilesDir(), "system_setting").exists());
    }

    @Test
    public void showToastsAFailure() throws Exception {
        // The server is down before show, so the list request made for the screen fails with -1.
        // The screen then hides its progress bar and shows a toast.
        server.stop();
        promotion.init(game, listener);
        CrossPromotionActivity screen = show("en", "false");
        waitUntil(() -> failureCode == -1);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals("request data failure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showBuildsThePagesWhenTheListArrives() throws Exception {
        promotion.init(game, listener);
        promotion.show(game, "fr", "false");
        ActivityController<CrossPromotionActivity> controller = Robolectric.buildActivity(
                CrossPromotionActivity.class, shadowOf(game).getNextStartedActivity()).create();
        CrossPromotionActivity screen = controller.get();
        View progress = screen.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> successes == 1);  // its event rebuilds the pages
        controller.start().resume().visible();
        // 100 ms of looper time lets the rebuilt pages and any posted UI work run.
        idle(Duration.ofMillis(100));
        assertEquals(View.GONE, progress.getVisibility());
        ViewPager pager = screen.findViewById(R.id.view_pager);
        LinearLayout points = screen.findViewById(R.id.point_container);
        // With chess not installed the list fills two pages, and the point container gets one dot
        // per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, points.getChildCount());
        // Selecting page 1 gives its dot the real drawable and page 0's dot the void one.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.cross_promotion_point_real, shadowOf(points.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.cross_promotion_point_void, shadowOf(points.getChildAt(0).getBackground()).getCreatedFromResId());

        View puzzle = itemView(screen, "com.qualalor.puzzle");
        View racing = itemView(screen, "com.qualalor.racing");
        View theme = itemView(screen, "com.qualalor.theme.blue");
        // The displayed app names follow the language passed to show, here "fr".
        assertEquals("Casse-tete", ((TextView) puzzle.findViewById(R.id.app_text_name)).getText().toString());
        assertEquals("Blue theme", ((TextView) theme.findViewById(R.id.app_text_name)).getText().toString());
        // Puzzle, not installed, shows download and new badges. Racing shows hot, and only the
        // theme entry shows the theme tag.
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.image_download).getVisibility());
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.image_new).getVisibility());
        assertEquals(View.GONE, puzzle.findViewById(R.id.image_hot).getVisibility());
        assertEquals(View.VISIBLE, racing.findViewById(R.id.image_hot).getVisibility());
        assertEquals(View.GONE, racing.findViewById(R.id.tag_theme).getVisibility());
        assertEquals(View.VISIBLE, theme.findViewById(R.id.tag_theme).getVisibility());
        // Icons load through Picasso, so the test waits until at least one download has happened.
        waitUntil(() -> Picasso.with(game).getSnapshot().downloadCount > 0);

        // With one app removed, a resent APP_INFO_SUCCESS rebuilds the screen with a single page.
        promotion.getAppInfoList().remove(0);  // one page is left
        screen.onEvent(new EventData(EventCodes.APP_INFO_SUCCESS));
        pager.setAdapter(null);  // the pager destroys both pages it held
        controller.pause().stop().destroy();
        // Once destroyed, the screen is no longer registered for HTTP_GET_APPINFO_END in
        // EventCenter.
        assertFalse(((ArrayList) EventCenter.getInstance().listeners.get("HTTP_GET_APPINFO_END")).contains(screen));
    }

    @Test
    public void badgesShowWithinShowDaysForAppsNotInstalled() throws Exception {
        install("com.qualalor.chess");   // hidden: nine apps, one page
        install("com.qualalor.puzzle");
        loadList();
        CrossPromotionActivity screen = show("en", "false");
        idle(Duration.ofMillis(100));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.point_container)).getChildCount());
        View puzzle = itemView(screen, "com.qualalor.puzzle");
        // An installed app shows neither the new badge nor the download badge.
        assertEquals(View.GONE, puzzle.findViewById(R.id.image_new).getVisibility());
        assertEquals(View.GONE, puzzle.findViewById(R.id.image_download).getVisibility());
        assertEquals(View.VISIBLE, itemView(screen, "com.qualalor.racing").findViewById(R.id.image_hot).getVisibility());
        // Seven days later the hot badge on racing is hidden, so the badge lasts only a limited
        // number of days.
        idle(Duration.ofDays(7));
        assertEquals(View.GONE, itemView(screen, "com.qualalor.racing").findViewById(R.id.image_hot).getVisibility());
    }

    @Test
    public void closeWaitsForTheOpenAnimation() throws Exception {
        loadList();
        promotion.show(game, "en", "false");
        ActivityController<CrossPromotionActivity> controller = Robolectric.buildActivity(
                CrossPromotionActivity.class, shadowOf(game).getNextStartedActivity()).create();
        CrossPromotionActivity screen = controller.get();
        // The close click and back press made before start and resume, while the open animation
        // has not run, do not close the screen.
        screen.findViewById(R.id.btn_close).performClick();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.start().resume().visible();
        idle(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
        // After the animation, back is consumed and the close animation runs; a second later the
        // screen is finishing and anim_view is hidden.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.anim_view).getVisibility());
        assertFalse(((ArrayList) EventCenter.getInstance().listeners.get("HTTP_GET_APPINFO_END")).contains(screen));
    }

    @Test
    public void exitLayoutQuitsOrCancels() throws Exception {
        loadList();
        CrossPromotionActivity screen = show("en", "true");
        // isExit "true" shows the exit container in place of the close button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exit_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_close).getVisibility());
        // The open animation is allowed to finish before cancel is tapped. Cancel then finishes
        // the screen without calling didClickExit.
        idle(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_cancel).performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertFalse(exitClicked);
        screen = show("en", "true");
        // Quit, tapped without waiting, finishes the screen at once and calls didClickExit.
        screen.findViewById(R.id.btn_quit).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(exitClicked);
    }

    @Test
    public void tappingAnAppOpensOrDownloadsIt() throws Exception {
        install("com.qualalor.solitaire");
        ComponentName main = new ComponentName("com.qualalor.solitaire", "com.qualalor.solitaire.Main");
        // Registering a launcher activity for solitaire gives openApp a launch intent to start.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
        promotion.openApp(find(loadList(), "com.qualalor.puzzle"));  // not installed: nothing to launch
        assertNull(shadowOf(game).getNextStartedActivity());
        CrossPromotionActivity screen = show("en", "false");
        idle(Duration.ofMillis(100));

        // Tapping an installed app's icon launches its main activity and raises its saved
        // clickCount to 1.
        itemView(screen, "com.qualalor.solitaire").findViewById(R.id.app_image_icon).performClick();
        assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
        JSONObject saved = new JSONObject(FileHelper.readCfgFile(game.getFilesDir() + "/system_setting"));
        assertEquals(1, saved.getJSONObject("com.qualalor.solitaire").getInt("clickCount"));

        // An app that is not installed opens its market page with the crossPromotion referrer
        // attached.
        itemView(screen, "com.qualalor.puzzle").findViewById(R.id.app_image_icon).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.qualalor.puzzle&referrer=utm_source%3DcrossPromotion%26utm_campaign%3Dcrosspromotion",
                store.getDataString());

        // The webgame entry opens WebViewActivity at the server's /play/webgame URL.
        itemView(screen, "com.qualalor.webgame").findViewById(R.id.app_image_icon).performClick();
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals(server.url() + "/play/webgame", shadowOf(webView).getLastLoadedUrl());
        ProgressBar progress = browser.findViewById(R.id.progressBar);
        // The progress bar stays visible below 100 percent and is hidden at 100.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // Refresh reloads the WebView once, and back finishes the activity.
        browser.findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        browser.findViewById(R.id.btn_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void webActivityShowsTheGivenHtml() {
        // The URL extra carries HTML text, which is loaded as data instead of being fetched.
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent(game, WebActivity.class).putExtra("URL", "<p>news</p>")).setup().get();
        assertEquals("<p>news</p>", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data);
        page.findViewById(R.id.btn_close).performClick();
        assertTrue(page.isFinishing());
    }
}
