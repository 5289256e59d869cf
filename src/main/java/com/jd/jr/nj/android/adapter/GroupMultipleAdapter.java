/*
 * Row adapter for multi-item goods groups. Each row shows the group's image, title and valid
 * customer count, and binds the base class's left and right status labels. Row views are reused
 * through a holder kept in the view tag. Every bind resets the click handlers so they act on the
 * row's current group.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.GoodsGroupMultiple;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class GroupMultipleAdapter extends GoodsGroupAdapter {
    /**
     * Typed reference to the same list passed to the superclass. It is kept here because the
     * superclass list is private and wildcard-typed.
     */
    private List<GoodsGroupMultiple> multipleGroups;

    public GroupMultipleAdapter(Context context, List<GoodsGroupMultiple> groups) {
        super(context, groups);
        this.multipleGroups = groups;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        GroupMultipleViewHolder holder;
        // A row is inflated and its views looked up only when no view is recycled. The holder is
        // stored as the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_multiple_list_item, null);
            holder = new GroupMultipleViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_group_multiple_list_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_multiple_list_item_title);
            holder.customerCountView = (TextView) convertView.findViewById(R.id.tv_group_multiple_list_item_customer_count);
            holder.leftStatusView = (TextView) convertView.findViewById(R.id.tv_group_multiple_list_item_left_status);
            holder.rightStatusView = (TextView) convertView.findViewById(R.id.tv_group_multiple_list_item_right_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupMultipleViewHolder) convertView.getTag();
        }
        // Read from the typed list, which is the same list the base class counts, so positions
        // line up.
        final GoodsGroupMultiple group = multipleGroups.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(context, group.getImgUrl(), R.drawable.list_item_img_default, true, holder.imageView);
        holder.titleView.setText(group.getTitle());
        holder.customerCountView.setText(String.valueOf(group.getValidCustomerCount()));
        // Binding the statuses here sets the clickable flags that the click handlers below check.
        bindStatus(holder.leftStatusView, group);
        bindCollageStatus(holder.rightStatusView, group);

        // A new handler is set on every bind, so a recycled view acts on its new group. A tap is
        // passed on only when a listener is set and the label is currently clickable.
        holder.leftStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null && group.isLeftStatusClickable()) {
                    leftClickListener.onClick(group);
                }
            }
        });
        // Same rule for the right label, using the flag set by bindCollageStatus.
        holder.rightStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null && group.isRightStatusClickable()) {
                    rightClickListener.onClick(group);
                }
            }
        });
        return convertView;
    }

    @Override
    String getTypeName() {
        // Used by bindCollageStatus to build the right label's text.
        return "组品";
    }

    private static class GroupMultipleViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView customerCountView;

        TextView leftStatusView;
        TextView rightStatusView;
    }
}
