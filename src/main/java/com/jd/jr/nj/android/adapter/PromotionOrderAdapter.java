/*
 * Renders promotion orders in a list, recycling rows through an OrderViewHolder stored as the view
 * tag. Each row shows the order id, time and status, with the status badge tinted from the order's
 * colour string. It also shows the SKU image, name, price and quantity. The failure cause and
 * return quantity go through TextViewUtils.setTextOrHide. A commission block is shown or hidden
 * from the commission rate alone.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.PromotionOrder;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;

import java.util.List;

public class PromotionOrderAdapter extends BaseListAdapter<PromotionOrder> {

    private Context context;
    private boolean isCommissionVisible;

    public PromotionOrderAdapter(Context context, List<PromotionOrder> orders) {
        super(orders);
        this.context = context;
    }

    public PromotionOrderAdapter(Context context, List<PromotionOrder> orders, boolean isCommissionVisible) {
        super(orders);
        this.context = context;
        this.isCommissionVisible = isCommissionVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_promotion_order_list_item,null);
            holder = new OrderViewHolder();
            holder.orderIdView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_order_id);
            holder.orderTimeView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_order_time);
            holder.orderStatusView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_order_status);
            holder.failureCauseView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_failure_cause);
            holder.skuImgView = (ImageView)convertView.findViewById(R.id.iv_promotion_order_list_item_img);
            holder.skuNameView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_name);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_price);
            holder.numberView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_number);
            holder.returnNumberView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_return_number);
            holder.commissionLayout = (ViewGroup)convertView.findViewById(R.id.layout_promotion_order_list_item_commission);
            holder.commissionRateView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_commission_rate);
            holder.commissionAmountView = (TextView)convertView.findViewById(R.id.tv_promotion_order_list_item_commission_amount);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder)convertView.getTag();
        }
        // Every view is rewritten below on each bind, since a recycled row still holds the
        // previous order's text and visibility.
        PromotionOrder order = items.get(position);
        // update views
        holder.orderIdView.setText(order.getOrderId());
        holder.orderTimeView.setText(order.getOrderTime());
        holder.orderStatusView.setText(order.getOrderStatus());
        // Fallback badge colour, kept when the order's colour value cannot be parsed.
        int color = Color.parseColor("#F4A460");
        // Color.parseColor throws for null as well as for a malformed string; catching Exception
        // keeps the fallback in both cases.
        try{
            color = Color.parseColor(order.getColorValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The badge background must be a StateListDrawable, or the cast throws ClassCastException;
        // ADD mode adds the chosen colour onto the drawable.
        StateListDrawable drawable = (StateListDrawable)holder.orderStatusView.getBackground();
        drawable.setColorFilter(color, PorterDuff.Mode.ADD);
        // The same helper handles both optional fields, the failure cause here and the return
        // quantity below.
        TextViewUtils.setTextOrHide(holder.failureCauseView, order.getFailureCause());
        ImageLoaderUtils.loadImageWithPlaceholder(context, order.getSkuImg(), R.drawable.list_item_img_default, true, holder.skuImgView);
        holder.skuNameView.setText(order.getSkuName());
        holder.priceView.setText(order.getActualCosPrice());
        holder.numberView.setText(order.getSkuNum());
        TextViewUtils.setTextOrHide(holder.returnNumberView, order.getSkuReturnNum());

        // Only the rate decides whether the commission block shows; a null or empty rate hides the
        // whole group, including the amount.
        if (TextUtils.isEmpty(order.getCommissionRate())){
            holder.commissionLayout.setVisibility(View.GONE);
        } else {
            holder.commissionLayout.setVisibility(View.VISIBLE);
            holder.commissionRateView.setText(order.getCommissionRate());
            // The amount line is the describe text directly followed by the commission, so a
            // describe of "Est. " and a commission of "12.50" give "Est. 12.50"; a null part is
            // inserted as the text null by Java string concatenation.
            holder.commissionAmountView.setText(order.getPaymentCommissionDescribe()+order.getCommission());
        }

        return convertView;
    }

    /**
     * Caches a row's twelve child views so they are looked up once per inflated row.
     */
    private static class OrderViewHolder{
        TextView orderIdView;
        TextView orderTimeView;
        TextView orderStatusView;
        TextView failureCauseView;
        ImageView skuImgView;
        TextView skuNameView;
        TextView priceView;
        TextView numberView;
        TextView returnNumberView;
        ViewGroup commissionLayout;
        TextView commissionRateView;
        TextView commissionAmountView;
    }
}
