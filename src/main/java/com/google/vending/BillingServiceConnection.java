/*
 * Links the wrapper to the billing service's lifecycle. On connection it hands the binder to a
 * BillingConnectTask on a new thread. On disconnection it clears the service, marks the wrapper
 * disconnected and fails any waiting purchase with code -1.
 */
package com.google.vending;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.anysdk.framework.GoogleWrapper;

public final class BillingServiceConnection implements ServiceConnection {
    final GoogleWrapper wrapper;

    public BillingServiceConnection(GoogleWrapper googleWrapper) {
        this.wrapper = googleWrapper;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.wrapper.billingService = null;
        GoogleWrapper.setConnected(this.wrapper, false);
        if (GoogleWrapper.getInstance().pendingPayInfo != null) {
            GoogleWrapper.onNoticeCallBack(-1, "not connect pay");
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        new Thread(new BillingConnectTask(this, iBinder)).start();
    }
}
