/*
 * Shows a RecyclerView list of CommissionItem entries in two layouts. Items whose isMonthCard is
 * true get a month row with a title and a commission; all others get a normal row with title,
 * commission, date and status. getItemViewType picks the type per item and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder branches on the holder's own view
 * type, so each cast there matches the holder class created for that type.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CommissionItem;

import java.util.List;

public class CommissionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder. Any type other than TYPE_MONTH is built and bound as a normal row.
     */
    private static final int TYPE_MONTH = 0;
    private static final int TYPE_NORMAL = 1;

    private Context context;
    private List<CommissionItem> items;

    public CommissionDetailAdapter(Context context, List<CommissionItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        CommissionItem item = items.get(position);
        if (item.isMonthCard()) {
            return TYPE_MONTH;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MONTH) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.layout_commission_detail_list_item_type_month,
                    parent,
                    false
            );
            return new MonthItemHolder(itemView);
        }

        View itemView = LayoutInflater.from(context).inflate(
                R.layout.layout_commission_detail_list_item_type_normal,
                parent,
                false
        );
        return new NormalItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommissionItem item = items.get(position);
        String title = item.getTitle();

        if (holder.getItemViewType() == TYPE_MONTH) {
            MonthItemHolder monthItemHolder = (MonthItemHolder) holder;

            // For a null or empty title the title view is cleared, so it does not keep whatever
            // text the holder last showed.
            if (!TextUtils.isEmpty(title)) {
                SpannableString string = new SpannableString(title);
                // The text before the first 月 is drawn 1.7 times larger. For example, for the
                // title "12月" indexOf gives 2, so the span covers "12" and the rest keeps the
                // normal size. A title without 月 is shown as plain text.
                int index = title.indexOf("月");
                if (index != -1) {
                    string.setSpan(new RelativeSizeSpan(1.7f), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    monthItemHolder.titleView.setText(string);
                } else {
                    monthItemHolder.titleView.setText(title);
                }
            } else {
                monthItemHolder.titleView.setText(title);
            }

            monthItemHolder.commissionView.setText(item.getCommission());
        } else {
            NormalItemHolder normalItemHolder = (NormalItemHolder) holder;
            normalItemHolder.titleView.setText(item.getTitle());
            normalItemHolder.commissionView.setText(item.getCommission());
            normalItemHolder.dateView.setText(item.getDate());
            normalItemHolder.statusView.setText(item.getStatus());
        }
    }

    /**
     * Holder for the normal layout. It looks up its four text views once in the constructor, so
     * binding only sets text.
     */
    private static class NormalItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView commissionView;
        TextView dateView;
        TextView statusView;

        public NormalItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_commission_detail_list_item_normal_title);
            commissionView = itemView.findViewById(R.id.tv_commission_detail_list_item_normal_commission);
            dateView = itemView.findViewById(R.id.tv_commission_detail_list_item_normal_date);
            statusView = itemView.findViewById(R.id.tv_commission_detail_list_item_normal_status);
        }
    }

    /**
     * Holder for the month layout, with only title and commission views; the date and status of a
     * month item are not shown.
     */
    private static class MonthItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView commissionView;

        public MonthItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_commission_detail_list_item_month_title);
            commissionView = itemView.findViewById(R.id.tv_commission_detail_list_item_month_commission);
        }
    }

}
