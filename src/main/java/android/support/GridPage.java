package android.support;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.qualalor.crosspromotion.R;

import java.util.ArrayList;

public final class GridPage {
	ArrayList apps;
	View mView = null;
    private GridView gridView = null;
    int pageIndex = 0;
	
	public GridPage(Activity activity, int pageIndex, ArrayList list) {
		this.pageIndex = pageIndex;
		this.apps = list;
		
        this.mView = LayoutInflater.from(activity).inflate(R.layout.cross_promotion_view_page, null);
        this.gridView = mView.findViewById(R.id.gridView);
        this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.gridView.setAdapter(new AppGridAdapter(this, activity));
	}
}
