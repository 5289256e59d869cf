/*
 * Fills grid cells with sale goods: an image, commission rate, activity price, struck-through
 * original price and a share label, using the items and context kept by the base class. Cells are
 * reused through a holder in the view tag. A tap on the share view hands that cell's goods to the
 * callback set with setItemClickListener.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.TodaySaleGoods;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.ResizableRoundedImageView;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;

import java.util.List;

public class TodaySaleGoodsAdapter2 extends GridBaseAdapter<TodaySaleGoods> {
    private Callback2<TodaySaleGoods> itemClickListener;

    public TodaySaleGoodsAdapter2(Context context, List<TodaySaleGoods> items, int verticalSpacing, int horizontalSpacing) {
        super(context, items, verticalSpacing, horizontalSpacing);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab1_goods_and_product_grid_item, null);

            holder = new GoodsViewHolder();
            holder.image = (ResizableRoundedImageView) convertView.findViewById(R.id.iv_home_good_img);
            holder.commission = (TextView) convertView.findViewById(R.id.tv_home_good_commission);
            holder.activityPrice = (TextView) convertView.findViewById(R.id.tv_home_good_activity_price);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_home_good_original_price);
            holder.share = (TextView) convertView.findViewById(R.id.tv_home_good_share);
            // The layout's own share text is saved once per cell, so it can be put back later for
            // goods that have no summary entries.
            holder.defaultShareText = holder.share.getText();

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // The grid position is mapped through getRealPosition before indexing items.
        final TodaySaleGoods goods = items.get(getRealPosition(position));

        ImageLoaderUtils.loadImageWithPlaceholder(context, goods.getPic_url(), R.drawable.list_item_img_default, true, holder.image);
        TextViewUtils.setTextOrHide(holder.commission, goods.getCommission_rate());
        holder.activityPrice.setText(goods.getPrice_desc());
        holder.originalPrice.setText(goods.getOriginal_price());
        // The strike-through flag is ORed into the existing paint flags, so the other flags stay
        // set. Repeating it on a recycled cell changes nothing.
        holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.share.setSelected(true);
        List<String> tags = goods.getSummary();
        // Only the first summary entry is shown on the share view; a null or empty list restores
        // the layout's label.
        if (tags != null && tags.size() > 0) {
            holder.share.setText(tags.get(0));
        } else {
            holder.share.setText(holder.defaultShareText);
        }
        // The handler is replaced on every bind so that it captures the goods now shown. The
        // listener field is read when the tap happens, so the listener may be set after binding.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult(goods);
                }
            }
        });

        return convertView;
    }

    public void setItemClickListener(Callback2<TodaySaleGoods> listener) {
        itemClickListener = listener;
    }

    /**
     * Caches a cell's views together with its original share text; one instance is kept in each
     * cell's tag.
     */
    private static class GoodsViewHolder {
        ResizableRoundedImageView image;
        TextView commission;
        TextView activityPrice;
        TextView originalPrice;
        TextView share;
        CharSequence defaultShareText;
    }
}
