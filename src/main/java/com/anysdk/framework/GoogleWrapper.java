package com.anysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.google.vending.BillingServiceConnection;
import com.google.vending.PurchaseRequest;
import com.google.vending.PurchaseTask;
import com.plugin.analytics.AnalyticsControl;

import java.util.Hashtable;

/**
 * Buys in-app products through the store's billing service; results go to the game's listener.
 */
public class GoogleWrapper {
    /**
     * The game's side: the result code (0 when the buy intent was started) and its message.
     */
    public interface PayResultListener {
        void onPayResult(int code, String message);
    }

    private static GoogleWrapper instance = null;
    /**
     * Static, so only the listener from the latest init gets results.
     */
    private static PayResultListener listener = null;

    private Activity activity = null;
    // The billing service, set once connected
    public IInAppBillingService billingService = null;
    // Whether billing is connected
    public boolean connected = false;
    // Pay info waiting for the connection
    public Hashtable pendingPayInfo = null;

    public static GoogleWrapper getInstance() {
        if (instance == null) {
            instance = new GoogleWrapper();
        }
        return instance;
    }

    /**
     * Must run before purchaseProductWithIndentifier, which reads the activity kept here.
     */
    public void init(Activity activity, PayResultListener payResultListener) {
        this.activity = activity;
        listener = payResultListener;
    }

    public static Activity getActivity(GoogleWrapper wrapper) {
        return wrapper.activity;
    }

    public static void setConnected(GoogleWrapper wrapper, boolean connected) {
        wrapper.connected = connected;
    }

    // Funnel step after connecting, as PurchaseTask sends pe_3 to pe_6
    public static void sendConnectedEvent(GoogleWrapper wrapper) {
        AnalyticsControl.sendEvent("pe_2", null);
    }

    /**
     * Keeps the purchase until the billing service is connected, and binds it.
     */
    public void connect(Activity activity, Hashtable payInfo) {
        // This replaces any earlier pending info, so only the latest purchase waits for the
        // connection.
        this.activity = activity;
        this.pendingPayInfo = payInfo;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // A false return means no connection will come, so the listener gets -1 at once instead of
        // waiting.
        if (!activity.bindService(intent, new BillingServiceConnection(this), Context.BIND_AUTO_CREATE)) {
            onNoticeCallBack(-1, "not connect pay");
        }
    }

    public static void purchaseProductWithIndentifier(Hashtable info) {
        Activity activity = getInstance().activity;
        // The purchase runs on the UI thread of the activity last given to init or connect.
        activity.runOnUiThread(new PurchaseTask(new PurchaseRequest(activity, info), info));
    }

    /**
     * Results that arrive with no listener set are dropped.
     */
    public static void onNoticeCallBack(int code, String message) {
        if (listener != null) {
            listener.onPayResult(code, message);
        }
    }
}
