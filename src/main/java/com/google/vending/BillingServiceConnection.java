package com.google.vending;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.anysdk.framework.GoogleWrapper;

public final class BillingServiceConnection implements ServiceConnection {
    final GoogleWrapper gWrapper;

    public BillingServiceConnection(GoogleWrapper googleWrapper) {
        this.gWrapper = googleWrapper;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The service handle is cleared first so no purchase tries to use a dead binder.
        this.gWrapper.a_5 = null;
        GoogleWrapper.a(this.gWrapper, false);
        // A user is told only when a purchase is waiting on the connection.
        if (GoogleWrapper.getInstance().a_9 != null) {
            GoogleWrapper.getInstance();
            GoogleWrapper.onNoticeCallBack(-1, "not connect pay");
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder work runs off the main thread because the support checks are remote calls.
        new Thread(new BillingConnectTask(this, iBinder)).start();
    }
}
