/*
 * Renders each coupon of the inherited item list as a CouponView inflated from a layout, and
 * passes a coupon's delete action to one listener as the row position. Callers register that
 * listener with setOnDeleteListener, and the position passed is the one captured when the row was
 * built.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Coupon;
import com.jd.jr.nj.android.ui.view.CouponView;

import java.util.List;

public class CouponAdapter extends NjBaseShareAdapter<Coupon> {
    private Context context;
    private OnCouponDeleteListener deleteListener;

    public CouponAdapter(Context context, List<Coupon> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_coupon_list_item, null);

        final CouponView couponView = (CouponView) root.findViewById(R.id.cv_coupon_list_item);
        couponView.setCoupon(items.get(position));
        couponView.setOnDeleteListener(new CouponView.OnDeleteListener() {
            @Override
            public void onDelete() {
                // The listener field is read when the delete fires, so a listener set after the
                // rows were built still receives the event.
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });

        return root;
    }

    public void setOnDeleteListener(OnCouponDeleteListener listener) {
        deleteListener = listener;
    }

    public interface OnCouponDeleteListener {
        void onDelete(int position);
    }
}
