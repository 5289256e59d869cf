/*
 * Shows one tab of a category bar: a name label plus a mark view that appears only when the tab is
 * checked. All three constructors inflate the same layout and start unchecked, using a red checked
 * colour and a gray unchecked colour from resources. Colour setters only store values; the text
 * and mark show them the next time setChecked is called.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jr.nj.android.R;

public class CategoryTabItemView extends RelativeLayout {
    private TextView nameView;
    private View checkedMarkView;

    private int checkedColor;
    private int uncheckedColor;

    public CategoryTabItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Colours must be stored before setChecked(false) runs; otherwise the label would get the
     * field default of 0.
     */
    private void initView(Context context) {
        RelativeLayout mainView = (RelativeLayout) LayoutInflater
                .from(context).inflate(R.layout.layout_category_tab_view,this,true);

        nameView = mainView.findViewById(R.id.tv_category_tab_view_name);
        checkedMarkView = mainView.findViewById(R.id.v_category_tab_view_checked_mark);

        setCheckedColor(getResources().getColor(R.color.theme_red));
        setUncheckedColor(getResources().getColor(R.color.text_gray_666666));
        setChecked(false);
    }

    /**
     * The mark is tinted only on the checked path; when unchecked it is hidden, so its old colour
     * does not matter.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            nameView.setTextColor(checkedColor);
            checkedMarkView.setBackgroundColor(checkedColor);
            checkedMarkView.setVisibility(VISIBLE);
        } else {
            nameView.setTextColor(uncheckedColor);
            checkedMarkView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Changing a colour does not repaint the tab; call setChecked again to apply it.
     */
    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setUncheckedColor(int unchekedColor) {
        this.uncheckedColor = unchekedColor;
    }

    public CategoryTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CategoryTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


}
