package android.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;

import java.util.ArrayList;

public final class PageBuilderTask implements Runnable {
	final CrossPromotionActivity activity;
    final Activity hostActivity;

    public PageBuilderTask(CrossPromotionActivity activity, Activity hostActivity) {
    	this.activity = activity;
    	this.hostActivity = hostActivity;
	}
    
    @Override
    public final void run() {
        if (CrossPromotionActivity.getViewPager(activity) != null) {
            CrossPromotionActivity.getViewPager(activity).removeAllViews();
            CrossPromotionActivity.getPages(activity).clear();
        }
        
        ArrayList appList = CrossPromotion.getInstance().getAppInfoList();
        int size = 0;
        if (appList == null) {
            if (AppUtils.isNetworkAvailable(hostActivity)) {
            	CrossPromotionActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
            }
            else {
            	CrossPromotionActivity.getProgressBar(activity).setVisibility(View.GONE);
            }
        }
        else {
        	CrossPromotionActivity.getProgressBar(activity).setVisibility(View.GONE);
            size = appList.size();
        }
        
        // nine apps per page
        int cnt = ((size - 1) / 9) + 1;
        if (size == 0) {
            cnt = 0;
        }
        for (int pageIdx = 0; pageIdx < cnt; pageIdx++) {
            GridPage page = new GridPage(hostActivity, pageIdx, appList);
            CrossPromotionActivity.getPages(activity).add(page);
        }
        
        CrossPromotionActivity.setCurrentPoint(activity, null);
        if (CrossPromotionActivity.getPointContainer(activity) != null) {
        	CrossPromotionActivity.getPointContainer(activity).removeAllViews();
            float density = activity.getResources().getDisplayMetrics().density;
            Bitmap b = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.cross_promotion_point_void);
            
            for (int idx = 0; idx < CrossPromotionActivity.getPages(activity).size(); idx++) {
                ImageView img = new ImageView(hostActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(b.getWidth(), b.getHeight());
                layoutParams.leftMargin = (int) (5.0f * density);
                layoutParams.rightMargin = (int) (5.0f * density);
                
            	img.setLayoutParams(layoutParams);
            	img.setBackgroundResource(R.drawable.cross_promotion_point_void);
            	CrossPromotionActivity.getPointContainer(activity).addView(img);
                if (idx == 0) {
                	CrossPromotionActivity.setCurrentPoint(activity, img);
                	img.setBackgroundResource(R.drawable.cross_promotion_point_real);
                }
            }
            b.recycle();
        }
        
        try {
        	CrossPromotionActivity.getViewPager(activity).getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
