/*
 * Shows DataCenter entries as rows with a name and an icon loaded from the entry's picture URL
 * through ImageLoaderUtils, recycling rows through a holder kept in the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 数据中心适配器
 *
 */
public class DataCenterAdapter extends BaseListAdapter<DataCenter> {

    private Context context;

    public DataCenterAdapter(Context context, List<DataCenter> items) {
        super(items);
        this.context = context;
    }

    /**
     * The lint warning for inflating without a parent is suppressed; with no root passed, the list
     * supplies the row's layout params.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataCenterViewHolder holder;
        // Child views are looked up only for a new row and cached in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_data_center_list_item, null);
            holder = new DataCenterViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_data_center_list_item);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_data_center_list_item);
            convertView.setTag(holder);
        } else {
            holder = (DataCenterViewHolder) convertView.getTag();
        }

        DataCenter dataItem = items.get(position);
        holder.nameView.setText(dataItem.getName());
        // The icon is requested on every bind because a recycled row still holds the previous
        // entry's image.
        ImageLoaderUtils.loadImage(context, dataItem.getPicUrl(), true,holder.iconView);

        return convertView;
    }

    private static class DataCenterViewHolder {

        ImageView iconView;

        TextView nameView;

    }

}
