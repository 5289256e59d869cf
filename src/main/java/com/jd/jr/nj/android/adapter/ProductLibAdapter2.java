/*
 * Lists Product entries with a picture, title, introduction, an optional keynote line and a share
 * button. Tapping share passes the row's product to shareItem, inherited from NjBaseShareAdapter,
 * so the sharing itself happens outside this class.
 */
package com.jd.jr.nj.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Product;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 商品库列表适配器
 *
 */
public class ProductLibAdapter2 extends NjBaseShareAdapter<Product> {

    private Context context;

    public ProductLibAdapter2(Context context, List<Product> items) {
        super(items);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductLibViewHolder holder;
        // Views are looked up once for a newly inflated row and cached in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_make_money_product_lib_list_item, null);
            holder = new ProductLibViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_product_lib_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_product_lib_item_title);
            holder.introView = (TextView) convertView.findViewById(R.id.tv_product_lib_item_content);
            holder.feeView = (TextView) convertView.findViewById(R.id.tv_product_lib_item_fee);
            holder.shareView = (ImageView) convertView.findViewById(R.id.iv_product_lib_item_share);
            convertView.setTag(holder);
        } else {
            holder = (ProductLibViewHolder) convertView.getTag();
        }

        final Product product = items.get(position);
        // The picture is requested on every bind with list_item_img_default as the placeholder, so
        // a recycled row does not keep the previous product's image.
        ImageLoaderUtils.loadImageWithPlaceholder(context, product.getPic_url(),
                R.drawable.list_item_img_default, true, holder.picView);
        holder.titleView.setText(product.getShow_title());
        holder.introView.setText(product.getShow_introduction());

        // The keynote line is optional. When it is empty the view turns INVISIBLE, keeping its
        // space in the row; otherwise it is shown with the text.
        String keyNote = product.getShow_keynote();
        if (TextUtils.isEmpty(keyNote)) {
            holder.feeView.setVisibility(View.INVISIBLE);
        } else {
            holder.feeView.setVisibility(View.VISIBLE);
            holder.feeView.setText(keyNote);
        }
        // The share listener is replaced on every bind and captures this row's product, so a
        // recycled row shares the product it now shows.
        holder.shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareItem(product);
            }
        });

        return convertView;
    }

    /**
     * 物品列表ViewHolder
     */
    private static class ProductLibViewHolder {

        ImageView picView;

        TextView titleView;

        TextView introView;

        TextView feeView;

        ImageView shareView;

    }

}
