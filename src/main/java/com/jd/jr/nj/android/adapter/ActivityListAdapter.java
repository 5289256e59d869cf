/*
 * Binds ActivityDetail entries from the inherited items list into list rows, recycling each row's
 * views through a holder kept as the row's tag. Every row shows an image, a title and an optional
 * keynote text. Tapping the image passes the row's item to the listener registered with
 * setOnActivityClickListener. Tapping the share view hands the item to the inherited shareItem.
 * The listener is read at click time, so it can be set or replaced after rows already exist.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.ActivityDetail;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class ActivityListAdapter extends NjBaseShareAdapter<ActivityDetail> {

    private Context context;
    /**
     * Null until setOnActivityClickListener is called; image taps do nothing while it is null.
     */
    private ActivityClickListener clickListener;

    public ActivityListAdapter(Context context, List<ActivityDetail> activities) {
        super(activities);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder holder;
        // Child views are looked up only when a row is first inflated; the holder must be stored
        // with setTag in this branch, or the getTag cast on the recycled path would yield null.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_activity_center_list_item,null);
            holder = new ActivityViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_activity_list_item_img);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_activity_list_item_title);
            holder.commissionView = (TextView)convertView.findViewById(R.id.tv_activity_list_item_commission);
            holder.shareView = (TextView)convertView.findViewById(R.id.tv_activity_list_item_share);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder)convertView.getTag();
        }
        // Final so that the click listeners below capture this position's item.
        final ActivityDetail activity = items.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(context,activity.getPic_url(),R.drawable.banner_img_default,true,holder.imageView);
        holder.titleView.setText(activity.getShow_title());
        String commission = activity.getShow_keynote();
        // A null or empty keynote hides the view with GONE so it takes no space; both branches set
        // visibility because a recycled row keeps the state left by its previous item.
        if (!TextUtils.isEmpty(commission)){
            holder.commissionView.setText(commission);
            holder.commissionView.setVisibility(View.VISIBLE);
        } else{
            holder.commissionView.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so a recycled row reports its current item
        // rather than the one it was built for.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onActivityClick(activity);
                }
            }
        });

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItem(activity);
            }
        });
        return convertView;
    }

    public interface ActivityClickListener{
        void onActivityClick(ActivityDetail activity);
    }

    public void setOnActivityClickListener(ActivityClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Caches one row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private static class ActivityViewHolder{
        ImageView imageView;
        TextView titleView;
        TextView commissionView;
        TextView shareView;
    }
}
