/*
 * Shows message categories. Each row has a badge view for the category icon and unread count, plus
 * the category name, an introduction and the latest date. Rows are recycled through a holder in
 * the view tag, and every bind overwrites all four views from the current MessageCategory.
 */
package com.jd.jr.nj.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.MessageCategory;
import com.jd.jr.nj.android.ui.view.BadgerView;

import java.util.List;

/**
 * 消息分类列表适配器
 *
 */
public class MessageCategoryAdapter extends BaseListAdapter<MessageCategory> {

    private Context context;

    public MessageCategoryAdapter(Context context, List<MessageCategory> items) {
        super(items);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageCategoryViewHolder holder;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_message_center_list_item, null);
            holder = new MessageCategoryViewHolder();
            holder.badgeView = (BadgerView) convertView
                    .findViewById(R.id.bv_message_center_list_item_badger);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_message_center_list_item_title);
            holder.introView = (TextView) convertView
                    .findViewById(R.id.tv_message_center_list_item_intro);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.iv_message_center_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (MessageCategoryViewHolder) convertView.getTag();
        }

        MessageCategory category = items.get(position);
        // The icon URL and a default drawable are handed to the badge view together, so icon
        // loading is left to BadgerView.
        holder.badgeView.loadImage(category.getIcon_url(),
                R.drawable.function_img_default_);
        // The unread count is set on every bind because a recycled badge still shows the previous
        // category's count.
        holder.badgeView.setMessageCount(category.getUnread_num());
        holder.titleView.setText(category.getMsg_name());
        holder.introView.setText(category.getMsg_intro());
        // The date text is shown as the bean supplies it, with no formatting here.
        holder.dateView.setText(category.getLastest_date());

        return convertView;
    }

    /**
     * 消息分类列表ViewHolder
     */
    private static class MessageCategoryViewHolder {

        BadgerView badgeView;

        TextView titleView;

        TextView introView;

        TextView dateView;

    }

}
