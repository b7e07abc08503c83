/*
 * Runs on a background thread started by AnalyticsTracker.initialize and fills the tracker's
 * static device fields: package name, version, advertising id, network type, OS version, model,
 * MAC address, language and screen size. It then decides whether to report new_device. That
 * decision uses a flag in the "analysis" preferences together with the package's first install
 * time.
 */
package com.google.analytics;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.base.Size;
import com.calbetor.lib.base.Tools;

import java.util.Locale;

final class DeviceInfoCollector implements Runnable {
    final Activity activity;

    DeviceInfoCollector(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String id = null;
        AnalyticsTracker.packageName = this.activity.getPackageName();
        try {
            AnalyticsTracker.version = this.activity.getPackageManager().getPackageInfo(AnalyticsTracker.packageName, 0).versionName;
        } catch (Exception e) {
        }
        try {
            // The advertising id lookup blocks, so it must stay off the main thread. On an
            // exception advertisingId keeps its previous value, while a null info stores null.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity);
            if (advertisingIdInfo != null) {
                id = advertisingIdInfo.getId();
            }
            AnalyticsTracker.advertisingId = id;
        } catch (Exception e2) {
        }
        AnalyticsTracker.networkType = Tools.getNetWorkType(this.activity);
        AnalyticsTracker.sysVersion = Tools.getSysVersion();
        AnalyticsTracker.phoneMode = Tools.getPhoneMode();
        AnalyticsTracker.macAddress = Tools.getMacAddress();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Only Chinese gets the country appended: zh with CN gives zh_CN, while en with US stays
        // en.
        if (language.equals("zh")) {
            language = language + "_" + country;
        }
        AnalyticsTracker.language = language;
        Size windowSize = Tools.getWindowSize(this.activity);
        AnalyticsTracker.screenHeight = windowSize.height;
        AnalyticsTracker.screenWidth = windowSize.width;
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this.activity, "analysis");
        boolean isNewDevice = sharedPreferencesUtils.get("new_device", true);
        if (isNewDevice) {
            try {
                PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(AnalyticsTracker.packageName, 0);
                // Installs older than 12 hours no longer count as a new device
                if (System.currentTimeMillis() - packageInfo.firstInstallTime > 43200000) {
                    isNewDevice = false;
                    sharedPreferencesUtils.put("new_device", false).apply();
                }
            } catch (Exception e3) {
            }
        }
        // The flag is cleared after sending so later launches skip the event. If the install time
        // could not be read above, the flag is still true and the event is sent.
        if (isNewDevice) {
            AnalyticsTracker.sendEvent("new_device", null);
            sharedPreferencesUtils.put("new_device", false).apply();
        }
    }
}
