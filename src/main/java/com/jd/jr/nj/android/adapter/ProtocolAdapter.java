/*
 * Lists Protocol entries by name in a ListView, using the position as the item id. Each row caches
 * its one title view in a ProtocolHolder tag. getCount, getItem and getView read the same list at
 * call time, so the caller must call notifyDataSetChanged after changing it.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Protocol;

import java.util.List;

public class ProtocolAdapter extends BaseAdapter {

    private Context context;
    private List<Protocol> protocols;

    public ProtocolAdapter(Context context, List<Protocol> protocols) {
        this.context = context;
        this.protocols = protocols;
    }

    @Override
    public int getCount() {
        return protocols.size();
    }

    @Override
    public Object getItem(int position) {
        return protocols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProtocolHolder holder;
        // Only newly inflated rows look up the title view; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_kdb_protocol_list_item, null
            );
            holder = new ProtocolHolder();
            holder.titleView = convertView.findViewById(R.id.tv_kdb_protocol_list_item_title);
            convertView.setTag(holder);
        }else{
            holder = (ProtocolHolder) convertView.getTag();
        }


        Protocol protocol = protocols.get(position);
        holder.titleView.setText(protocol.getName());
        return convertView;
    }

    private static class ProtocolHolder{
        TextView titleView;
    }
}
