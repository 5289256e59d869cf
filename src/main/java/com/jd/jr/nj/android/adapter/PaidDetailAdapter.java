/*
 * Adapts PaidDetail records to ListView rows showing title, amount and pay time. It reuses the row
 * view the list passes in when there is one.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.PaidDetail;

import java.util.List;

/**
 * 发放记录：名称、金额、发放时间
 */
public class PaidDetailAdapter extends BaseListAdapter<PaidDetail> {

    private final Context context;

    public PaidDetailAdapter(Context context, List<PaidDetail> details) {
        super(details);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row. With attachToRoot false, the parent
        // supplies layout params but the row is returned, not added.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paid_detail, parent, false);
        }
        // Every text is reset on each call, so a recycled row never shows an earlier record.
        PaidDetail detail = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_paid_detail_title)).setText(detail.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_paid_detail_amount)).setText(detail.getAmount());
        ((TextView) convertView.findViewById(R.id.tv_paid_detail_time)).setText(detail.getPayTime());
        return convertView;
    }
}
