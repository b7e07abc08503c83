/*
 * Holds the activity and pay info of one purchase, as handed to PurchaseTask.
 */
package com.google.vending;

import android.app.Activity;

import java.util.Hashtable;

public final class PurchaseRequest {
    final Activity activity;
    final Hashtable payInfo;

    public PurchaseRequest(Activity activity, Hashtable payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }
}
