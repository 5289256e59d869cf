/*
 * Shows a centred, borderless spinner dialog with an optional text label, and ties its life to the
 * hosting activity. When the context is a FragmentActivity, the dialog registers as a lifecycle
 * observer and closes itself on ON_DESTROY. show and dismiss act only for an Activity context that
 * is not finishing. The message and colour can be set before the dialog is created; they are
 * stored and applied once onCreate finds the label view.
 */
package com.jd.jr.nj.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jd.jr.nj.android.R;

/**
 * <p/>
 * 圆形的进度条
 */
public class CircleProgressDialog extends Dialog implements LifecycleObserver {

    /**
     * Message and colour are kept here so values set before onCreate are not lost; a null message
     * hides the label.
     */
    private String message = null;
    private TextView labelView;
    private int textColor = Color.WHITE;
    private Context context;

    public CircleProgressDialog(Context context) {
        super(context);
        bindLifecycle(context);
    }

    /**
     * Only FragmentActivity contexts get the automatic close on destroy; any other Activity relies
     * on explicit dismiss calls.
     */
    private void bindLifecycle(Context context) {
        this.context = context;
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * For a context that is not an Activity, or an activity that is finishing, this does nothing
     * and the dialog stays open.
     */
    @Override
    public void dismiss() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                super.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示标题，必须在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);

        Window window = this.getWindow();
        if (window != null) {
            // 这里变背景透明是重点
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // 这句设置我们整个dialog背景是变暗的，0.0f~1.0f，1.0f的变暗效果最厉害。
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();

            //让范围外不变灰
            lp.dimAmount = 0.0f;

            // 设置居中
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        // Touches outside do not close the spinner; it closes only through dismiss, back handling
        // or the destroy hook.
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * This calls super.dismiss directly because the overridden dismiss skips closing while the
     * activity is finishing, which is the usual state during ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * With a non-Activity context the dialog is never shown.
     */
    @Override
    public void show() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    /**
     * The label is looked up only after setContentView, so any message stored earlier is applied
     * here.
     */
    private void initView() {
        labelView = (TextView) findViewById(R.id.label);
        setMessageWithColor(message, textColor);

    }

    /**
     * 设置进度条消息
     */
    public void setMessage(String message) {
        // This keeps the stored textColor, so a colour set earlier through setMessageWithColor
        // still applies when the label is created later.
        this.message = message;
        if (labelView != null) {
            if (message != null) {
                labelView.setText(message);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置进度条消息, 字体的颜色
     */
    public void setMessageWithColor(String message, int color) {
        this.message = message;
        this.textColor = color;
        if (labelView != null) {
            if (message != null) {
                labelView.setText(message);
                labelView.setTextColor(color);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
    }
}
