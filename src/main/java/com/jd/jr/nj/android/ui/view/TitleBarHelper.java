/*
 * Static helpers for the title bar in an activity's layout. setTitle writes the title and
 * configures the back view. The getters look up the title and right-side views, and the right-side
 * getters make their view visible as they fetch it. The two shorter setTitle overloads pass to the
 * four-argument one, with no listener; the one-argument overload also shows the back view.
 */
package com.jd.jr.nj.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;

/**
 * 页面顶部标题栏（layout_title_bar）：返回、标题、右侧文字或图标
 */
public class TitleBarHelper {

    public static void setTitle(Activity activity, String title) {
        setTitle(activity, title, true, null);
    }

    public static void setTitle(Activity activity, String title, boolean showBack) {
        setTitle(activity, title, showBack, null);
    }

    /**
     * showBack 为 true 时显示返回键；有 listener 时点返回交给它处理，否则关闭页面
     */
    public static void setTitle(final Activity activity, String title, boolean showBack, final TitleBarListener listener) {
        TextView titleView = getTitleView(activity);
        // A layout without the title view still gets its back view configured.
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = activity.findViewById(R.id.iv_title_bar_back);
        // Without a back view, there is nothing more to set up.
        if (back == null) {
            return;
        }
        // INVISIBLE keeps the back view's space in the layout. The click handler is attached even
        // while it is hidden.
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                } else {
                    activity.finish();
                }
            }
        });
    }

    public static TextView getTitleView(Activity activity) {
        return activity.findViewById(R.id.tv_title_bar_title);
    }

    public static TextView getRightTextView(Activity activity) {
        TextView right = activity.findViewById(R.id.tv_title_bar_right);
        // Fetching the view also shows it. The view must exist in the layout.
        right.setVisibility(View.VISIBLE);
        return right;
    }

    public static ImageView getRightImageView(Activity activity) {
        ImageView right = activity.findViewById(R.id.iv_title_bar_right);
        // Same as the right text getter: fetching the icon makes it visible.
        right.setVisibility(View.VISIBLE);
        return right;
    }

    public interface TitleBarListener {
        void onBackClick();
    }
}
