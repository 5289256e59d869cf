/*
 * Adapter for a RecyclerView of insurance orders. onCreateViewHolder inflates a card and caches
 * its child views in InsuranceOrderViewHolder. onBindViewHolder then fills those views from
 * orders.get(i). Each card embeds a ListView, and every bind gives it a new
 * InsuranceOrderFieldAdapter built from the order's fields. The status label's background is
 * tinted with the order's colour string, or with a fixed fallback when that string cannot be
 * parsed.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.InsuranceOrder;
import com.jd.jr.nj.android.bean.InsuranceOrderField;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class InsuranceOrderListAdapter extends RecyclerView.Adapter<InsuranceOrderListAdapter.InsuranceOrderViewHolder> {

    private Context context;
    private List<InsuranceOrder> orders;

    public InsuranceOrderListAdapter(Context context, List<InsuranceOrder> orders){
        this.context = context;
        this.orders = orders;
    }

    @Override
    public InsuranceOrderListAdapter.InsuranceOrderViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing the parent with attachToRoot false lets the item root's layout params be
        // resolved against the RecyclerView, which attaches the view itself later.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_insurance_order_list_item, parent, false);
        InsuranceOrderViewHolder holder = new InsuranceOrderViewHolder(view);
        holder.fieldList = (ListView)view.findViewById(R.id.lv_insurance_order_list_item_field);
        holder.statusView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_order_status);
        holder.imageView = (ImageView)view.findViewById(R.id.iv_insurance_order_list_item_img);
        holder.titleView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_title);
        holder.priceView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_price);
        holder.bottomLeftTitleView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_bottom_left_title);
        holder.bottomLeftValueView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_bottom_left_value);
        holder.bottomRightTitleView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_bottom_right_title);
        holder.bottomRightValueView = (TextView)view.findViewById(R.id.tv_insurance_order_list_item_bottom_right_value);
        return holder;
    }

    @Override
    public void onBindViewHolder(InsuranceOrderListAdapter.InsuranceOrderViewHolder holder, int i) {
        final InsuranceOrder order = orders.get(i);
        // update field list
        List<InsuranceOrderField> fields = order.getOrderFields();
        // A fresh field adapter on each bind ensures a recycled card never keeps showing the
        // previous order's fields.
        InsuranceOrderFieldAdapter adapter = new InsuranceOrderFieldAdapter(context,fields);
        holder.fieldList.setAdapter(adapter);
        // update view
        holder.statusView.setText(order.getPolicyStatus());
        // Fallback tint, kept when the order's colour string cannot be parsed.
        int color = Color.parseColor("#F15353");
        // Color.parseColor throws on a malformed string and also on null; catching Exception
        // covers both, so the fallback colour survives.
        try {
            color = Color.parseColor(order.getPolicyStatusColor());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The cast requires the status view's background to be a StateListDrawable, or it throws
        // ClassCastException; ADD mode adds the chosen colour onto the drawable's pixels.
        StateListDrawable drawable = (StateListDrawable)holder.statusView.getBackground();
        drawable.setColorFilter(color, PorterDuff.Mode.ADD);
        ImageLoaderUtils.loadImageWithPlaceholder(context,order.getProductImgUrl(),R.drawable.list_item_img_default,true,holder.imageView);
        holder.titleView.setText(order.getProductName());
        holder.priceView.setText(order.getPremiumPayMoney());
        holder.bottomLeftTitleView.setText(order.getBottomLeftTitle());
        holder.bottomLeftValueView.setText(order.getBottomLeftValue());
        holder.bottomRightTitleView.setText(order.getBottomRightTitle());
        holder.bottomRightValueView.setText(order.getBottomRightValue());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the card's child views, found once in onCreateViewHolder and reused on every later
     * bind.
     */
    public static class InsuranceOrderViewHolder extends RecyclerView.ViewHolder{
        ListView fieldList;
        TextView statusView;
        ImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView bottomLeftTitleView;
        TextView bottomLeftValueView;
        TextView bottomRightTitleView;
        TextView bottomRightValueView;

        public InsuranceOrderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
