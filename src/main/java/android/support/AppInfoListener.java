package android.support;

import com.calbetor.lib.base.NetWorkHelper;
import com.calbetor.lib.base.NetWorkListener;
import com.qualalor.crosspromotion.CrossPromotion;

import org.json.JSONObject;

public final class AppInfoListener implements NetWorkListener {
    final CrossPromotion promotion;
    
	public AppInfoListener(CrossPromotion promotion) {
		this.promotion = promotion;
	}
	
	@Override
	public final void onRequestSuccess(String result) {
    	CrossPromotion.resetRequested(promotion);
    	
		try {
		    JSONObject data = (new JSONObject(result)).getJSONObject("result");
		    PromotionStore manager = CrossPromotion.accessAppInfoManager(promotion);
		    try {
		    	manager.updateAppList(data.getJSONArray(NetWorkHelper.log1("")));
		    } catch (Exception e) {
		    }
		    try {
		    	manager.pendingCount = data.getJSONObject(NetWorkHelper.log1("")).getInt(NetWorkHelper.log1(""));
		    } catch (Exception e) {
		    }
		    try {
		    	manager.autoShow = data.getBoolean(NetWorkHelper.log1("")) ? 1 : 0;
		    } catch (Exception e) {
		    }
		    try {
		    	manager.maxShowCount = data.getInt(NetWorkHelper.log1(""));
		    } catch (Exception e) {
		    }
	    } catch (Exception e) {
	        onRequestFailed(-1, String.valueOf(e));
	        return;
		}
		
        EventCenter.getInstance().dispatchEvent("HTTP_GET_APPINFO_END", new EventData(EventCodes.APP_INFO_SUCCESS));
        if (CrossPromotion.accessListener(promotion) != null) {
            CrossPromotion.accessListener(promotion).requestDataSuccess();
        }
	}
	
	@Override
	public final void onRequestFailed(int errorCode, String errorMessage) {
        CrossPromotion.resetRequested(promotion);
        EventCenter.getInstance().dispatchEvent("HTTP_GET_APPINFO_END", new EventData(EventCodes.APP_INFO_FAILURE));
        if (CrossPromotion.accessListener(promotion) != null) {
            CrossPromotion.accessListener(promotion).requestDataFailure(errorCode);
        }
	}
}
