/*
 * Static helpers that read facts about the device and the app: language, installed packages, class
 * presence, the current process name, a persistent random user id, the Android id, network type,
 * OS release and model, the Wi-Fi MAC address and window size. Several return false, -1 or an
 * empty string on failure instead of throwing.
 */
package com.calbetor.lib.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

public class Tools {
    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is caught and gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canGetClass(String className) {
        try {
            // Throwable is caught so that linkage and initializer errors also give false; forName
            // also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True when the current process has the given name.
     */
    public static boolean inProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no manager or no process list, the answer is false.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Only the entry with this process's pid decides, and its name must match exactly.
            if (info.pid == Process.myPid()) {
                return processName.equals(info.processName);
            }
        }
        return false;
    }

    /**
     * An id made on first use and kept in preferences.
     */
    public static String getUserId(Context context) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(context, "user");
        // An empty stored value counts as absent.
        String userId = preferences.get("userId", "");
        if (userId.length() == 0) {
            // A random UUID is stored with apply(), so the same id comes back on later calls until
            // the preferences are cleared.
            userId = UUID.randomUUID().toString();
            preferences.put("userId", userId).apply();
        }
        return userId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 without one.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager or no active network, the result is -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneMode() {
        return Build.MODEL;
    }

    /**
     * The Wi-Fi hardware address as "aa:bb:…", or an empty string when it can't be read.
     */
    public static String getMacAddress() {
        StringBuilder mac = new StringBuilder();
        try {
            // A missing wlan0 interface or a null hardware address throws inside the try, and the
            // method returns "".
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
                // A colon goes before every byte but the first, and each byte becomes two
                // lowercase hex digits: bytes 0x0a and 0xff give "0a:ff".
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
        } catch (Exception e) {
            return "";
        }
        return mac.toString();
    }

    public static Size getWindowSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display of the activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Size size = new Size();
        size.width = metrics.widthPixels;
        size.height = metrics.heightPixels;
        return size;
    }
}
