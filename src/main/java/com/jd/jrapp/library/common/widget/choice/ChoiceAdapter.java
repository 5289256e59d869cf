/*
 * Turns a list of ChoiceItem objects into rows of a choice list. getView inflates one row layout,
 * keeps its subviews in a ViewHolder stored as the row's tag so recycled rows can reuse them, then
 * fills the title, left title, subhead, icons, mask and top divider from the item at that
 * position. The setter flags change how rows are drawn the next time they are bound; setEnabled
 * also refreshes the list so that taps follow the new flag.
 */
package com.jd.jrapp.library.common.widget.choice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jrapp.library.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds raw objects added through addItem; getView casts each one to ChoiceItem, so any other
     * type fails with a ClassCastException when its row is drawn.
     */
    private List items = new ArrayList();
    /**
     * Only View.GONE hides the top divider; any other value leaves it visible on every row except
     * row 0.
     */
    private int topLineVisibility = View.VISIBLE;
    /**
     * Affects only the left-title colour; the main title turns blue when selected whatever this
     * flag says.
     */
    private boolean selectedColorEnabled = true;
    private int indicatorVisibility = View.VISIBLE;
    /**
     * Returned for every position by isEnabled and areAllItemsEnabled.
     */
    private boolean enabled = true;

    public ChoiceAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.common_jr_dialog_choice_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_text);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_choice_state);
            // The layout's own state drawable is saved once per inflated row, so a recycled row
            // whose item has no stateIconResId can be set back to it.
            holder.defaultStateIcon = holder.stateIcon.getDrawable();
            holder.topLine = convertView.findViewById(R.id.view_top_line);
            holder.obscuration = (ImageView) convertView.findViewById(R.id.iv_choice_obscuration);

            holder.leftTitleView = (TextView) convertView.findViewById(R.id.tv_item_left_title);
            holder.subheadView = (TextView) convertView.findViewById(R.id.tv_item_left_subhead);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_choice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChoiceItem item = (ChoiceItem) getItem(position);
        // A null or empty title is set to "" and hidden with GONE, so text left over from a
        // recycled row never shows.
        holder.title.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        holder.title.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);

        holder.leftTitleView.setText(TextUtils.isEmpty(item.leftTitle) ? "" : item.leftTitle);
        holder.leftTitleView.setVisibility(TextUtils.isEmpty(item.leftTitle) ? View.GONE : View.VISIBLE);

        // 选中颜色覆写
        holder.leftTitleView.setTextColor(item.selected && selectedColorEnabled ? Color.parseColor("#4D7BFE") : Color.parseColor("#333333"));


        // A non-empty subhead wins over subTitleSpan; the span shows only when subhead is null or
        // empty.
        if (!TextUtils.isEmpty(item.subhead)) {
            holder.subheadView.setText(item.subhead);
            holder.subheadView.setVisibility(View.VISIBLE);
        } else if (item.subTitleSpan != null) {
            holder.subheadView.setText(item.subTitleSpan);
            holder.subheadView.setVisibility(View.VISIBLE);
        } else {
            holder.subheadView.setVisibility(View.GONE);
        }

        // Zero means no custom state icon; the else branch is needed because a recycled row may
        // still show the previous item's icon.
        if (0 != item.stateIconResId) {
            holder.stateIcon.setImageResource(item.stateIconResId);
        } else {
            holder.stateIcon.setImageDrawable(holder.defaultStateIcon);
        }

        // When iconResId is 0 the old image stays in the view, but the next line hides it.
        if (0 != item.iconResId) {
            holder.iconView.setImageResource(item.iconResId);
        }

        holder.iconView.setVisibility(0 != item.iconResId ? View.VISIBLE : View.GONE);

        // Example: color "" and unselected gives "#333333"; any selected item gives "#4D7BFE"
        // whatever its color. Color.parseColor throws IllegalArgumentException for a malformed
        // string, so item.color must be a valid colour.
        String color = !TextUtils.isEmpty(item.color) ? item.color : "#333333";
        color = !item.selected ? color : "#4D7BFE";

        holder.obscuration.setVisibility(item.obscured ? View.VISIBLE : View.GONE);
        holder.title.setTextColor(Color.parseColor(color));
        // Unselected rows always hide the icon; selected rows use indicatorVisibility, so
        // INVISIBLE keeps the space but hides the icon.
        holder.stateIcon.setVisibility(item.selected ? indicatorVisibility : View.GONE);
        // Row 0 never shows the divider, so dividers appear only between rows.
        holder.topLine.setVisibility((position == 0 || topLineVisibility == View.GONE ? View.GONE : View.VISIBLE));
        return convertView;
    }

    public boolean addItem(Object item) {
        // The list is not refreshed here; rows added after display appear on the next
        // notifyDataSetChanged.
        return items.add(item);
    }

    public void setTopLineVisibility(int topLineVisibility) {
        this.topLineVisibility = topLineVisibility;
    }

    public void setSelectedColorEnabled(boolean selectedColorEnabled) {
        this.selectedColorEnabled = selectedColorEnabled;
    }

    /**
     * Visibility of the state icon on selected rows; unselected rows never show it.
     */
    public void setIndicatorVisibility(int indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
    }

    /**
     * A disabled adapter's rows take no taps.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The refresh makes the list ask isEnabled again for the rows already shown.
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return enabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    class ViewHolder {
        TextView title, leftTitleView;
        TextView subheadView;
        ImageView stateIcon, iconView, obscuration;
        Drawable defaultStateIcon;
        View topLine;
    }
}
