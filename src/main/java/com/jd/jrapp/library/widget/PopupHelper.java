/*
 * Wraps a PopupWindow around a given content view, makes it focusable, and lets an outside touch
 * or a touch on the content close it. Dismissal is reported through DismissCallback. Above API 23,
 * each show first sizes the window to the visible space below its anchor. show() uses the anchor
 * set by setAnchor, so setAnchor must be called first, while showAsDropDown takes the anchor as an
 * argument.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 该类提供了通用的PopupWindow操作，以及点击内容时关闭的操作
 */
public class PopupHelper {

  private Context context = null;

  private PopupWindow popup;
  private DismissCallback dismissCallback;
  private View anchor;

  public PopupHelper(Context ctx, View anchor, int w, int h, DismissCallback callback) {
    this(ctx, 0, anchor, w, h, callback);
  }

  public PopupHelper(Context ctx, int layoutId, View anchor, int w, int h, DismissCallback callback) {
    this.context = ctx;
    this.dismissCallback = callback;
    initPopup(layoutId, anchor, w, h);
  }

  /**
   * The anchor parameter here becomes the popup's content view, not the view it drops down from.
   */
  private void initPopup(int layoutId, View anchor, int w, int h) {
    //初始化popup
    this.popup = new PopupWindow(anchor, w, h);

    popup.setFocusable(true);
    // An empty background is set together with outside-touchable; on older platforms a PopupWindow
    // without a background does not close on outside touches.
    popup.setBackgroundDrawable(new BitmapDrawable());
    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        if (null != dismissCallback) {
          dismissCallback.onDismiss();
        }
      }
    });
    popup.setOutsideTouchable(true);
    // Any touch on the content closes the window. Returning false still lets the content handle
    // the event.
    anchor.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return false;
      }
    });
  }

  //在android 7.0 不适应popwindow铺满全屏的不是用的一台解决方案
  private void adjustHeight(View anchor, int xoff, int yoff) {
    // Height left below the anchor: the visible-frame bottom minus the anchor's top on screen, its
    // height and yoff. For example, bottom 2000, top 300, height 100 and yoff 0 give 1600px.
    int mDistanceToTop = anchor.getHeight();
    int[] locations = new int[2];
    anchor.getLocationOnScreen(locations);

    // PopupWindow填充屏幕可用的空间
    Rect rect = new Rect();
    anchor.getWindowVisibleDisplayFrame(rect);

    View popupView = popup.getContentView();
    ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
    if(layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      popupView.setLayoutParams(layoutParams);
    }
    layoutParams.height = rect.bottom - mDistanceToTop - locations[1] - yoff;
    try {
      // Any failure of this call is swallowed, so the computed height is still applied below.
      popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    } catch (Throwable ignored) {
      // 失败时忽略
    }
    popup.setHeight(layoutParams.height);
  }

  public void setAnchor(View anchor) {
    this.anchor = anchor;
  }

  public void dismiss() {
    if (popup != null && popup.isShowing()) {
      popup.dismiss();
    }
  }

  public void showAsDropDown(View anchor, int xoff, int yoff) {
    this.popup.setFocusable(true);
    if (!this.popup.isShowing()) {
      // SDK_INT > M means API 24 and later.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        adjustHeight(anchor, xoff, yoff);
      }
      this.popup.showAsDropDown(anchor, xoff, yoff);
    }
  }

  public void show() {
    this.popup.setFocusable(true);
    if (!this.popup.isShowing()) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        adjustHeight(anchor, 0, 0);
      }
      this.popup.showAsDropDown(anchor);
    }
  }

  public interface DismissCallback {
    public void onDismiss();
  }

}
