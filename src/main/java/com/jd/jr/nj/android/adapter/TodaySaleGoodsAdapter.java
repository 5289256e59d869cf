/*
 * Renders today's sale goods in a shareable list. Each row shows an image, a title, a price and a
 * struck-through original price. Up to two summary strings fill an optional rate label and an
 * optional tag label. Tapping the share icon hands the item to the inherited shareItem. Rows
 * recycle through a holder stored as the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.TodaySaleGoods;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class TodaySaleGoodsAdapter extends NjBaseShareAdapter<TodaySaleGoods> {

    private Context context;

    public TodaySaleGoodsAdapter(Context context, List<TodaySaleGoods> goodsList) {
        super(goodsList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_station_exclusive_goods_list_item,null);
            holder = new GoodsViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_goods_item_img);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_goods_item_title);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_goods_item_activity_price);
            holder.originalPriceView = (TextView)convertView.findViewById(R.id.tv_goods_item_original_price);
            holder.rateView = (TextView)convertView.findViewById(R.id.tv_goods_item_rate);
            holder.tagView = (TextView)convertView.findViewById(R.id.tv_goods_item_xzzx);
            holder.shareView = (ImageView) convertView.findViewById(R.id.iv_goods_item_share);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder)convertView.getTag();
        }
        final TodaySaleGoods goods = items.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(context,goods.getPic_url(),R.drawable.list_item_img_default,true,holder.imageView);
        holder.titleView.setText(goods.getShow_title());
        holder.priceView.setText(goods.getPrice_desc());
        holder.originalPriceView.setText(goods.getOriginal_price());
        // setFlags replaces the paint flags with strike-through plus anti-alias; reapplying it on
        // each bind is harmless.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        List<String> summaryList = goods.getSummary();
        // Both start null, so a summary list with zero entries or more than two leaves both empty
        // and hides both views.
        String rate = null;
        String tag = null;
        // A null summary list hides both views.
        if(null != summaryList){
            // Example: ["5%"] fills only the rate; ["5%","New"] fills rate and tag; three entries
            // fill neither.
            if(summaryList.size() == 1){
                rate = summaryList.get(0);
            }else if(summaryList.size() == 2){
                rate = summaryList.get(0);
                tag = summaryList.get(1);
            }

            // TextUtils.isEmpty treats null and "" alike, and each view's visibility is set in
            // both branches for recycled rows.
            if(!TextUtils.isEmpty(rate)){
                holder.rateView.setText(rate);
                holder.rateView.setVisibility(View.VISIBLE);
            }else{
                holder.rateView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(tag)){
                holder.tagView.setText(tag);
                holder.tagView.setVisibility(View.VISIBLE);
            }else{
                holder.tagView.setVisibility(View.GONE);
            }
        }else{
            holder.rateView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so a recycled row shares its current item.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItem(goods);
            }
        });

        return convertView;
    }

    private static class GoodsViewHolder{
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView originalPriceView;
        TextView rateView;
        TextView tagView;
        ImageView shareView;
    }
}
