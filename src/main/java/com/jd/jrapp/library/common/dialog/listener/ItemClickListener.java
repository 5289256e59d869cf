package com.jd.jrapp.library.common.dialog.listener;

import android.widget.AdapterView;

/**
 * 单选项点击监听
 *
 */
public interface ItemClickListener extends AdapterView.OnItemClickListener {
}
