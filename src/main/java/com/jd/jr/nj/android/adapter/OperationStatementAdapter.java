/*
 * Adapts a list of OperationStatement entries to a ListView, each row showing the statement's
 * type, amount, time and status description. Count, item and id come straight from the list, with
 * the position used as the id. getView recycles rows through an OperationStatementHolder stored as
 * each row's tag, so views are looked up only when a row is first inflated.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.OperationStatement;

import java.util.List;

public class OperationStatementAdapter extends BaseAdapter {

    private Context context;
    private List<OperationStatement> statements;

    public OperationStatementAdapter(Context context, List<OperationStatement> statements) {
        this.context = context;
        this.statements = statements;
    }

    @Override
    public int getCount() {
        return statements.size();
    }

    @Override
    public Object getItem(int position) {
        return statements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OperationStatementHolder holder;

        // The four lookups rely on findViewById's generic return type, not explicit casts. If a
        // layout view is not a TextView, the assignment throws ClassCastException at run time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_kdb_operation_statement_list_item, null
            );
            holder = new OperationStatementHolder();
            holder.typeView = convertView.findViewById(R.id.tv_kdb_operation_statement_list_item_type);
            holder.amountView = convertView.findViewById(R.id.tv_kdb_operation_statement_list_item_amount);
            holder.timeView = convertView.findViewById(R.id.tv_kdb_operation_statement_list_item_time);
            holder.statusView = convertView.findViewById(R.id.tv_kdb_operation_statement_list_item_status);
            convertView.setTag(holder);
        } else {
            holder = (OperationStatementHolder) convertView.getTag();
        }


        // The list is read at bind time, so changes to it appear after notifyDataSetChanged.
        OperationStatement statement = statements.get(position);

        holder.typeView.setText(statement.getType());
        holder.amountView.setText(statement.getAmount());
        holder.timeView.setText(statement.getTime());
        holder.statusView.setText(statement.getStatus_desc());
        return convertView;
    }

    private static class OperationStatementHolder {
        TextView typeView;
        TextView amountView;
        TextView timeView;
        TextView statusView;
    }
}
