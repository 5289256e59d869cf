/*
 * Shows group-buy goods in one of two row layouts, chosen for all rows at once by the groupMode
 * string, and keeps a once-per-second countdown running over every item. The constructor starts a
 * PausableCountDown whose ticks call updateCountdowns, which lowers each item's remaining seconds
 * and stores an "h:m:s" string back on the item. bindSingleView later splits that string into
 * hour, minute and second fields, while the multiple layout has no countdown fields. Each row's
 * customer list opens and closes through a flag kept on the item plus a full refresh.
 * stopCountdown cancels the timer started in the constructor.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.GoodsGroupDetail;
import com.jd.jr.nj.android.bean.GroupCustomer;
import com.jd.jr.nj.android.ui.view.MyListView;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.PausableCountDown;

import java.util.List;

public class GroupDetailAdapter extends BaseListAdapter<GoodsGroupDetail>{
    private Context context;

    private static final int VIEW_TYPE_SINGLE = 0;
    private static final int VIEW_TYPE_MULTIPLE = 1;

    /**
     * Only the exact value "single" selects the single layout; any other value, including null,
     * falls through to the multiple layout because equals is called on the literal.
     */
    private String groupMode = "multiple";

    private PausableCountDown timer;

    public GroupDetailAdapter(Context context, List<GoodsGroupDetail> items) {
        super(items);
        this.context = context;


        // The timer starts as soon as the adapter is built, so ticks can run before any row is
        // shown; onTick only drives updateCountdowns and onFinish does nothing.
        timer = new PausableCountDown(System.currentTimeMillis(), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdowns();
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    // Decrements each item's remaining seconds and formats it as h:m:s
    private void updateCountdowns(){
        for(GoodsGroupDetail item : items)
        {
            int timeLeft = item.getRemainingTime();
            // Items at zero or below are not decremented again and are shown as "0:0:0", so the
            // count never goes negative.
            if(timeLeft > 0)
            {
                timeLeft --;
                item.setRemainingTime(timeLeft);

                // The value is decremented before formatting and parts are not zero-padded: 3726
                // becomes 3725, giving h = 1, m = 125 / 60 = 2, s = 5, so "1:2:5".
                final long h = timeLeft / 3600;
                final long m = timeLeft % 3600 / 60;
                final int s = timeLeft % 60;
                item.setTimeLeft(String.valueOf(h) + ":" + String.valueOf(m) + ":" + String.valueOf(s));
            }
            else
            {
                item.setTimeLeft("0:0:0");
            }


            // In single mode the whole list is refreshed inside the loop, once per item on every
            // tick; in multiple mode no refresh is requested here.
            if("single".equals(groupMode)) {
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a convertView handed back always
        // carries the holder class stored when that type was inflated.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on groupMode, never on position, so every row shares one layout.
        if("single".equals(groupMode))
            return VIEW_TYPE_SINGLE;
        else
            return VIEW_TYPE_MULTIPLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleGroupHolder singleHolder = null;
        MultipleGroupHolder multipleHolder = null;

        // A new view gets the layout for the current type and caches its child lookups in a holder
        // set as the tag; a recycled view just reads that tag back.
        if(convertView == null){
            if(getItemViewType(position) == VIEW_TYPE_SINGLE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_single_group_detail_list_item, null);
                singleHolder = new SingleGroupHolder();
                singleHolder.image = convertView.findViewById(R.id.iv_single_group_detail_list_item_img);
                singleHolder.title = convertView.findViewById(R.id.tv_single_group_detail_list_item_title);

                singleHolder.setPrice = convertView.findViewById(R.id.tv_single_group_detail_list_item_set_price);
                singleHolder.oriPrice = convertView.findViewById(R.id.tv_single_group_detail_list_item_ori_price);

                singleHolder.restHour = convertView.findViewById(R.id.tv_single_group_detail_list_item_rest_hour);
                singleHolder.restMinute = convertView.findViewById(R.id.tv_single_group_detail_list_item_rest_minute);
                singleHolder.restSecond = convertView.findViewById(R.id.tv_single_group_detail_list_item_rest_second);

                singleHolder.validCount = convertView.findViewById(R.id.tv_single_group_detail_list_item_valid_customer_count);
                singleHolder.setCount = convertView.findViewById(R.id.tv_single_group_detail_list_item_set_count);

                singleHolder.customerDetailButton = convertView.findViewById(R.id.tv_single_group_detail_list_item_customer_detail);

                singleHolder.customerList = convertView.findViewById(R.id.lv_single_group_detail_list_item_customer_list);

                convertView.setTag(singleHolder);
            } else if(getItemViewType(position) == VIEW_TYPE_MULTIPLE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_multiple_group_detail_list_item, null);
                multipleHolder = new MultipleGroupHolder();
                multipleHolder.image = convertView.findViewById(R.id.iv_multiple_group_detail_list_item_img);
                multipleHolder.title = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_title);

                multipleHolder.setPrice = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_set_price);
                multipleHolder.oriPricePrefix = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_ori_price_prefix);
                multipleHolder.oriPrice = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_ori_price);
                multipleHolder.status = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_status);

                multipleHolder.validCount = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_valid_customer_count);
                multipleHolder.setCount = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_set_count);

                multipleHolder.customerDetailButton = convertView.findViewById(R.id.tv_multiple_group_detail_list_item_customer_detail);

                multipleHolder.customerList = convertView.findViewById(R.id.lv_multiple_group_detail_list_item_customer_list);

                convertView.setTag(multipleHolder);
            }
        } else {
            if(getItemViewType(position) == VIEW_TYPE_SINGLE) {
                singleHolder = (SingleGroupHolder)convertView.getTag();
            } else if(getItemViewType(position) == VIEW_TYPE_MULTIPLE) {
                multipleHolder = (MultipleGroupHolder)convertView.getTag();
            }
        }

        // Exactly one holder is non-null here, the one matching the type computed above.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SINGLE:
                bindSingleView(position, singleHolder);
                break;
            case VIEW_TYPE_MULTIPLE:
                bindMultipleView(position, multipleHolder);
                break;
        }


        return convertView;
    }

    /**
     * No refresh is triggered here, so rows keep their old layout and labels until
     * notifyDataSetChanged runs.
     */
    public void setMode(String mode) {
        this.groupMode = mode;
    }

    private void bindSingleView(int position, SingleGroupHolder holder) {
        final GoodsGroupDetail detail = this.items.get(position);
        List<GroupCustomer> customerList = detail.getCustomerList();


        ImageLoaderUtils.loadImageWithPlaceholder(context, detail.getImageUrl(),R.drawable.list_item_img_default,true,  holder.image);
        holder.title.setText(detail.getGoodsName());

        // With a set price, that price gets a yuan sign, the minimum quantity is shown and the
        // original price is struck through; without one, those fields turn INVISIBLE so their
        // space is kept.
        if(!TextUtils.isEmpty(detail.getSetPrice())) {
            holder.setPrice.setText("\u00a5" + detail.getSetPrice());
            holder.setPrice.setVisibility(View.VISIBLE);
            holder.setCount.setText("数量：≥" +  detail.getSetCount());
            holder.setCount.setVisibility(View.VISIBLE);
            holder.oriPrice.setText(detail.getPrice());
            holder.oriPrice.getPaint().setFlags(holder.oriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.setPrice.setVisibility(View.INVISIBLE);
            holder.setCount.setVisibility(View.INVISIBLE);
            holder.oriPrice.setText(detail.getPrice());
            // The strike-through flag must be cleared explicitly, since a recycled row's paint
            // still holds the flag from its previous binding.
            holder.oriPrice.getPaint().setFlags(holder.oriPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The string comes from updateCountdowns and always has three parts; before the first tick
        // it is empty and the fields keep whatever text the recycled view had.
        if(!TextUtils.isEmpty(detail.getTimeLeft()))
        {
            String[] timeLeft = detail.getTimeLeft().split(":");
            holder.restHour.setText(timeLeft[0]);
            holder.restMinute.setText(timeLeft[1]);
            holder.restSecond.setText(timeLeft[2]);
        }

        // groupMode is checked again here only to pick between the two count label wordings.
        if("single".equals(groupMode))
            holder.validCount.setText("组团人数：" + detail.getValidCustomerCount());
        else
            holder.validCount.setText("组品人数：" + detail.getValidCustomerCount());

        if(detail.isCustomerListShow())
            holder.customerList.setVisibility(View.VISIBLE);
        else
            holder.customerList.setVisibility(View.GONE);

        // The toggle button is hidden when there are no customers, so an empty list cannot be
        // opened.
        if(customerList == null || customerList.isEmpty())
            holder.customerDetailButton.setVisibility(View.GONE);
        else
            holder.customerDetailButton.setVisibility(View.VISIBLE);

        if(detail.isCustomerListShow())
            showArrowUp(holder.customerDetailButton);
        else
            showArrowDown(holder.customerDetailButton);

        // The open state lives on the item, not the view, so it survives recycling; the listener
        // is set on every bind so it captures the item now in this row.
        holder.customerDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setCustomerListShow(!detail.isCustomerListShow());
                notifyDataSetChanged();
            }
        });

        // In single mode a customer adapter is attached only when the list is open and non-empty;
        // otherwise the inner list keeps its previous adapter.
        if(customerList != null && !customerList.isEmpty() && detail.isCustomerListShow()) {
            GroupCustomerAdapter customerAdapter = new GroupCustomerAdapter(context, detail);
            holder.customerList.setAdapter(customerAdapter);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
     * size first; the arrow goes on the right side of the text.
     */
    private void showArrowUp(TextView textView) {
        Drawable arrow = context.getResources().getDrawable(R.drawable.classify_up);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        textView.setCompoundDrawables(null, null, arrow, null);
    }

    /**
     * Binds a row of the multiple layout; it matches bindSingleView except that it sets a price
     * prefix and a status text and has no countdown fields.
     */
    private void bindMultipleView(int position, MultipleGroupHolder holder) {
        final GoodsGroupDetail detail = this.items.get(position);
        List<GroupCustomer> customerList = detail.getCustomerList();


        ImageLoaderUtils.loadImageWithPlaceholder(context, detail.getImageUrl(),R.drawable.list_item_img_default,true,  holder.image);
        holder.title.setText(detail.getGoodsName());

        if(!TextUtils.isEmpty(detail.getSetPrice())) {
            holder.setPrice.setText("\u00a5" + detail.getSetPrice());
            holder.setPrice.setVisibility(View.VISIBLE);
            holder.setCount.setText("数量：≥" +  detail.getSetCount());
            holder.setCount.setVisibility(View.VISIBLE);
            // The prefix wording changes with the set price; in the no-set-price case the yuan
            // sign is part of the prefix rather than the price text.
            holder.oriPricePrefix.setText("京东价：");
            holder.oriPrice.setText(detail.getPrice());
            holder.oriPrice.getPaint().setFlags(holder.oriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.setPrice.setVisibility(View.INVISIBLE);
            holder.setCount.setVisibility(View.INVISIBLE);
            holder.oriPricePrefix.setText("原价：\u00a5");
            holder.oriPrice.setText(detail.getPrice());
            holder.oriPrice.getPaint().setFlags(holder.oriPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }


        if("single".equals(groupMode))
            holder.validCount.setText("组团人数：" + detail.getValidCustomerCount());
        else
            holder.validCount.setText("组品人数：" + detail.getValidCustomerCount());

        holder.status.setText(detail.getGoodsStatusName());

        if(detail.isCustomerListShow())
            holder.customerList.setVisibility(View.VISIBLE);
        else
            holder.customerList.setVisibility(View.GONE);

        if(customerList == null || customerList.isEmpty())
            holder.customerDetailButton.setVisibility(View.GONE);
        else
            holder.customerDetailButton.setVisibility(View.VISIBLE);

        if(detail.isCustomerListShow())
            showArrowUp(holder.customerDetailButton);
        else
            showArrowDown(holder.customerDetailButton);


        holder.customerDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setCustomerListShow(!detail.isCustomerListShow());
                notifyDataSetChanged();
            }
        });


        // Unlike the single layout, a customer adapter is attached whenever the list is non-empty,
        // whether or not it is open.
        if(customerList != null && !customerList.isEmpty()) {
            GroupCustomerAdapter customerAdapter = new GroupCustomerAdapter(context, detail);
            holder.customerList.setAdapter(customerAdapter);
        }
    }

    /**
     * Same bounds handling as showArrowUp, with the down arrow marking a closed list.
     */
    private void showArrowDown(TextView textView) {
        Drawable arrow = context.getResources().getDrawable(R.drawable.classify_down);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        textView.setCompoundDrawables(null, null, arrow, null);
    }

    public void stopCountdown(){
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Caches the single layout's child views so rebinding skips findViewById; customerList is the
     * nested list the toggle opens.
     */
    private static class SingleGroupHolder{
        ImageView image;
        TextView title;
        TextView setPrice;
        TextView oriPrice;
        TextView restHour;
        TextView restMinute;
        TextView restSecond;
        TextView validCount;
        TextView setCount;
        TextView customerDetailButton;
        MyListView customerList;
    }

    /**
     * Holder for the multiple layout, with a price prefix and status text in place of the
     * countdown fields.
     */
    private static class MultipleGroupHolder{
        ImageView image;
        TextView title;
        TextView setPrice;
        TextView oriPricePrefix;
        TextView oriPrice;
        TextView status;
        TextView validCount;
        TextView setCount;
        TextView customerDetailButton;
        MyListView customerList;
    }
}
