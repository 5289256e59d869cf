/*
 * Fills grid cells with Function entries. Each cell shows an icon loaded from the item's picture
 * URL, with a default drawable as placeholder, and the item's show title. Column and row counts go
 * to GridBaseAdapter. Each cell position is first mapped through getRealPosition, and the result
 * is used as the index into items.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class FunctionGridAdapter2 extends GridBaseAdapter<Function> {

    public FunctionGridAdapter2(Context context, List<Function> list, int columns, int rows) {
        super(context, list, columns, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 创建视图
        FunctionHolder holder;
        // New cells inflate the layout and cache their icon and title views in a holder set as the
        // tag. Recycled cells read that holder back, so the lookups run once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_tab1_function_grid_item,
                    null);
            holder = new FunctionHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_tab1_function_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_tab1_function_item_title);
            convertView.setTag(holder);
        } else {
            holder = (FunctionHolder) convertView.getTag();
        }
        // 加载数据
        int index = getRealPosition(position);
        // The index from getRealPosition, not the raw position, selects the item.
        Function item = this.items.get(index);
        int defaultBgId = R.drawable.function_img_default_;
        ImageLoaderUtils.loadImageWithPlaceholder(context, item.getPic_url(), defaultBgId, true, holder.iconView);
        holder.titleView.setText(item.getShow_title());
        return convertView;
    }

    private static class FunctionHolder {
        ImageView iconView;
        TextView titleView;
    }
}
