/*
 * Shows a four-page introduction in a ViewPager with one dot per page that marks the current page.
 * onCreate inflates the pages, attaches them through a view-list adapter, and adds one disabled
 * dot for each page. It then enables the first dot. onPageSelected moves the enabled state from
 * the previous dot to the new one using currentPage. A button on the last page opens the portal
 * screen and closes this one.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ViewListPagerAdapterAlt;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Context context = this;
    private ViewGroup indicatorLayout;

    /**
     * Dot width and height in pixels, since LayoutParams takes raw pixels.
     */
    private static final int DOT_SIZE = 20;
    /**
     * Split evenly as 15 pixels on each side, so neighbouring dots end up 30 pixels apart.
     */
    private static final int DOT_MARGIN = 30;

    /**
     * Must start at 0 to match the dot enabled in onCreate; otherwise the first page change would
     * disable the wrong dot.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduction);

        ViewPager pager = findViewById(R.id.vp_introduction);
        indicatorLayout = findViewById(R.id.layout_introduction_indicator);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = inflater.inflate(R.layout.layout_introduction_page_1, null);
        View v2 = inflater.inflate(R.layout.layout_introduction_page_2, null);
        View v3 = inflater.inflate(R.layout.layout_introduction_page_3, null);
        View v4 = inflater.inflate(R.layout.layout_introduction_page_4, null);

        List<View> views = new ArrayList<>();
        views.add(v1);
        views.add(v2);
        views.add(v3);
        views.add(v4);

        PagerAdapter adapter = new ViewListPagerAdapterAlt(views);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        // One dot per page view, so dot index i corresponds to page i.
        for (View v : views) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.xml_dot_indicator);
            dot.setEnabled(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE);
            params.leftMargin = DOT_MARGIN / 2;
            params.rightMargin = DOT_MARGIN / 2;

            indicatorLayout.addView(dot, params);
        }

        indicatorLayout.getChildAt(0).setEnabled(true);

        TextView tvRun = v4.findViewById(R.id.tv_introduction_run);
        tvRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PortalActivity.class));
                // Finishing keeps the introduction off the back stack once the user moves on.
                finish();
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        indicatorLayout.getChildAt(currentPage).setEnabled(false);
        indicatorLayout.getChildAt(position).setEnabled(true);

        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
