package android.support;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionStore {
	private static String KEY_CLICK_COUNT = "clickCount";
    private static String KEY_PROMOTION_VER = "promotionVer";
    private static String KEY_PROMOTION_START_TIME = "promotionStartTime";

    private JSONObject promotionData = null;
    private Activity activity = null;
    public ArrayList appList = null;
    public int pendingCount = 0;
    public int autoShow = 0;
    public int maxShowCount = 5;
    
	public PromotionStore(Activity activity) {
		this.activity = activity;

        String promotion = AppUtils.readCache(AppUtils.getSettingsName());
    	this.promotionData = new JSONObject();
        try {
            this.promotionData = new JSONObject(promotion);
        } catch (Exception e) {
        }
        
        // Older caches stored a bare click count per package; wrap it in an object.
        try {
            Iterator<String> it = this.promotionData.keys();
            while (it.hasNext()) {
            	String key = it.next();
                try {
                    int clickCount = this.promotionData.getInt(key);
                    JSONObject data = new JSONObject();
                    data.put(KEY_CLICK_COUNT, clickCount);
                    this.promotionData.put(key, data);
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
        }
	}
	
    public final void sortAppList() {
        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
            	AppInfo appInfo = (AppInfo) appList.get(i);
                appInfo.isInstalled = AppUtils.isAppInstalled(activity, appInfo);
            }
            Collections.sort(appList, new AppInfoComparator(this));
        }
    }
    
    public final void saveClickState(AppInfo appInfoEntity) {
        if (appInfoEntity != null) {
            try {
                JSONObject data = new JSONObject();
                data.put(KEY_CLICK_COUNT, appInfoEntity.clickCount);
                data.put(KEY_PROMOTION_VER, appInfoEntity.promotionVer);
                data.put(KEY_PROMOTION_START_TIME, appInfoEntity.startTime);
                promotionData.put(appInfoEntity.packageName, data);
            } catch (Exception e) {
            }
            
            AppUtils.saveCache(AppUtils.getSettingsName(), promotionData.toString());
        }
    }
        
    final void updateAppList(JSONArray appList) {
        if (this.appList == null) {
        	this.appList = new ArrayList();
        }
        this.appList.clear();
        
        if (appList != null) {
            for (int idx = 0; idx < appList.length(); idx++) {
                try {
                	JSONObject appData = (JSONObject) appList.get(idx);
                	
                    String pkgName = appData.getString("packageName");
                    boolean ignore = pkgName.equals(AppUtils.getPackageName(activity));
                    if (ignore) {
                    	continue;
                    }
                    
                    JSONObject appLocalNames = appData.getJSONObject("appLocalNames");
                    AppInfo appInfoEntity = new AppInfo(appData.getInt("order"), appData.getString("iconUrl"), appLocalNames, pkgName, appData.getString("downloadUrl"), appData.getBoolean("canHide"));
                    if (!AppUtils.shouldShow(activity, appInfoEntity)) {
                    	continue;
                    }
                    
                    this.appList.add(appInfoEntity);
                    
                    boolean hasData = this.promotionData != null && this.promotionData.has(pkgName);
                    if (hasData) {
                        try {
                            JSONObject localData = this.promotionData.getJSONObject(pkgName);
                            try {
                            	appInfoEntity.clickCount = localData.getInt(KEY_CLICK_COUNT);
                            } catch (Exception e) {
                            }
                            try {
                            	appInfoEntity.promotionVer = localData.getInt(KEY_PROMOTION_VER);
                            } catch (Exception e) {
                            }
                            try {
                            	appInfoEntity.startTime = localData.getLong(KEY_PROMOTION_START_TIME);
                            } catch (Exception e) {
                            }
                        } catch (JSONException e2) {
                        }
                    }
                    try {
                        // default value is "android".
                        String device = appData.getString("device");
                        // default value is false.
                        boolean isTheme = appData.getBoolean("isTheme");
                        // default value is -1.
                        // if this value changes, the promotion start time is reset.
                        int promotionVer = appData.getInt("promotionVer");
                        // default value is 0.
                        // promotionTime means that how many days your game can be promoted.
                        int promotionTime = appData.getInt("promotionTime");
                        // default value is 0(means that your promotion is none.)
                        // or you can set it to 1(means that your promotion type is new type) or 2(means that your promotion type is hot type)
                        int promotionType = appData.getInt("promotionType");
                        appInfoEntity.showDays = promotionTime;
                        appInfoEntity.promotionType = promotionType;
                        appInfoEntity.isTheme = isTheme;
                        appInfoEntity.device = device;
                        if (promotionVer != appInfoEntity.promotionVer) {
                        	appInfoEntity.promotionVer = promotionVer;
                        	appInfoEntity.startTime = System.currentTimeMillis();
                            saveClickState(appInfoEntity);
                        }
                    } catch (Exception e3) {
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        sortAppList();
    }
}
