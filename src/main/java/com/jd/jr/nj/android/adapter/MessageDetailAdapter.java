/*
 * Shows individual messages as rows of a small icon, title, content and creation date, filled from
 * MessageDetail beans and recycled through a holder kept in the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.MessageDetail;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class MessageDetailAdapter extends BaseListAdapter<MessageDetail> {

    private Context context;

    public MessageDetailAdapter(Context context, List<MessageDetail> items) {
        super(items);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageDetailViewHolder holder;
        // Views are looked up once per inflated row; later binds read them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_list_item, null);
            holder = new MessageDetailViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_message_list_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_list_item_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_list_item_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.iv_message_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (MessageDetailViewHolder) convertView.getTag();
        }

        MessageDetail item = items.get(position);
        // The icon is requested on every bind, with function_img_default_ passed as the
        // placeholder, so a recycled row's old image is replaced for the new message.
        ImageLoaderUtils.loadImageWithPlaceholder(context, item.getSmall_icon_url(),
                R.drawable.function_img_default_, true, holder.imageView);
        // Title and content are overwritten on each bind, so no text from the row's previous
        // message remains.
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
        // The creation date is shown as the raw string from the bean.
        holder.dateView.setText(item.getCreated_date());

        return convertView;
    }

    /**
     * 消息列表视图Holder
     */
    private static class MessageDetailViewHolder {

        ImageView imageView;

        TextView titleView;

        TextView contentView;

        TextView dateView;

    }

}
