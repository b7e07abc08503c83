package android.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
	final AppGridAdapter adapter;
	
	AppViewHolder(AppGridAdapter adapter) {
		this.adapter = adapter;
	}
	
    ImageView iconImage = null;
    TextView nameText = null;
    View downloadIcon = null;
    ImageView newBadge = null;
    View hotBadge = null;
    View themeTag = null;
}
