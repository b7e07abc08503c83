package android.support;

import android.view.View;

import com.qualalor.crosspromotion.CrossPromotion;

final class AppClickListener implements View.OnClickListener {
	final AppGridAdapter adapter;
	final AppInfo appInfo;
	
	AppClickListener(AppGridAdapter adapter, AppInfo appInfoEntity) {
		this.adapter = adapter;
		this.appInfo = appInfoEntity;
	}
	
	@Override
	public final void onClick(View arg0) {
        if (appInfo.isInstalled) {
            CrossPromotion.getInstance().openApp(appInfo);
        } 
        else {
            CrossPromotion.getInstance().downloadApp(appInfo);
        }
	}
}
