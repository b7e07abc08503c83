package android.support;

import android.view.View;

import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.CrossPromotionListener;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class ExitClickListener implements View.OnClickListener {
	final CrossPromotionActivity activity;
	
	public ExitClickListener(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		CrossPromotionActivity.finishPromotion(activity);
		
		CrossPromotionListener listener = CrossPromotion.getInstance().getListener();
		if (listener != null)
		{
			listener.didClickExit();
		}
	}
}
