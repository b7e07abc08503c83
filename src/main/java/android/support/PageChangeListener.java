package android.support;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CrossPromotionActivity activity;
	
	public PageChangeListener(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int arg0) 
	{
		
	}
	
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		
	}
    
	@Override
	public final void onPageSelected(int position) 
	{
	     if (CrossPromotionActivity.getCurrentPoint(activity) != null) {
	        	CrossPromotionActivity.getCurrentPoint(activity).setBackgroundResource(R.drawable.cross_promotion_point_void);
	        }
	        ImageView img = (ImageView) CrossPromotionActivity.getPointContainer(activity).getChildAt(position);
	        img.setBackgroundResource(R.drawable.cross_promotion_point_real);
	        CrossPromotionActivity.setCurrentPoint(activity, img);
	}
}
