/*
 * Singleton controller for a cross-promotion list. init picks a cache location and creates the
 * PromotionStore, start sends one list request, and show opens CrossPromotionActivity over the
 * store's sorted list. Taps on entries go through openApp, which records a click, or downloadApp,
 * which opens a store link or WebViewActivity. The requested flag allows at most one request until
 * resetRequested clears it. Most methods depend on init having run, since they read the activity
 * or the store it sets.
 */
package com.qualalor.crosspromotion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.AppInfo;
import android.support.AppInfoListener;
import android.support.AppUtils;
import android.support.PromotionStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.calbetor.lib.base.NetWorkHelper;
import com.calbetor.lib.firebase.FirebaseHelper;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;
import com.qualalor.crosspromotion.view.WebViewActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotion {
    /**
     * Only the write permission, at index 1, is checked in init.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static CrossPromotion instance = null;
    private boolean initialized = false;

    private Activity activity = null;
    private CrossPromotionListener listener = null;
    private PromotionStore appInfoManager = null;
    private boolean requested = false;

    public static PromotionStore accessAppInfoManager(CrossPromotion promotion) {
        return promotion.appInfoManager;
    }

    public static CrossPromotionListener accessListener(CrossPromotion promotion) {
        return promotion.listener;
    }

    // Allows the list request to be sent again
    public static boolean resetRequested(CrossPromotion promotion) {
        promotion.requested = false;
        // Always returns false; the return value carries no state.
        return false;
    }

    public static CrossPromotion getInstance(){
        if (instance == null) {
            instance = new CrossPromotion();
        }
        return instance;
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    public void init(Activity activity, CrossPromotionListener listener) {
        // Later calls are ignored, so the first activity and listener passed stay in place.
        if (initialized) {
            return;
        }
        this.activity = activity;
        this.listener = listener;

        boolean hasPermission = (ActivityCompat.checkSelfPermission(activity,
                storagePermissions[1]) == PackageManager.PERMISSION_GRANTED);
        if(hasPermission) {
            // The cache prefix ends with a slash: the external storage root when the write
            // permission is granted, otherwise the app's files directory.
            AppUtils.setCachePrefix(Environment.getExternalStorageDirectory().getPath()+"/");
        } else {
            AppUtils.setCachePrefix(activity.getFilesDir().getPath()+"/");
        }

        appInfoManager = new PromotionStore(activity);
        initialized = true;
    }

    public void start(Activity activity){
        // Does nothing before init.
        if(initialized) {
            requestPromotionList(activity);
        }
    }
    public void useCNServer() {
        // Sets a static field on AppUtils that is shared across the process, not state on this
        // instance.
        AppUtils.entryIndex = 1;
    }

    public void show(Activity activity, String language, String isExit) {
        AppUtils.setLanguage(language);

        // Needs init to have run first, because appInfoManager is null until then.
        appInfoManager.sortAppList();

        Intent intent = new Intent(activity, CrossPromotionActivity.class);
        // isExit must be non-null. Only the exact string "true" shows the exit buttons.
        if(isExit.equals("true")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isExit",true);
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
    public CrossPromotionListener getListener(){
        return listener;
    }

    private void requestPromotionList(Activity activity) {
        // Once the flag is set, further calls do nothing until resetRequested clears it.
        if(requested){
            return;
        }
        requested = true;
        String name = FirebaseHelper.getRemoteString(FirebaseHelper.CROSS_PN);
        JSONObject param = null;
        // With no remote package name, the request is posted with a null body. If put throws, the
        // empty object is still sent.
        if (!TextUtils.isEmpty(name)) {
            try {
                param = new JSONObject();
                param.put("packageName",name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NetWorkHelper.makeHttpPostRequest(activity, NetWorkHelper.log1(AppUtils.getEncodedEntry()),
                param, new AppInfoListener(this));

    }


    public ArrayList getAppInfoList(){
        ArrayList appList ;
        if(appInfoManager==null){
            appList = new ArrayList();
        } else {
            appList = appInfoManager.appList;
           // Returns the store's own list reference and asks for a refresh when the list is null
           // or empty. That ask is dropped while a request is already marked as sent.
           if(appList==null||appList.size()<=0){
               requestPromotionList(activity);
           }
        }

        return appList;
    }

    /**
     * Counts the open before launching; a package with no launch intent is not started.
     */
    public void openApp(AppInfo appItem) {
        if ((appItem==null)||(appItem.packageName==null)) {
            return;
        }
        // appInfoManager must have been set by init here; unlike activity, it is not checked.
        appItem.clickCount++;
        appInfoManager.saveClickState(appItem);
        if (activity!=null) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appItem.packageName);
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    public void downloadApp(AppInfo appItem) {

        if ((appItem==null)||(appItem.downloadUrl==null)) {
            return;
        }

        if (activity==null) {
            return;
        }

        try {
            String url = appItem.downloadUrl;
            String fullPackageName = activity.getPackageName();

            // Takes the last package segment, e.g. "com.example.game" gives "game". A name with no
            // dot is kept whole.
            String shortPn = fullPackageName.substring(fullPackageName.lastIndexOf(".") + 1);

            // device must be non-null; the resulting exception is logged by the catch below.
            if (appItem.device.equals("android")) {
                // The referrer is joined with "&", giving for that package url +
                // "&referrer=utm_source%3DcrossPromotion%26utm_campaign%3Dgame".
                String referrerUrl = "&referrer=utm_source%3DcrossPromotion%26utm_campaign%3D"+shortPn;
                String finalUrl = url+referrerUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                activity.startActivity(intent);

            } else if(appItem.device.equals("web")) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            // Also catches a failure to start the chosen activity.
            e.printStackTrace();
        }
    }


    public int getRedPointVer() {
        // These three getters return 0 before init; after it they read the store's fields as they
        // stand.
        if(appInfoManager != null){
            return appInfoManager.pendingCount;
        }
        return 0;
    }

    public int getCPButtonVisible() {
        if(appInfoManager != null){
            return appInfoManager.autoShow;
        }
        return 0;
    }

    public int getCPButtonCountLimit() {
        if(appInfoManager != null){
            return appInfoManager.maxShowCount;
        }
        return 0;
    }
}
