package android.support;

import org.json.JSONObject;

public final class AppInfo {
	public static int TAG_NONE = 0;
	public static int TAG_NEW = 1;
	public static int TAG_HOT = 2;
	
    public int order = 0;
    public String iconUrl = null;
    public JSONObject appLocalNames = null;
    public String packageName = null;
    public String downloadUrl = null;
    public boolean canHide = false;
    public String device = "android";
    public boolean isTheme = false;
    public boolean isInstalled = false;
    public int showDays = 0;
    public int promotionType = 0;
    public int clickCount = 0;
    public int promotionVer = -1;
    public long startTime = 0;
    
    public AppInfo(int order, String iconUrl, JSONObject appLocalNames, String packageName, String downloadUrl, boolean canHide) {
    	this.order = order;
    	this.iconUrl = iconUrl;
    	this.appLocalNames = appLocalNames;
    	this.packageName = packageName;
    	this.downloadUrl = downloadUrl;
    	this.canHide = canHide;
    }

    public final String getAppName() {
        String app_name = "";
        if (appLocalNames != null) {
            try {
                app_name = appLocalNames.getString(AppUtils.getSysLanguage());
            } catch (Exception e) {
                try {
                    app_name = appLocalNames.getString("en");
                } catch (Exception e2) {
                }
            }
        }
        return app_name;
    }
}
