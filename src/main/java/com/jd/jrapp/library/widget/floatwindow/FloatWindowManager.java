/*
 * Keeps a single floating window per process. show builds a FloatView around the given content,
 * fills one shared LayoutParams object from the stored position, size and gravity, and adds the
 * view to the window manager; hide removes it. FloatView moves the window by editing that same
 * params object during a drag, so dragged positions live there rather than in the stored fields.
 * Values from setLayoutParams take effect at the next show.
 */
package com.jd.jrapp.library.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FloatWindowManager {

    private static final String TAG = "FloatWindowManger";

    private FloatView floatView;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private static FloatWindowManager instance;

    private boolean attached = false;

    // 参数设置
    private int positionX = 30;
    private int positionY = 30;
    private int width = 200;
    private int height = 200;
    private int gravity = Gravity.LEFT | Gravity.TOP;

    private FloatWindowManager() {
        this.layoutParams = new WindowManager.LayoutParams();
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public synchronized static FloatWindowManager getInstance() {
        if (null == instance) {
            instance = new FloatWindowManager();
        }

        return instance;
    }

    /**
     * API 26 and up uses the overlay type, API 25 uses TYPE_PHONE, API 19 to 24 uses TYPE_TOAST,
     * and older versions use TYPE_SYSTEM_ALERT.
     */
    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_PHONE : (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
    }

    private void applyLayoutParams() {
        layoutParams.type = getWindowType();
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.gravity = gravity;
        layoutParams.x = positionX;
        layoutParams.y = positionY;
        // Not focusable leaves key input to the app behind; not touch-modal lets touches outside
        // the window reach other windows; the screen stays on while the window is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setVisibility(int visibility) {
        RelativeLayout view = floatView;
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    public FloatView getFloatView() {
        return floatView;
    }

    public View getContentView() {
        View view = null;
        if (null != floatView) {
            // Because FloatView overrides getRootView, this returns the view passed to show, or
            // null before any show.
            view = floatView.getRootView();
        }
        return view;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * This does nothing before the first show, and each show builds a new FloatView, so the limit
     * must be set again after every show; setMaxX follows the same rule.
     */
    public void setMaxY(float maxY) {
        if (null != floatView) {
            floatView.setMaxY(maxY);
        }
    }

    /**
     * 外部调用，在非浮层内操作，需主动更新一次
     */
    public void updateLayout(Context context, WindowManager.LayoutParams layoutParams) {
        // Nothing happens unless the window is attached; the params passed in replace the window's
        // current ones.
        if (attached) {
            if (null == windowManager) {
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            // 更新浮动窗口位置参数
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    private void createFloatView(Context context, View contentView) {
        floatView = new FloatView(context);
        floatView.attachView(contentView); // content view
    }

    public void setMaxX(float maxX) {
        if (null != floatView) {
            floatView.setMaxX(maxX);
        }
    }

    public void setLayoutParams(Context context, int x, int y, int width, int height, int gravity) {
        this.positionX = x;
        this.positionY = y;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }


    public void show(Context context, View contentView) {
        // A show while already attached is ignored, so the existing window and content are kept.
        if (attached) return;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        createFloatView(context, contentView); // 创建悬浮View
        // This overwrites any dragged position in the shared params with the stored position.
        applyLayoutParams();
        windowManager.addView(floatView, layoutParams);  // 添加悬浮View
        attached = true;
    }

    public void hide() {
        if (!attached) return;
        // The view is removed synchronously, so the window is gone when hide returns.
        windowManager.removeViewImmediate(floatView);
        attached = false;
        // After hide, the position is 0 until setLayoutParams is called again before show; the
        // size stays.
        positionX = 0;
        positionY = 0;
    }

}
