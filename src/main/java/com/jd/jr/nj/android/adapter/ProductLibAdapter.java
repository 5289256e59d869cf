/*
 * Adapts commission records to ListView rows. Each row shows a product image loaded through
 * ImageLoaderUtils with a placeholder, plus name, commission and order time as text. The row view
 * the list passes in is reused when there is one.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CommissionDetail;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 推广费用明细：商品图、名称、佣金、下单时间
 */
public class ProductLibAdapter extends BaseListAdapter<CommissionDetail> {

    private final Context context;

    public ProductLibAdapter(Context context, List<CommissionDetail> details) {
        super(details);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when the list has no view to recycle.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_lib, parent, false);
        }
        CommissionDetail detail = items.get(position);
        // The image is requested on every bind so a recycled row's picture is replaced, with
        // list_item_img_default given as the placeholder.
        ImageLoaderUtils.loadImageWithPlaceholder(context, detail.getImageUrl(), R.drawable.list_item_img_default, false,
                (ImageView) convertView.findViewById(R.id.iv_product_lib_pic));
        ((TextView) convertView.findViewById(R.id.tv_product_lib_name)).setText(detail.getSkuName());
        ((TextView) convertView.findViewById(R.id.tv_product_lib_commission)).setText(detail.getCommission());
        ((TextView) convertView.findViewById(R.id.tv_product_lib_time)).setText(detail.getOrderTime());
        return convertView;
    }
}
