/*
 * Receives a deep link and stores it through AnalyticsControl, then persists it under DeepLinkUrl
 * in the "user" preferences. It then passes the value read back from AnalyticsControl to an
 * optional downstream listener.
 */
package com.google.analytics;

import android.content.Context;

import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.OnCallBackListener;
import com.calbetor.lib.base.SharedPreferencesUtils;

public final class DeepLinkCallback implements OnCallBackListener {
    final Context context;
    final OnCallBackListener listener;

    public DeepLinkCallback(Context context, OnCallBackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onCallBack(String deepLink) {
        AnalyticsControl.setDeepLinkUrl(deepLink);
        new SharedPreferencesUtils(context, "user")
                .put("DeepLinkUrl", AnalyticsControl.getDeepLinkUrl())
                .apply();
        // With no listener the link is only stored, not forwarded.
        if (listener != null) {
            listener.onCallBack(AnalyticsControl.getDeepLinkUrl());
        }
    }
}
