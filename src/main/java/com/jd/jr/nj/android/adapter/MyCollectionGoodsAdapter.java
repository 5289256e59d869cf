/*
 * Binds saved JdGoodsCollection entries to rows that switch between a browsing mode and a SHARE
 * selection mode. getView reuses rows through a view-holder tag. In SHARE mode it shows a checkbox
 * bound to each item's checked flag; otherwise it shows a per-row share button that passes the
 * item to the inherited shareItem. setListState changes the mode and rebinds the visible rows.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.JdGoodsCollection;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;

import java.util.List;

public class MyCollectionGoodsAdapter extends NjBaseShareAdapter<JdGoodsCollection> {

    private Context context;

    /**
     * Starts in VIEW; only SHARE is tested for, so any other value renders the same as VIEW.
     */
    private ListState listState = ListState.VIEW;

    public MyCollectionGoodsAdapter(Context context, List<JdGoodsCollection> data) {
        super(data);
        this.context = context;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so checkboxes and share buttons swap at once.
     */
    public void setListState(ListState listState) {
        this.listState = listState;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCollectionGoodsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_collection_goods_list_item, null);
            viewHolder = new MyCollectionGoodsViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_my_collection_list_item_check);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_my_collection_list_item_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_my_collection_list_item_title);
            viewHolder.commission = (TextView) convertView.findViewById(R.id.tv__my_collection_list_item_commission);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv__my_collection_list_item_price);
            viewHolder.shareLayout = (ViewGroup) convertView.findViewById(R.id.layout_my_collection_list_item_share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCollectionGoodsViewHolder) convertView.getTag();
        }


        final JdGoodsCollection goodsCollection = items.get(position);
        // In SHARE mode the share button is set INVISIBLE rather than GONE, so it keeps its space
        // in the row; both branches set both views, so a recycled row drops its earlier mode.
        if (listState == ListState.SHARE) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.shareLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.shareLayout.setVisibility(View.VISIBLE);
        }
        viewHolder.checkBox.setChecked(goodsCollection.isChecked());
        ImageLoaderUtils.loadImageWithPlaceholder(context, goodsCollection.getImgUrl(),
                R.drawable.list_item_img_default, true, viewHolder.image);
        viewHolder.title.setText(goodsCollection.getTitle());
        // The commission text goes through setTextOrHide, while title and price are always
        // overwritten.
        TextViewUtils.setTextOrHide(viewHolder.commission, goodsCollection.getCommissionDesc());
        viewHolder.price.setText(goodsCollection.getPrice());

        // The listener is replaced on each bind, so a recycled row shares the item now at its
        // position.
        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(goodsCollection);
            }
        });
        return convertView;
    }

    private static class MyCollectionGoodsViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView title;
        TextView commission;
        TextView price;
        ViewGroup shareLayout;
    }
}
