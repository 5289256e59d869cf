/*
 * Lists monthly commission entries in a RecyclerView and styles each one by its checked flag.
 * onCreateViewHolder installs one click listener per holder. That listener reports the holder's
 * current adapter position to the IntCallback set through setOnMonthClickListener. The adapter
 * only reads isChecked; marking a month as checked and refreshing the list must happen outside it.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CommissionMonthly;
import com.jd.jr.nj.android.listener.IntCallback;

import java.util.List;

public class PromotionExpenseMonthAdapter extends RecyclerView.Adapter<PromotionExpenseMonthAdapter.MonthViewHolder> {
    private Context context;
    private List<CommissionMonthly> monthlyList;

    /**
     * Null until setOnMonthClickListener is called; taps on items are ignored while it is null.
     */
    private IntCallback clickListener;

    public PromotionExpenseMonthAdapter(Context context, List<CommissionMonthly> monthlyList){
        this.context = context;
        this.monthlyList = monthlyList;
    }

    @Override
    public PromotionExpenseMonthAdapter.MonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_promotion_expense_month_item, viewGroup, false);
        MonthViewHolder holder = new MonthViewHolder(itemView);
        holder.rootView = itemView;
        holder.dateView = (TextView)itemView.findViewById(R.id.tv_promotion_expense_month_date);
        holder.commissionView = (TextView)itemView.findViewById(R.id.tv_promotion_expense_month_commission);
        holder.statusView = (TextView)itemView.findViewById(R.id.tv_promotion_expense_month_status);
        // Installed once per holder rather than on each bind, so the position has to be looked up
        // when the tap happens instead of being captured.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reflects moves since the last bind and returns -1
                // (NO_POSITION) while the holder is being removed or a data change awaits layout;
                // the check below drops those taps.
                int position = holder.getAdapterPosition();
                if (clickListener != null && position >= 0){
                    clickListener.onResult(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PromotionExpenseMonthAdapter.MonthViewHolder holder, int position) {
        CommissionMonthly monthly = monthlyList.get(position);
        holder.commissionView.setText(monthly.getCommission());
        holder.statusView.setText(monthly.getStatus());
        holder.dateView.setText(monthly.getDate());
        // Each branch sets the background and all three text colours, because a recycled holder
        // otherwise keeps whatever the previous bind applied.
        if (monthly.isChecked()){
            holder.rootView.setBackgroundResource(R.drawable.xml_bg_promotion_expense_month_checked);
            holder.commissionView.setTextColor(Color.WHITE);
            holder.statusView.setTextColor(Color.parseColor("#ccffffff"));
            holder.dateView.setTextColor(Color.parseColor("#ccffffff"));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.xml_bg_promotion_expense_month_unchecked);
            holder.commissionView.setTextColor(Color.parseColor("#cc333333"));
            holder.statusView.setTextColor(Color.parseColor("#99333333"));
            holder.dateView.setTextColor(Color.parseColor("#99333333"));
        }
    }

    /**
     * Declared as an inner (non-static) class, so each holder keeps a reference to its adapter;
     * the fields are filled in onCreateViewHolder.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView dateView;
        TextView commissionView;
        TextView statusView;

        public MonthViewHolder(View itemView){
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return monthlyList.size();
    }

    public void setOnMonthClickListener(IntCallback listener){
        this.clickListener = listener;
    }
}
