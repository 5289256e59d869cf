/*
 * Lists clients with their mobile number and binding status. Each value follows a fixed Chinese
 * label, and rows are reused through a holder stored in the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.OutOfMyClient;

import java.util.List;

public class OutOfClientAdapter extends BaseAdapter {
    private Context context;
    private List<OutOfMyClient> clients;

    public OutOfClientAdapter(Context context, List<OutOfMyClient> clients) {
        this.context = context;
        this.clients = clients;
    }

    @Override
    public int getCount() {
        return clients.size();
    }

    @Override
    public Object getItem(int position) {
        return clients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutOfClientViewHolder holder;

        // The row layout is inflated and its two text views are looked up only when no recycled
        // row is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab1_out_of_my_client_list_item, null);

            holder = new OutOfClientViewHolder();

            holder.mobileView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_not_mine_list_item_mobile);
            holder.bindStatusView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_not_mine_list_item_bind_status);

            convertView.setTag(holder);
        } else {
            holder = (OutOfClientViewHolder) convertView.getTag();
        }

        OutOfMyClient client = clients.get(position);

        // The labels read "mobile number" and "binding status". String concatenation turns a null
        // value into the text "null" after the label.
        holder.mobileView.setText("手机号：" + client.getMobile());
        holder.bindStatusView.setText("绑定状态：" + client.getBindStatus());

        return convertView;
    }

    /**
     * Caches a row's two text views and is kept in the row's tag.
     */
    private static class OutOfClientViewHolder {
        TextView mobileView;
        TextView bindStatusView;
    }
}
