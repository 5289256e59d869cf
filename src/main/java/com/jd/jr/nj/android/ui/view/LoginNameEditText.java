/*
 * A ClearableEditText fixed to a single line in both constructors, so the account name cannot wrap
 * or take a newline.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 登录页的账号输入框
 */
public class LoginNameEditText extends ClearableEditText {

    public LoginNameEditText(Context context) {
        super(context);
        init();
    }

    public LoginNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
    }
}
