/*
 * A single-line ClearableEditText whose input type combines the text class with the password
 * variation. The keyboard shows text keys and the typed characters are masked.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 登录页的密码输入框，输入内容不明文显示
 */
public class LoginPasswordEditText extends ClearableEditText {

    public LoginPasswordEditText(Context context) {
        super(context);
        init();
    }

    public LoginPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
