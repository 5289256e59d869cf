/*
 * Lists coupon-customer records in a ListView, reusing row views through a holder stored in the
 * view tag. Each row shows pin, type, amount, status and date, and the status text is colored by
 * the record's status code.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CouponCustomer;

import java.util.List;

public class CouponCustomerAdapter extends NjBaseShareAdapter<CouponCustomer> {
    private Context context;

    public CouponCustomerAdapter(Context context, List<CouponCustomer> list) {
        super(list);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponCustomerViewHolder holder;

        // On a row's first use, the layout is inflated once and its five text views are cached in
        // a holder, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_customer_list_item, null);

            holder = new CouponCustomerViewHolder();
            holder.pin = (TextView) convertView.findViewById(R.id.tv_coupon_customer_list_item_pin);
            holder.type = (TextView) convertView.findViewById(R.id.tv_coupon_customer_list_item_type);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_coupon_customer_list_item_amount);
            holder.status = (TextView) convertView.findViewById(R.id.tv_coupon_customer_list_item_status);
            holder.date = (TextView) convertView.findViewById(R.id.tv_coupon_customer_list_item_date);

            convertView.setTag(holder);
        } else {
            holder = (CouponCustomerViewHolder) convertView.getTag();
        }

        CouponCustomer couponCustomer = items.get(position);

        holder.pin.setText(couponCustomer.getPin());
        holder.type.setText(couponCustomer.getCouponTypeDesc());
        holder.amount.setText(couponCustomer.getPriceDesc());

        // Each comparison puts the constant on the left, so a null code raises no exception and
        // falls through to the default dark gray. A color is set in every branch because a
        // recycled row still carries the color of its previous record: a row that showed "overdue"
        // in light gray and is reused for "valid" switches to colorPrimary.
        String code = couponCustomer.getCouponStatusCode();

        if ("used".equals(code)) {
            holder.status.setTextColor(Color.parseColor("#6acf32"));
        } else if ("valid".equals(code)) {
            holder.status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if ("overdue".equals(code)) {
            holder.status.setTextColor(Color.parseColor("#cccccc"));
        } else {
            holder.status.setTextColor(Color.parseColor("#333333"));
        }

        holder.status.setText(couponCustomer.getCouponStatus());

        holder.date.setText(couponCustomer.getCreatedDate());

        return convertView;
    }

    /**
     * Caches a row's text views; one instance lives in each row's tag.
     */
    private static class CouponCustomerViewHolder {
        TextView pin;
        TextView type;
        TextView amount;
        TextView status;
        TextView date;
    }
}
