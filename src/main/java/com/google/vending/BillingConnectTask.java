package com.google.vending;

import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.anysdk.framework.GoogleWrapper;

final class BillingConnectTask implements Runnable {
    final BillingServiceConnection connection;
    final IBinder binder;

    BillingConnectTask(BillingServiceConnection billingServiceConn, IBinder serviceBinder) {
        this.connection = billingServiceConn;
        this.binder = serviceBinder;
    }

    @Override
    public final void run() {
        this.connection.gWrapper.a_5 = IInAppBillingService.Stub.asInterface(this.binder);
        try {
            // The results are not checked; only an exception counts as failure.
            this.connection.gWrapper.a_5.isBillingSupported(3, GoogleWrapper.a(this.connection.gWrapper).getPackageName(), "inapp");
            this.connection.gWrapper.a_5.isBillingSupported(3, GoogleWrapper.a(this.connection.gWrapper).getPackageName(), "subs");
            GoogleWrapper.a(this.connection.gWrapper, true);
            GoogleWrapper.a_4(this.connection.gWrapper);
            // Nothing more to do when no purchase is waiting for the connection.
            if (GoogleWrapper.getInstance().a_9 == null) {
                return;
            }
        } catch (Exception e2) {
            // Any failure marks billing as not connected and tells a waiting purchase.
            GoogleWrapper.a(this.connection.gWrapper, false);
            if (GoogleWrapper.getInstance().a_9 != null) {
                GoogleWrapper.getInstance();
                GoogleWrapper.onNoticeCallBack(-1, "not connect pay");
            }
            return;
        }
        // Resume the purchase that was waiting for the connection
        try {
            // Failures here are ignored, so the waiting purchase gets no callback.
            GoogleWrapper.purchaseProductWithIndentifier(GoogleWrapper.getInstance().a_9);
        } catch (Exception e) {
        }
    }
}
