/*
 * Shows an icon with a small count badge in its corner. setMessageCount is the only place the
 * badge changes: counts of zero or below hide it, 1 to 99 show the number, and 100 or more show an
 * ellipsis. clearMessageCount and incrementMessageCount both route through it. The icon comes
 * either from a drawable resource or from a URL via ImageLoaderUtils with a placeholder.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

/**
 * 角标小红点的View
 */
public class BadgerView extends FrameLayout {

    // 最大显示
    private static final int MAX_DISPLAY_COUNT = 100;

    private ImageView iconView;
    private TextView countView;
    /**
     * Holds the raw value last set, including negatives, so incrementing from -1 yields 0 and
     * keeps the badge hidden.
     */
    private int messageCount;

    public BadgerView(Context context) {
        this(context, null);
    }

    public BadgerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this view itself, and the icon and count views
        // are found among its children.
        FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_badger_view, this, true);
        iconView = (ImageView) root.findViewById(R.id.iv_badger_view_icon);
        countView = (TextView) root.findViewById(R.id.tv_badger_view_num);
    }

    public void loadImage(String url,@DrawableRes int defaultBg) {
        ImageLoaderUtils.loadImageWithPlaceholder(getContext(), url, defaultBg,true, iconView);
    }

    public void clearMessageCount() {
        setMessageCount(0);
    }

    public void setImageResource(@DrawableRes int imgId) {
        iconView.setImageResource(imgId);
    }

    /**
     * 设置消息的数量<br/>
     * 设置为0, 消息记录清空, 并隐藏消息数量View, 设置大于0, 显示消息数量View<br/>
     * 消息记录数量大于99的显示···
     */
    public void setMessageCount(int msgNum) {
        messageCount = msgNum;
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (msgNum <= 0) {
            // 不显示!
            countView.setVisibility(INVISIBLE);
        } else {
            countView.setVisibility(VISIBLE);
            // 显示最大的
            if (msgNum < MAX_DISPLAY_COUNT) {
                countView.setText(msgNum + "");
            } else {
                countView.setText("···");
            }
        }
        invalidate();
    }

    public void incrementMessageCount() {
        setMessageCount(messageCount + 1);
    }
}
