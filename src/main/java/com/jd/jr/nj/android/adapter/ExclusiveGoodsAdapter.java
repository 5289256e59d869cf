/*
 * Lays out StationExclusiveGoods two to a list row: row n shows the goods at indexes 2n and 2n+1,
 * and when the count is odd the last row hides its second card. bindGoods fills each card's
 * picture, optional top tag, title and price or commission section. Two separate callbacks are
 * exposed: the ExclusiveGoodsClickListener from setGoodsListener fires when a card is tapped, and
 * the Callback2 from setGoodsCallback fires when a card's share text is tapped. Either may be left
 * unset.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.StationExclusiveGoods;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.ResizableRoundedImageView;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class ExclusiveGoodsAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; the row count and each row's goods are read from it on every call.
     */
    private List<StationExclusiveGoods> goods;

    /**
     * Receives taps on a whole card; set by setGoodsListener.
     */
    private ExclusiveGoodsClickListener listener;

    /**
     * Receives taps on a card's share text; set by setGoodsCallback.
     */
    private Callback2<StationExclusiveGoods> goodsListener;

    public ExclusiveGoodsAdapter(Context context,List<StationExclusiveGoods> goods){

        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // Two goods per row, rounded up: 5 goods give 5/2+1 = 3 rows, 4 goods give 2 rows, and an
        // empty list gives 0.
        int count = goods.size();
        return count%2 ==0 ? count/2 : count/2+1;
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExclusiveGoodsViewHolder holder;
        // The views for both halves are looked up once for a new row and cached in the tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.layout_tab2_goods_list_item,null);
            holder = new ExclusiveGoodsViewHolder();

            holder.firstItem = (ViewGroup) convertView.findViewById(R.id.layout_tab2_list_item_item1);
            holder.firstPicture = (ResizableRoundedImageView) convertView.findViewById(R.id.iv_tab2_list_item_pic1);
            holder.firstTopTag = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_top_tag1);
            holder.firstTitle = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_title1);
            holder.firstPriceAndRate = (ViewGroup) convertView.findViewById(R.id.layout_tab2_list_item_price_and_rate1);
            holder.firstPrice = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_price1);
            holder.firstCommissionRate = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_commission_rate1);
            holder.firstShare = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_share1);


            holder.secondItem = (ViewGroup) convertView.findViewById(R.id.layout_tab2_list_item_item2);
            holder.secondPicture =(ResizableRoundedImageView) convertView.findViewById(R.id.iv_tab2_list_item_pic2);
            holder.secondTopTag = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_top_tag2);
            holder.secondTitle = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_title2);
            holder.secondPriceAndRate = (ViewGroup) convertView.findViewById(R.id.layout_tab2_list_item_price_and_rate2);
            holder.secondPrice = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_price2);
            holder.secondCommissionRate = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_commission_rate2);
            holder.secondShare = (TextView) convertView.findViewById(R.id.tv_tab2_list_item_share2);

            convertView.setTag(holder);
        }else{
            holder = (ExclusiveGoodsViewHolder)convertView.getTag();
        }


        // Row p always has a first card at index 2p, which exists because getCount rounds up.
        final StationExclusiveGoods firstGoods = goods.get(2* position);

        bindGoods(firstGoods,holder.firstPicture,holder.firstTopTag,holder.firstTitle,holder.firstPriceAndRate,
                holder.firstPrice,holder.firstCommissionRate,holder.firstShare);

        // Listeners are replaced on each bind and capture this row's goods, so a recycled row
        // reports what it now shows. The null checks let callers leave either callback unset.
        holder.firstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onGoodsClick(firstGoods);
                }
            }
        });
        holder.firstShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsListener != null){
                    goodsListener.onResult(firstGoods);
                }
            }
        });

        // Only the last row of an odd-sized list lacks a second goods: for row 2 of 5 goods, 2*2+1
        // equals 5. INVISIBLE keeps the empty card's space instead of collapsing it.
        if (2*position+1 == goods.size()){
            holder.secondItem.setVisibility(View.INVISIBLE);
        }else {
            // Visibility is restored here because a recycled row may come from an odd last row
            // whose second card was hidden.
            holder.secondItem.setVisibility(View.VISIBLE);

            final StationExclusiveGoods secondGoods = goods.get(2*position+1);
            bindGoods(secondGoods,holder.secondPicture,holder.secondTopTag,holder.secondTitle,holder.secondPriceAndRate,
                    holder.secondPrice,holder.secondCommissionRate,holder.secondShare);
            holder.secondItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onGoodsClick(secondGoods);
                    }
                }
            });
            holder.secondShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsListener != null){
                        goodsListener.onResult(secondGoods);
                    }
                }
            });
        }



        return convertView;
    }

    /**
     * Sets the card-tap listener; the share-tap callback is set separately by setGoodsCallback.
     */
    public void setGoodsListener(ExclusiveGoodsClickListener listener){

        this.listener = listener;

    }

    public interface ExclusiveGoodsClickListener{

        void onGoodsClick(StationExclusiveGoods goods);
    }


    public void setGoodsCallback(Callback2<StationExclusiveGoods> callback){

        this.goodsListener = callback;
    }


    private static class ExclusiveGoodsViewHolder{

        ViewGroup firstItem;

        ResizableRoundedImageView firstPicture;

        TextView firstTopTag;
        TextView firstTitle;
        TextView firstPrice;
        TextView firstCommissionRate;
        ViewGroup firstPriceAndRate;
        TextView firstShare;




        ViewGroup secondItem;
        ResizableRoundedImageView secondPicture;
        TextView secondTopTag;
        TextView secondTitle;
        TextView secondPrice;
        TextView secondCommissionRate;
        ViewGroup secondPriceAndRate;
        TextView secondShare;


    }


    /**
     * Fills one card's views from goods. A null goods leaves the views as they were.
     */
    private void bindGoods(StationExclusiveGoods goods, ImageView picture, TextView topTag, TextView title, ViewGroup priceAndRate, TextView price, TextView commissionRate, TextView share){

        if (goods == null){
            return;
        }
        ImageLoaderUtils.loadImageWithPlaceholder(context,goods.getMobile_picLink(),R.drawable.list_item_img_default,true,picture);

        String topString = goods.getTop_copywriting();
        // When the goods has no top copywriting, the top tag is GONE and takes no space.
        if (!TextUtils.isEmpty(topString)){
            topTag.setText(topString);
            topTag.setVisibility(View.VISIBLE);
        }else {
            topTag.setVisibility(View.GONE);
        }

        title.setText(goods.getGoods_name());

        // The price is shown as a yen sign followed by the raw jd_price string, e.g. "¥59.9".
        price.setText(String.format("¥%s", goods.getJd_price()));


        String commission_desc = goods.getCommission_desc();
        // A non-empty biz_url hides the price-and-rate block and puts the commission description
        // in the share text, or the fixed share label when that description is empty. Otherwise
        // the price and rate stay visible, the share text comes from share_desc, and the
        // commission rate appears only when a description exists.
        if (!TextUtils.isEmpty(goods.getBiz_url())){
            priceAndRate.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(commission_desc)){
               share.setText(commission_desc);
            }else {
                share.setText("分享");
            }
        }else {
            priceAndRate.setVisibility(View.VISIBLE);
            share.setText(goods.getShare_desc());
            if (!TextUtils.isEmpty(commission_desc)){
                commissionRate.setText(commission_desc);
                commissionRate.setVisibility(View.VISIBLE);
            }else {
                commissionRate.setVisibility(View.GONE);
            }
        }

    }

}
