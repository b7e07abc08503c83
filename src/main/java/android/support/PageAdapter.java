package android.support;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qualalor.crosspromotion.view.CrossPromotionActivity;

public final class PageAdapter extends PagerAdapter
{
	final CrossPromotionActivity activity;
	
	public PageAdapter(CrossPromotionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final int getCount() {
        return CrossPromotionActivity.getPages(activity).size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) { 
        container.addView(((GridPage) CrossPromotionActivity.getPages(activity).get(position)).mView, 0);
        return ((GridPage) CrossPromotionActivity.getPages(activity).get(position)).mView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
