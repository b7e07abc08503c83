package android.support;

import android.view.View;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

/**
 * Starts the screen's closing step rather than finishing the activity at once.
 */
public final class CancelClickListener implements View.OnClickListener {
	final CrossPromotionActivity activity;
	
	public CancelClickListener(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		CrossPromotionActivity.startClose(activity);
	}
}
