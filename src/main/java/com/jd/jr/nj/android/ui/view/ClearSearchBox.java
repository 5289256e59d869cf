/*
 * Adds a listener to ClearableEditText that fires whenever the text becomes empty. On every text
 * change, the clear icon is shown when there is text and hidden when there is none. When the new
 * length is zero, the registered OnTextClearListener is told. That happens whether the user
 * deleted the last character or code set empty text.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以输入,自带清除按钮的搜索框
 *
 */
public class ClearSearchBox extends ClearableEditText {
    private OnTextClearListener clearListener;

    /**
     * Passes null attributes, so no XML styling is applied.
     */
    public ClearSearchBox(Context context) {
        super(context, null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {//监听文本发生变化时并且为0的时候，设置清除按钮消失
        setClearIconVisible(s.length() > 0);
        // This fires on every change that leaves zero characters, including repeated clears of
        // text that is already empty.
        if (s.length() == 0) {
            // 文本被清空时通知监听者
            if (clearListener != null) {
                clearListener.onTextCleared();
            }
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    public void setOnTextClearListener(OnTextClearListener l) {
        clearListener = l;
    }

    // 文本被清空时的回调
    public static interface OnTextClearListener {
        public void onTextCleared();
    }
    /**
     * Uses the platform edit-text style as the default style attribute.
     */
    public ClearSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearSearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
