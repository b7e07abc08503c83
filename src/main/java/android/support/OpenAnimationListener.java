package android.support;

import android.view.animation.Animation;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

/**
 * Closing is enabled only once the open animation has ended, never before.
 */
public final class OpenAnimationListener implements Animation.AnimationListener {
	final CrossPromotionActivity activity;
	
	public OpenAnimationListener(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation anim) {
		CrossPromotionActivity.enableClose(activity);
	}
    
	@Override
	public final void onAnimationRepeat(Animation anim) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation anim) {
		
	}
}
