/*
 * Feeds credit loan orders to a RecyclerView: each row shows the creation time, order number, lent
 * amount and status of one CreditLoansData. Tapping either the row or its arrow reports that
 * order's id through OrderClickListener. The adapter keeps the list reference it was given, so the
 * list's contents at bind time decide what rows show, and getItemCount reads its size on each
 * call.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CreditLoansData;

import java.util.List;

public class CreditLoansAdapter extends RecyclerView.Adapter<CreditLoansAdapter.CreditLoanViewHolder> {

    private List<CreditLoansData> items;
    private Context context;
    private OrderClickListener listener;

    /**
     * Receives the id of the order whose row or arrow was tapped.
     */
    public interface OrderClickListener{

        void onOrderClick(String id);
    }

    /**
     * Both click handlers call the listener without a null check, so it is expected to be set
     * before rows can be tapped.
     */
    public void setListener(OrderClickListener listener) {
        this.listener = listener;
    }

    public CreditLoansAdapter(Context context, List<CreditLoansData> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CreditLoanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against the parent but not attached (false), so its layout params
        // come from the RecyclerView while the RecyclerView adds the view itself.
        return new CreditLoanViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_credit_loans_list_item, parent, false));
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CreditLoanViewHolder holder, int position) {

        final CreditLoansData item = items.get(position);
        holder.dateView.setText(item.getCreatedTime());
        // Order number and amount get fixed Chinese labels in front. Date and status are shown as
        // the bean returns them.
        holder.orderNumberView.setText("订单号："+item.getOrderNo());
        holder.amountView.setText("放款金额："+item.getAmount());
        holder.statusView.setText(item.getStatus());
        // Listeners are set on every bind because holders are reused. Each one captures the item
        // for this position, so a reused holder reports the new item's id.
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderClick(item.getId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderClick(item.getId());
            }
        });
    }

    public class CreditLoanViewHolder extends RecyclerView.ViewHolder{

        private TextView orderNumberView;

        private TextView amountView;

        private TextView dateView;

        private ImageView arrowView;

        private TextView statusView;

        /**
         * Looks up the five child views once per holder, so binding only sets text and listeners.
         */
        public CreditLoanViewHolder(@NonNull View itemView) {

            super(itemView);
            orderNumberView = itemView.findViewById(R.id.credit_item_order_number);
            amountView = itemView.findViewById(R.id.credit_item_order_sum);
            dateView = itemView.findViewById(R.id.credit_item_order_date);
            arrowView = itemView.findViewById(R.id.credit_item_order_right_arrow);
            statusView = itemView.findViewById(R.id.credit_item_order_state);
        }
    }
}
