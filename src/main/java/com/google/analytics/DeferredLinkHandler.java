/*
 * Turns fetched Facebook deferred app link data into its target URI string and hands that string
 * to the listener. When the link data is null, nothing is called.
 */
package com.google.analytics;

import com.facebook.applinks.AppLinkData;
import com.calbetor.lib.base.OnCallBackListener;

public final class DeferredLinkHandler implements AppLinkData.CompletionHandler {
    final OnCallBackListener listener;

    public DeferredLinkHandler(OnCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        if (appLinkData != null) {
            String deepLinkUrl = appLinkData.getTargetUri().toString();
            if (listener != null) {
                listener.onCallBack(deepLinkUrl);
            }
        }
    }
}
