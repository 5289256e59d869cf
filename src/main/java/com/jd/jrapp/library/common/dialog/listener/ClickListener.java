package com.jd.jrapp.library.common.dialog.listener;

import android.view.View;

/**
 * 按钮点击监听
 *
 */
public interface ClickListener extends View.OnClickListener {
}
