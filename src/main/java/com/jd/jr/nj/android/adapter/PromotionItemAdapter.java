/*
 * Grid adapter that shows each promotion item's logo and name. Cell views are recycled through a
 * holder kept in the view tag. The logo is loaded with ImageLoaderUtils on every bind, so a reused
 * cell shows its new item's image.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.PromotionItem;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class PromotionItemAdapter extends BaseAdapter {
    private Context context;
    private List<PromotionItem> promotionItems;

    public PromotionItemAdapter(Context context, List<PromotionItem> promotionItems) {
        this.context = context;
        this.promotionItems = promotionItems;
    }

    @Override
    public int getCount() {
        return promotionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return promotionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionViewHolder holder;

        // Child views are looked up once, at inflation. Later calls take the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab4_promotion_notes_grid_item, null);
            holder = new PromotionViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_promotion_item_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_promotion_item_name);

            convertView.setTag(holder);
        } else {
            holder = (PromotionViewHolder) convertView.getTag();
        }

        PromotionItem item = promotionItems.get(position);
        // Runs on every bind, including for recycled cells, so the previous item's logo is
        // replaced.
        ImageLoaderUtils.loadImage(context, item.getLogo_url(), true, holder.logoView);
        holder.nameView.setText(item.getPromotion_name());

        return convertView;
    }

    private static class PromotionViewHolder {
        ImageView logoView;
        TextView nameView;
    }
}
