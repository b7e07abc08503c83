/*
 * When the close animation ends, the animated view is hidden and the promotion screen is closed
 * through CrossPromotionActivity.finishPromotion. The start and repeat callbacks do nothing.
 */
package android.support;

import android.view.View;
import android.view.animation.Animation;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class CloseAnimationListener implements Animation.AnimationListener {
	final CrossPromotionActivity activity;
	final View animView;
	
	public CloseAnimationListener(CrossPromotionActivity activity, View animView) {
		this.activity = activity;
		this.animView = animView;
	}
	
	@Override
	public final void onAnimationEnd(Animation anim) {
		// The view is hidden first, so it does not show again before the activity finishes.
		animView.setVisibility(View.GONE);
		CrossPromotionActivity.finishPromotion(activity);
	}
    
	@Override
	public final void onAnimationRepeat(Animation anim) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation anim) {
		
	}
}
