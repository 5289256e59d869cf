/*
 * Lists notices with title, date and summary, reusing row views through a holder in the view tag.
 * The summary is treated as HTML and rendered as styled text.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<Notice> notices;

    public NoticeAdapter(Context context, List<Notice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (convertView == null) {
            // The row layout is inflated and its three text views are looked up only when no
            // recycled row is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab1_notice_list_item, null);

            holder = new NoticeViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_notice_list_item_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_notice_list_item_date);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_notice_list_item_summary);

            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        Notice notice = notices.get(position);

        holder.title.setText(notice.getTitle());
        holder.date.setText(notice.getCreated_date());
        // A null or empty summary is set to "" rather than skipped, because a recycled row would
        // otherwise keep the previous notice's summary. It also means Html.fromHtml only ever gets
        // non-empty input.
        if (!TextUtils.isEmpty(notice.getSummary())) {
            holder.summary.setText(Html.fromHtml(notice.getSummary()));
        } else {
            holder.summary.setText("");
        }

        return convertView;
    }

    /**
     * Caches the three text views of a row and is stored in the row's tag.
     */
    private static class NoticeViewHolder {
        TextView title;
        TextView date;
        TextView summary;
    }
}
