/*
 * Declares factories that take a view and its current listener and return a listener of the same
 * type to install in its place. There is one for each of click, long click, item click, item long
 * click and item selection.
 */
package com.jd.jr.autodata.core.worker;

import android.view.View;
import android.widget.AdapterView;

/**
 * 为控件的各类监听生成包装监听
 */
public interface IViewBinder {

    View.OnClickListener injectOnClick(View view, View.OnClickListener originListener);

    View.OnLongClickListener injectOnLongClickListener(View view, View.OnLongClickListener originListener);

    AdapterView.OnItemClickListener injectOnItemClickListener(AdapterView view, AdapterView.OnItemClickListener originListener);

    AdapterView.OnItemLongClickListener injectOnItemLongClickListener(AdapterView view, AdapterView.OnItemLongClickListener originListener);

    AdapterView.OnItemSelectedListener injectOnItemSelectedListener(AdapterView view, AdapterView.OnItemSelectedListener originListener);
}
