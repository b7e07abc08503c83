package android.support;

import android.view.View;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class RefreshClickListener implements View.OnClickListener {
	final CrossPromotionActivity activity;
	
	public RefreshClickListener(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		CrossPromotionActivity.startClose(activity);
	}
}
