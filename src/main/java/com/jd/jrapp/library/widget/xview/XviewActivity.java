/*
 * Hosts an Xview in a transparent FragmentActivity that opens the URL passed in the intent extras
 * under XviewManager.LINK_URL_KEY. onCreate shows the service's loading dialog, inflates the
 * layout and loads the page one second later with the close button shown. The page listener
 * dismisses the dialog when the page finishes and finishes the Activity when the Xview closes.
 * finish tears down the WebView, and Back steps through the WebView history first. On API 26 with
 * a translucent theme, a fixed orientation is cleared by reflection and later orientation requests
 * are ignored.
 */
package com.jd.jrapp.library.widget.xview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.jrapp.library.widget.R;
import com.jd.jrapp.library.widget.statusbar.StatusBarUtil;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XviewActivity extends androidx.fragment.app.FragmentActivity {

    protected String linkUrl = "";
    protected Context activity;
    protected Xview xview;
    protected Dialog loadingDialog;
    protected Handler handler;

    /**
     * Uses reflection to set screenOrientation to UNSPECIFIED in the Activity's private
     * ActivityInfo; returns false and changes nothing if the field cannot be reached.
     */
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the platform's internal Window styleable and calls
     * ActivityInfo.isTranslucentOrFloating on this theme's attributes, both by reflection; any
     * failure yields false, which leaves orientation handling alone.
     */
    private boolean isTranslucent() {
        boolean isTranslucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);

            TypedArray ta = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (Boolean) method.invoke(null, ta);
            method.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    @Override
    public void finish() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        super.finish();
        // No enter animation; the closing screen slides out toward the bottom.
        overridePendingTransition(0, R.anim.anim_translate_bottom_out);
        // Nulling xview makes the delayed load task from onCreate return early if it has not run
        // yet.
        try {
            xview.getWebView().setVisibility(View.GONE);
            xview.getWebView().stopLoading();
            if (null != xview.getWebView().getParent()) {
                ((ViewGroup) (xview.getWebView().getParent())).removeAllViews();
            }
            xview.getWebView().destroy();
            xview = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only on API 26 with a translucent theme is the fixed orientation cleared, and this
        // happens before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                clearFixedOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        activity = this;
        handler = new Handler();
        XviewService service = XviewManager.getService();
        if (null != service) {
            // The service may return null, and then no dialog is shown.
            loadingDialog = service.createLoadingDialog(this, "请稍后...");
        }
        if (null != loadingDialog) {
            loadingDialog.show();
        }
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Missing extras leave linkUrl as "", which skips the load below.
            linkUrl = bundle.getString(XviewManager.LINK_URL_KEY);
        }
        setContentView(R.layout.widget_transparent_webview);
        //置空，消除白屏
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        xview = findViewById(R.id.xview);
        // The tag links the Xview back to its hosting Activity.
        xview.setTag(R.id.xview_shape, this);
        xview.setOnPageListener(new Xview.PageListener() {
            //关闭按钮回调
            @Override
            protected void onClose(View closeView) {
                // Xview.release calls onClose, so closing the Xview finishes this Activity.
                finish();
            }

            @Override
            protected void onPageLoaded(WebView view, String url) {
                super.onPageLoaded(view, url);
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }
        });
        if (!TextUtils.isEmpty(linkUrl)) {
            // Loads after 1000 ms; the null check covers a finish that has already cleared xview.
            // setCloseVisible(true) makes the page touchable while it loads, and
            // handlePageFinished later applies the intercept setting and makes the view VISIBLE.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == xview) {
                        return;
                    }
                    xview.setCloseVisible(true);
                    xview.setVisibility(View.INVISIBLE);
                    xview.loadPage(linkUrl);
                }
            }, 1000);
        }
        StatusBarUtil.setStatusBarTranslucent(this, 0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves through the WebView history while it can; only when there is none does
            // the Activity handle the key.
            if (null != xview && null != xview.getWebView() && xview.getWebView().canGoBack()) {
                //if webView canGoBack
                xview.getWebView().goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Requests are ignored on API 26 for translucent themes, matching the orientation cleared
        // in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                //当前activity不允许旋转
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
