package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in store billing service. It answers unpaid: billing is supported, and a buy intent is
 * refused with response code 1 (user canceled) unless a test's own call to answerBuyIntent sets
 * another code; with 0 it hands a buy intent back.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private int buyResponseCode = 1;

    public StoreStandIn(Context context) {
        this.context = context;
    }

    public void answerBuyIntent(int responseCode) {
        buyResponseCode = responseCode;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", buyResponseCode);
        if (buyResponseCode == 0) {
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }
}
