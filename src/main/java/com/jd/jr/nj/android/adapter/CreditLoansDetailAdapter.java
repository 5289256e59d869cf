/*
 * Shows a list of name/value pairs in a RecyclerView. onCreateViewHolder inflates one row layout
 * per holder, and onBindViewHolder writes the column name and column value of the record at that
 * position into it. The list is held by reference, so changes the caller makes to it show up only
 * after the adapter is notified.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.CreditLoansDetailData;

import java.util.List;

public class CreditLoansDetailAdapter extends RecyclerView.Adapter<CreditLoansDetailAdapter.DetailViewHolder> {
    private Context                     context;
    private List<CreditLoansDetailData> data;

    public CreditLoansDetailAdapter(Context context, List<CreditLoansDetailData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull DetailViewHolder holder, int position) {

        CreditLoansDetailData datas = data.get(position);
        holder.nameView.setText(datas.getColumnName());
        holder.describeView.setText(datas.getColumnValue());
    }

    @androidx.annotation.NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot set to false gives the row layout
        // parameters from the RecyclerView, while the RecyclerView does the attaching itself.
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_credit_loans_detail_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the two text views once per holder, so binding only has to set text.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView describeView;

        public DetailViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.detail_name_tv);
            describeView = itemView.findViewById(R.id.detail_describe_tv);
        }
    }
}
