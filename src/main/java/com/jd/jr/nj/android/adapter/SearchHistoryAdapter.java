/*
 * Shows saved search strings, each row with a delete area that reports the row's position to a
 * DeleteClickListener. The adapter never changes the list itself; the listener's owner removes the
 * entry and refreshes the list.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<String> {
    /** 删除按钮的点击监听器 */
    private DeleteClickListener clickListener;

    private Context context;

    /**
     * Implementations receive the position of the row that was tapped at the last bind.
     */
    public interface DeleteClickListener {
        /**
         * 删除指定的item
         */
        void onDelete(int position);
    }

    public SearchHistoryAdapter(Context context, List<String> historyList) {
        super(historyList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_history_list_item, null);
            holder = new HistoryViewHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.tv_search_history_list_item_text);
            holder.deleteLayout = (ViewGroup) convertView.findViewById(R.id.layout_search_history_list_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder)convertView.getTag();
        }
        // Rows recycle through a holder stored as the view tag, so the text and listener are reset
        // here on each bind.
        String text = items.get(position);
        holder.textView.setText(text);
        // The position is captured when the row is bound, so it stays correct only if the list is
        // refreshed after each removal; otherwise a shifted row would report its old index.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onDelete(position);
                }
            }
        });

        return convertView;
    }

    private static class HistoryViewHolder{
        TextView textView;
        ViewGroup deleteLayout;
    }

    public void setOnDeleteClickListener(DeleteClickListener listener) {
        this.clickListener = listener;
    }
}
