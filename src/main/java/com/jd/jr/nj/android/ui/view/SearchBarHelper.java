/*
 * Works with the search bar inside an activity's layout. The constructor wires the back view to
 * finish the activity. The getters look up the other views again on every call.
 */
package com.jd.jr.nj.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jd.jr.nj.android.R;

/**
 * 页面顶部搜索栏（layout_search_bar）：返回、搜索框、已选搜索词、右侧文字
 */
public class SearchBarHelper {

    private final Activity activity;

    public SearchBarHelper(final Activity activity) {
        this.activity = activity;
        View back = activity.findViewById(R.id.iv_search_bar_back);
        // A layout without the back view is tolerated; nothing is wired.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public ClearSearchBox getSearchBox() {
        // Returns null if the activity's layout lacks this view.
        return activity.findViewById(R.id.et_search_bar_box);
    }

    /**
     * 搜索框上显示的当前搜索词，点击清除
     */
    public TextView getSearchWordsView() {
        return activity.findViewById(R.id.tv_search_bar_words);
    }

    public TextView getRightTextView() {
        TextView right = activity.findViewById(R.id.tv_search_bar_right);
        // Fetching the view also makes it visible, so calling this is enough to show the
        // right-side text. The view must exist in the layout.
        right.setVisibility(View.VISIBLE);
        return right;
    }
}
