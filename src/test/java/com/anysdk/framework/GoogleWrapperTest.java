/*
 * Robolectric tests of GoogleWrapper's purchase flow. Each test resets the singleton, builds a
 * plain activity and registers a billing binder for the store's bind intent. buy() starts a
 * purchase and returns the next "code message" entry the pay listener records. The tests cover a
 * bind that succeeds along with its analytics funnel rows, store answers mapped to messages, and
 * store failures before and after binding.
 */
package com.anysdk.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestSupport.clear;
import static standin.TestSupport.waitUntil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StoreStandIn;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.google.analytics.AnalyticsTracker;
import com.google.vending.BillingServiceConnection;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleWrapperTest {
    /**
     * The same action GoogleWrapper.connect binds with.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Entries are appended in arrival order; buy() reads the one at the index that was current
     * before its call.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private GoogleWrapper wrapper;

    /** A store whose every call fails. */
    private static class BrokenStore extends IInAppBillingService.Stub {
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            throw new RemoteException("store gone");
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
                throws RemoteException {
            throw new RemoteException("store gone");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Resetting the static instance makes getInstance build a new wrapper here, not reuse one
        // an earlier test left connected.
        clear(GoogleWrapper.class, "instance");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = GoogleWrapper.getInstance();
        wrapper.init(game, (code, message) -> results.add(code + " " + message));
    }

    private StoreStandIn registerStore(IInAppBillingService.Stub store) {
        // Robolectric hands this binder to any bindService call for the intent.
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Store"), store);
        // The StoreStandIn is returned so tests can set its answers; other binders give null.
        return store instanceof StoreStandIn ? (StoreStandIn) store : null;
    }

    /**
     * The product id is an Object so a test can pass a non-string and reach the data error path.
     */
    private static Hashtable<String, Object> payInfo(Object productId) {
        Hashtable<String, Object> info = new Hashtable<>();
        info.put("Product_Id", productId);
        info.put("developerPayload", "order-1");
        return info;
    }

    private String buy(Object productId) throws InterruptedException {
        int before = results.size();
        GoogleWrapper.purchaseProductWithIndentifier(payInfo(productId));
        // Waits for a new entry, then takes the first one recorded after the call.
        waitUntil(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void purchaseBindsTheStoreAndResumes() throws Exception {
        // Reset so the next initialize builds a new analytics instance with the empty URL.
        clear(ThinkingAnalyticsSDK.class, "instance");
        // ThinkingAnalyticsSDK.flush deletes rows only after a 200, and an empty URL throws first,
        // so the rows remain to be read.
        AnalyticsTracker.initialize(game, "app-1", "");  // no receiver: the funnel rows stay
        registerStore(new StoreStandIn(game));
        // With no answer set, this store's buy answer maps to code 1 and the cancel message.
        assertEquals("1 User pressed back or canceled a dialog", buy("gems_100"));
        assertTrue(wrapper.connected);
        // The pending pay info is cleared once the purchase goes ahead after connecting.
        assertNull(wrapper.pendingPayInfo);
        List<String> funnel = new ArrayList<>();
        // Reads the rows through the content provider that shares the SDK's events database.
        Uri events = Uri.parse("content://" + game.getPackageName() + ".TDContentProvider/events");
        try (Cursor cursor = game.getContentResolver().query(events, new String[]{"data"}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                funnel.add(new JSONObject(cursor.getString(0)).getString("#event_name"));
            }
        }
        // pe_2 comes from sendConnectedEvent and pe_3 to pe_5 from PurchaseTask; pe_6 is not
        // reached on this path.
        assertEquals("[pe_2, pe_3, pe_4, pe_5]", funnel.toString());
    }

    @Test
    public void answersMapToCodesAndMessages() throws Exception {
        StoreStandIn store = registerStore(new StoreStandIn(game));
        // Sets the response code the store returns for the next buy intents.
        store.answerBuyIntent(7);
        assertEquals("7 Failure to purchase since item is already owned", buy("gems_100"));
        store.answerBuyIntent(4);
        assertEquals("4 Requested product is not available for purchase", buy("gems_100"));
        store.answerBuyIntent(42);
        // A code with no known message gives an empty message, hence the trailing space.
        assertEquals("42 ", buy("gems_100"));
        // A non-string product id is reported as -1 with "data error".
        assertEquals("-1 data error", buy(100));
        store.answerBuyIntent(0);
        GoogleWrapper.purchaseProductWithIndentifier(payInfo("gems_100"));
        // Code 0 starts the buy intent, so the test waits for the shadow's intent sender request
        // instead of reading results.
        waitUntil(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        assertEquals(14386, shadowOf(game).getLastIntentSenderRequest().requestCode);
        // The wrapper stays connected, so no rebind happens, and the next purchase calls this
        // service; its RemoteException gives "-1 pay failed".
        wrapper.billingService = new BrokenStore();
        assertEquals("-1 pay failed", buy("gems_100"));
    }

    @Test
    public void aFailedStoreLeavesThePurchaseNotConnected() throws Exception {
        // The bind succeeds, but the support check on the bound service throws.
        registerStore(new BrokenStore());
        assertEquals("-1 not connect pay", buy("gems_100"));
        assertFalse(wrapper.connected);
        assertNotNull(wrapper.billingService);  // bound, then the support check failed

        // Sets a purchase as waiting for the connection before the disconnect below.
        wrapper.pendingPayInfo = payInfo("gems_100");
        // A disconnect with a purchase pending reports "not connect pay" and drops the service.
        // The result is at index 1 because the first buy wrote index 0.
        new BillingServiceConnection(wrapper).onServiceDisconnected(null);
        assertEquals("-1 not connect pay", results.get(1));
        assertNull(wrapper.billingService);

        // bindService now returns false, so connect reports the failure straight away and
        // billingService stays null.
        shadowOf(game.getApplication()).declareActionUnbindable(BIND);
        assertEquals("-1 not connect pay", buy("gems_100"));
        assertNull(wrapper.billingService);
    }
}
