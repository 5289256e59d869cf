/*
 * Small TextView helpers: one shows text or hides the view when there is none, one puts a drawable
 * at the right end.
 */
package com.jd.jr.nj.android.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * TextView 的常用设置
 */
public class TextViewUtils {

    /**
     * 有内容时显示，为空时隐藏
     */
    public static void setTextOrHide(TextView textView, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setRightDrawable(TextView textView, int drawableRes) {
        Drawable drawable = textView.getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Any left, top or bottom drawable is cleared to null.
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
