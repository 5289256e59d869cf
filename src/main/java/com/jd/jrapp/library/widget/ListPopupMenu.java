/*
 * Builds a focusable PopupWindow, 144dp wide, that holds a ListView filled from an adapter or a
 * string array, with an optional colored divider. createPopup does all the setup, and both public
 * create methods delegate to it. The window is kept in a field so dismiss and later create calls
 * can close it. Tapping an item closes the window and then reports the view and position to the
 * listener.
 */
package com.jd.jrapp.library.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 列表显示的弹出菜单
 * <p>  点击菜单项后，窗口对自动消失同时返回点击项数据
 *
 */
public class ListPopupMenu {

  private PopupWindow popup;
  private LinearLayout container;

  public View getContainer() {
    return container;
  }

  /**
   * 创建Popup
   */
  private PopupWindow createPopup(Activity activity, boolean isShowDivider, int dividerColor, float dividerHeight, BaseAdapter adapter, final OnMenuItemClickListener listener) {
    // Each call builds a new container and replaces the one returned by getContainer.
    container = new LinearLayout(activity);
    LinearLayout.LayoutParams treeViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    ListView listView = new ListView(activity);
    listView.setBackgroundResource(R.color.v2_main_card_foreground_color);
    if (isShowDivider) {
      // dividerColor is a color resource id, and dividerHeight is in dp.
      listView.setDivider(new ColorDrawable(activity.getResources().getColor(dividerColor)));
      listView.setDividerHeight(BaseWidgetView.dip2px(activity, dividerHeight));
    } else {
      listView.setDivider(null);
      listView.setDividerHeight(0);
    }
    listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
    listView.setLayoutParams(treeViewParams);
    listView.setAdapter(adapter);
    container.addView(listView);
    // Closes the window from a previous call before the field is overwritten.
    if (popup != null) {
      popup.dismiss();
    }
    // The last argument true makes the window focusable, so it takes focus while shown.
    this.popup = new PopupWindow(container,
        BaseWidgetView.dip2px(activity, 144), LinearLayout.LayoutParams.WRAP_CONTENT, true);
    this.popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.widget_popwindow_bg));
    this.container.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // A touch that reaches the container closes the window and clears the field. Returning
        // false leaves the event unconsumed.
        if (popup != null && popup.isShowing()) {
          popup.dismiss();
          popup = null;
        }
        return false;
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window closes before the listener runs.
        popup.dismiss();
        if (listener != null) {
          listener.onItemSelected(view, position);
        }
      }
    });
    return this.popup;
  }

  /**
   * 根据Adapter数据创建PopupWindow
   *
   * @param adapter
   */
  public PopupWindow createPopupWithAdapter(Activity activity, boolean isShowDivider, BaseAdapter adapter, OnMenuItemClickListener listener) {
    // Uses a fixed divider, the shadow_color resource at 0.33dp, which applies only when
    // isShowDivider is true.
    return this.createPopup(activity, isShowDivider, R.color.shadow_color, 0.33f, adapter, listener);
  }

  /**
   * 根据String数组数据创建PopupWindow
   *
   * @param contents
   */
  public PopupWindow createPopupWithItems(Activity activity, boolean isShowDivider, int dividerColor, float dividerHeight, String[] contents, OnMenuItemClickListener listener) {
    return this.createPopup(activity, isShowDivider, dividerColor, dividerHeight, this.createAdapter(activity, contents), listener);
  }

  /**
   * 根据String数组数据创建Adapter
   *
   * @param contents
   */
  private final BaseAdapter createAdapter(Context context, String[] contents) {
    // With a layout id, ArrayAdapter needs that layout's root to be a TextView, because it sets
    // each string as the row's text.
    return new ArrayAdapter<String>(context, R.layout.widget_textview_single, contents);
  }

  /**
   * 关闭窗口
   */
  public void dismiss() {
    if (popup != null) {
      popup.dismiss();
    }
  }

  public static interface OnMenuItemClickListener {
    /**
     * 同<c>AbsListView.setOnItemClickListener</c>
     *
     * @param view
     * @param position
     */
    public void onItemSelected(View view, int position);
  }
}
