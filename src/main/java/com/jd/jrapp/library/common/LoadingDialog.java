/*
 * Shows a modal spinner dialog whose image rotates while it is visible, with an optional text line
 * under it. Each constructor applies the theme, stores the context and builds the views through
 * initView. show and dismiss act only when the context is an Activity that is neither finishing
 * nor destroyed; otherwise both return without effect. The status-bar flags are passed to
 * RomUtils.setStatusBarStyle once, during construction.
 */
package com.jd.jrapp.library.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jrapp.library.common.ui.R;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {

    /**
     * Kept so show and dismiss can test whether it is a live Activity; a non-Activity context
     * makes both calls do nothing.
     */
    protected Context context;

    private ImageView loadingImageView = null;

    private TextView messageView = null;

    private Animation rotateAnimation;

    /**
     * Both flags default to true and are read only by initView. The four-argument constructor
     * assigns them before calling initView, so only it can change them; the other constructors
     * always get a transparent bar with dark icons.
     */
    protected boolean statusBarTransparent = true;

    protected boolean darkStatusIcons = true;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialogStyle);
        this.context = context;
        initView(this.context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    public LoadingDialog(Context context, int theme, boolean statusBarTransparent, boolean darkStatusIcons) {
        super(context, theme);
        this.context = context;
        this.statusBarTransparent = statusBarTransparent;
        this.darkStatusIcons = darkStatusIcons;
        initView(context);
    }

    @Override
    public void dismiss() {
        // When no live Activity backs the dialog, this returns early and the dialog is not
        // dismissed.
        Activity activity = context != null && context instanceof Activity ? (Activity) context : null;

        //activity 不存在或者已经退出时,不做消失动作
        if (activity == null || activity.isFinishing() || isActivityGone(activity, false)) {
            return;
        }

        super.dismiss();
        // The animation is cleared later, on the image view's message queue, rather than inside
        // this call.
        loadingImageView.post(new Runnable() {
            @Override
            public void run() {
                loadingImageView.clearAnimation();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        Activity activity = context != null && context instanceof Activity ? (Activity) context : null;

        //activity不存在或者已经退出时，不做显示动作
        if (activity == null || activity.isFinishing() || isActivityGone(activity, false)) {
            return;
        }

        // Any exception from showing is printed and swallowed, and the rotation is then not
        // started. A successful show clears and restarts the rotation, so each show starts the
        // animation from its beginning.
        try {
            super.show();
            loadingImageView.clearAnimation();
            loadingImageView.startAnimation(rotateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     *
     * @param context 用于加载动画
     */
    private void initView(Context context) {
        // The content view must be set before findViewById, or both lookups return null. The
        // rotation gets a linear interpolator so it turns at a constant speed.
        setContentView(R.layout.jr_common_progressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.jr_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        RomUtils.setStatusBarStyle(getWindow(), statusBarTransparent, darkStatusIcons);
    }

    /**
     * 设置dialog 显示文字
     *
     * @param message 显示文字
     * @return 当前dialog
     */
    public LoadingDialog setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Activity.isDestroyed exists from API 17. Below that, the caller's defaultValue is returned,
     * and both callers pass false, so on older devices only isFinishing decides.
     */
    protected boolean isActivityGone(Activity activity, boolean defaultValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return defaultValue;
    }

}
