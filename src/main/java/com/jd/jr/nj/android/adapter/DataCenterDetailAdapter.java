/*
 * Renders a table whose rows are Maps from column title to cell text. setTitles decides which
 * columns appear, their order and their width. getView builds one TextView cell per title at run
 * time, so setTitles must be called before the list asks for any row.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class DataCenterDetailAdapter extends BaseListAdapter<Map<String, String>> {

    private Context context;

    private List<String> titles;

    /**
     * Each column's equal share of the screen width, recomputed by setTitles, or 0 when there are
     * no titles.
     */
    private int columnWidth;

    public DataCenterDetailAdapter(Context context, List<Map<String, String>> items) {
        super(items);
        this.context = context;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;

        if (titles != null && titles.size() > 0) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Integer division: a 1080 px screen with 4 titles gives 270 px per column, and any
            // remainder is left unused.
            columnWidth = screenWidth / titles.size();
        } else {
            columnWidth = 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, since reusing it
        // would append a second set of cells to the old ones.
        View rowView = LayoutInflater.from(context).inflate(R.layout.layout_data_center_detail_list_item, null);
        ViewGroup rowLayout = (ViewGroup) rowView;

        Map<String, String> rowMap = items.get(position);
        TextView cell;
        ViewGroup.LayoutParams cellLayoutParams = null;
        String title = null;
        for (int i = 0; i < titles.size(); i++) {

            cell = new TextView(context);
            cellLayoutParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) cellLayoutParams).gravity = Gravity.CENTER_VERTICAL;
            title = titles.get(i);
            // A title missing from this row's map gives null, which the TextView shows as empty
            // text, so the columns stay aligned.
            cell.setText(rowMap.get(title));
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(13);
            cell.setGravity(Gravity.CENTER);

            cell.setLayoutParams(cellLayoutParams);
            cell.setPadding(0, DensityUtils.dpToPx(context, 15), 0, DensityUtils.dpToPx(context, 15));
            rowLayout.addView(cell);
        }

        return rowView;
    }
}
