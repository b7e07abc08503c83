package android.support;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbetor.lib.base.FileHelper;
import com.calbetor.lib.base.Tools;

public final class AppUtils {
	private static final String[] encodedEntries = {
		"vqHWPLhrosJgsNwxongi12JEW7UBAOHKkI4tgN21yYM1g/SBwo/Ef5HBWfyZLFmebqfIoQ==", 
		"HW/BcTECWqJlbtFeqRCp5+mfFje6qe/K2w1e1Xa2sm3EFZcq1cjUuXwcBUlA+QFc9XoXmg=="
	};
	
	public static int entryIndex = 0;
	private static String sysLanguage = null;
	private static String cachePrefix = "";
	
	public static String getSettingsName() {
    	return "system_setting";
    }
    
	public static void setCachePrefix(String extra) {
    	cachePrefix = extra;
    }
	
    public static String getEncodedEntry() {
    	String entry = "";
    	try {
    		entry = encodedEntries[entryIndex];
    	} catch (Exception e) {
    	}
    	
        return entry;
    }
    
    public static long millisToDays(long millis) {
        return (millis / 1000) / 60 / 60 / 24;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        	return false;
        }
		
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return false;
        }
		
        return true;
    }
    
    public static void setLanguage(String lan) {
    	sysLanguage = lan;
    }
    
	public static String getSysLanguage() {
		if (sysLanguage == null || sysLanguage.equals("null") || sysLanguage.equals("nil")) {
			sysLanguage = Tools.getSysLanguage();
		}
		return sysLanguage;
    }
    
    public static String getPackageName(Activity activity) {
    	return activity.getPackageName();
    }
    
    public static boolean isAppInstalled(Activity activity, AppInfo appInfoEntity) {
    	return Tools.isAppInstalled(activity, appInfoEntity.packageName);
    }
    
    public static boolean shouldShow(Activity activity, AppInfo appInfoEntity) {
        boolean show = true;
        if (appInfoEntity.canHide && isAppInstalled(activity, appInfoEntity)) {
            show = false;
        }
        
        return show;
    }
    
    public static String readCache(String fileName) {
    	return FileHelper.readCfgFile(cachePrefix + fileName);
    }
    
    public static boolean saveCache(String fileName, String content) {
    	return FileHelper.saveCfgFile(cachePrefix + fileName, content);
    }

}
