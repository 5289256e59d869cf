/*
 * Fills grid cells with Product entries. Each cell shows a rounded image loaded from the picture
 * URL with a default placeholder, the hot-sell title, and a share text view whose click hands the
 * product to an optional Callback2 listener. Cell positions go through getRealPosition from
 * GridBaseAdapter before items is indexed. Rows recycle through a ProductHolder stored as the tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Product;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.ResizableRoundedImageView;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;

import java.util.List;

public class ProductGridAdapter extends GridBaseAdapter<Product> {
    /**
     * Optional. It is read when the share view is clicked, so setting it after cells are bound
     * still takes effect; while it is null, clicks do nothing.
     */
    private Callback2<Product> onItemClickListener;

    public ProductGridAdapter(Context context, List<Product> list, int numColumns, int numRows) {
        super(context, list, numColumns, numRows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_tab1_goods_and_product_grid_item,
                    null);
            holder = new ProductHolder();
            holder.imageView = (ResizableRoundedImageView) convertView.findViewById(R.id.iv_home_good_img);
            holder.commissionView = (TextView) convertView.findViewById(R.id.tv_home_good_commission);
            holder.priceLayout = (ViewGroup) convertView.findViewById(R.id.layout_home_good_price);
            holder.shareView = (TextView) convertView.findViewById(R.id.tv_home_good_share);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        int realPosition = getRealPosition(position);
        final Product product = this.items.get(realPosition);
        ImageLoaderUtils.loadImageWithPlaceholder(context,
                product.getPic_url(),
                R.drawable.list_item_img_default,
                true,
                holder.imageView);
        TextViewUtils.setTextOrHide(holder.commissionView, product.getHot_sell_title());
        // The price block is hidden on every bind, so no cell of this grid shows it, recycled or
        // not.
        holder.priceLayout.setVisibility(View.GONE);
        holder.shareView.setText(product.getShow_keynote());
        holder.shareView.setSelected(true);
        // A new listener is set on every bind, so a recycled cell's click always refers to the
        // product it now shows, captured above as final.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onResult(product);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(Callback2<Product> listener) {
        onItemClickListener = listener;
    }

    private static class ProductHolder {
        ResizableRoundedImageView imageView;
        TextView commissionView;
        ViewGroup priceLayout;
        TextView shareView;
    }
}
