package android.support;

import android.view.animation.Animation;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class HideAnimationListener implements Animation.AnimationListener {
	final CrossPromotionActivity activity;
	
	public HideAnimationListener(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation hide) {
		CrossPromotionActivity.enableClose(activity);
	}
    
	@Override
	public final void onAnimationRepeat(Animation anim) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation anim) {
		
	}
}
