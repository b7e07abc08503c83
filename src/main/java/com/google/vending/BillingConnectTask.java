/*
 * Finishes a billing service connection off the main thread. It wraps the binder as the in-app
 * billing interface, probes in-app and subscription support at API version 3, and marks the
 * wrapper connected. A purchase waiting in pendingPayInfo is then resumed. If a probe throws, the
 * wrapper is marked disconnected and a waiting purchase gets code -1.
 */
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
        this.connection.wrapper.billingService = IInAppBillingService.Stub.asInterface(this.binder);
        try {
            // The returned codes are ignored; only an exception thrown here counts as failure.
            this.connection.wrapper.billingService.isBillingSupported(3, GoogleWrapper.getActivity(this.connection.wrapper).getPackageName(), "inapp");
            this.connection.wrapper.billingService.isBillingSupported(3, GoogleWrapper.getActivity(this.connection.wrapper).getPackageName(), "subs");
            GoogleWrapper.setConnected(this.connection.wrapper, true);
            GoogleWrapper.sendConnectedEvent(this.connection.wrapper);
            // With nothing pending, the task ends once the wrapper is marked connected.
            if (GoogleWrapper.getInstance().pendingPayInfo == null) {
                return;
            }
        } catch (Exception e2) {
            GoogleWrapper.setConnected(this.connection.wrapper, false);
            if (GoogleWrapper.getInstance().pendingPayInfo != null) {
                GoogleWrapper.onNoticeCallBack(-1, "not connect pay");
            }
            return;
        }
        // Resume the purchase that was waiting for the connection
        try {
            GoogleWrapper.purchaseProductWithIndentifier(GoogleWrapper.getInstance().pendingPayInfo);
        } catch (Exception e) {
        }
    }
}
