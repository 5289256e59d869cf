/*
 * Loading dialog with a message line and an image spun by a linear-interpolated animation. Every
 * constructor inflates the layout, looks up the views and loads the animation at once. It then
 * applies the optional transparent status bar style to the dialog window. show restarts the spin
 * on each display, and dismiss stops it in a task posted to the image view.
 */
package com.jd.jrapp.library.log.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jrapp.library.log.R;

/**
 * Loading dialog with a rotating image; show acts only when the stored context is a live
 * Activity, dismiss whenever it is an Activity.
 */
public class ProgressDialog2 extends Dialog {
    protected Context context;
    private ImageView loadingImage = null;
    private TextView messageView = null;
    private Animation rotateAnimation;

    /**
     * Both flags default to true. Only the four-argument constructor overrides them, and it does
     * so before initView reads them.
     */
    protected boolean transparentStatusBar = true;
    protected boolean lightStatusBar = true;

    public ProgressDialog2(Context context, int themeResId, boolean transparentStatusBar, boolean lightStatusBar) {
        super(context, themeResId);
        this.context = context;
        this.transparentStatusBar = transparentStatusBar;
        this.lightStatusBar = lightStatusBar;
        initView(context);
    }

    /**
     * Each constructor stores the context that show and dismiss check.
     */
    public ProgressDialog2(Context context) {
        super(context, R.style.LogCustomProgressDialogStyle);
        this.context = context;
        initView(context);
    }

    public ProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.log_common_progressdialog);
        // Centers the dialog window on screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);

        rotateAnimation =
                AnimationUtils.loadAnimation(context, R.anim.log_loading_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant instead of easing in and out.
        rotateAnimation.setInterpolator(lin);
        applyStatusBarStyle(getWindow(), transparentStatusBar, lightStatusBar);
    }

    public ProgressDialog2 setMessage(String text) {
        // If the layout lacks the message view, setMessage quietly does nothing.
        if (messageView != null) {
            messageView.setText(text);
        }
        return this;
    }

    @Override
    public void dismiss() {
        Activity activity = null;
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            super.dismiss();
            // Clearing the animation is posted to the image view's queue, so it runs after the
            // current dismissal work rather than inside it.
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingImage.clearAnimation();
                }
            });
        }
    }

    /**
     * Before API 17 returns defaultValue; show passes false, so the activity counts as alive
     * there.
     */
    protected boolean isActivityDestroyed(Activity activity, boolean defaultValue) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : defaultValue;
    }

    public static void applyStatusBarStyle(Window window, boolean transparentStatusBar, boolean lightStatusBar) {
        // 沉浸式状态栏代码
        if (window != null && transparentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Fullscreen plus stable layout flags put content under the status bar while keeping
            // the reported insets steady.
            int statusBarStyle = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (lightStatusBar) {
                statusBarStyle = statusBarStyle | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(statusBarStyle);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        Activity activity = null;
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null && !activity.isFinishing() && !isActivityDestroyed(activity, false)) {
            try {
                super.show();
                // Clearing first makes a repeated show restart the spin from the beginning.
                loadingImage.clearAnimation();
                loadingImage.startAnimation(rotateAnimation);
            } catch (Exception e) {
                // Show failures are printed, not rethrown, so callers never see them.
                e.printStackTrace();
            }
        }
    }
}
