package android.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualalor.crosspromotion.R;
import com.squareup.picasso.Picasso;

final class AppGridAdapter extends BaseAdapter {
	final GridPage page;
    private Activity activity;
    private LayoutInflater mInflater;
    
	public AppGridAdapter(GridPage page, Activity activity) {
		this.page = page;
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}
    @Override
    public final int getCount() {
        int totalSize = page.apps.size();
        if (totalSize >= (page.pageIndex + 1) * 9) {
            return 9;
        }
        return totalSize - (page.pageIndex * 9);
    }

    @Override
    public final Object getItem(int position) {
        return page.apps.get((page.pageIndex * 9) + position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    
    @Override
    public final View getView(int position, View view, ViewGroup parent) 
    {
        AppViewHolder holder = null;
        if (view == null) {
            holder = new AppViewHolder(this);
            view = mInflater.inflate(R.layout.cross_promotion_view_item, null);
            holder.iconImage = view.findViewById(R.id.app_image_icon);
            holder.nameText = view.findViewById(R.id.app_text_name);
            holder.downloadIcon = view.findViewById(R.id.image_download);
            holder.themeTag = view.findViewById(R.id.tag_theme);
            holder.hotBadge = view.findViewById(R.id.image_hot);
            holder.newBadge = view.findViewById(R.id.image_new);
            view.setTag(holder);
        }
        else {
        	holder = (AppViewHolder) view.getTag();
        }
        AppInfo appInfoEntity = (AppInfo) getItem(position);
        if (appInfoEntity != null) {
            holder.nameText.setText(appInfoEntity.getAppName());
            if (appInfoEntity.isInstalled) {
            	holder.downloadIcon.setVisibility(View.GONE);
            }
            else {
            	holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            
            holder.iconImage.setOnClickListener(new AppClickListener(this, appInfoEntity));
            
            if (appInfoEntity.iconUrl != null) {
                Picasso.with(activity).load(appInfoEntity.iconUrl).placeholder(R.drawable.cross_promotion_default).error(R.drawable.cross_promotion_default).into(holder.iconImage);
            }
            else {
                Picasso.with(activity).cancelRequest(holder.iconImage);
                holder.iconImage.setImageResource(R.drawable.cross_promotion_default);
            }
            
            if (appInfoEntity.isTheme) {
                holder.themeTag.setVisibility(View.VISIBLE);
            } 
            else {
            	holder.themeTag.setVisibility(View.GONE);
            }
            
            // the badge only shows for uninstalled apps within showDays of the promotion start
            int ptype = AppInfo.TAG_NONE;
            if (appInfoEntity.promotionType != AppInfo.TAG_NONE && !appInfoEntity.isInstalled) 
            {
                long today = AppUtils.millisToDays(System.currentTimeMillis());
                long startDay = AppUtils.millisToDays(appInfoEntity.startTime);

                if (today - startDay < appInfoEntity.showDays) 
                {
                	ptype = appInfoEntity.promotionType;
                }
            }
            
            if (ptype == AppInfo.TAG_HOT) {
            	holder.hotBadge.setVisibility(View.VISIBLE);
            } 
            else {
            	holder.hotBadge.setVisibility(View.GONE);
            }

            if (ptype == AppInfo.TAG_NEW) 
            {
            	holder.newBadge.setVisibility(View.VISIBLE);
                int imgRes = R.drawable.cross_promotion_new;
                switch (AppUtils.getSysLanguage()) {
                    case "en":
                    default:
                        imgRes = R.drawable.cross_promotion_new;
                        break;
                }
                holder.newBadge.setBackgroundResource(imgRes);
            } 
            else {
            	holder.newBadge.setVisibility(View.GONE);
            }
        }
        return view;
    }
    
}
