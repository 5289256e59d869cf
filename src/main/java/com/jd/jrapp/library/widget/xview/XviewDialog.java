/*
 * Shows an Xview in a centred dialog that is as wide as the screen and full height, with a 0.6 dim
 * behind it, and that outside taps and Back cannot dismiss. The constructor inflates the layout
 * and starts loading the given link at once. When the Xview closes, its onClose cancels the
 * dialog, which calls the optional CancelListener first. show does nothing over a finishing or
 * destroyed Activity.
 */
package com.jd.jrapp.library.widget.xview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jd.jrapp.library.widget.R;

public class XviewDialog extends Dialog implements View.OnClickListener {

    protected Xview xview;
    protected Context baseContext = null;
    protected float density = 1f;
    protected CancelListener cancelListener;
    protected String url = "";

    public XviewDialog(@NonNull Context context, String link) {
        super(context, R.style.Xview_Dialog);
        url = link;
        initView(context);
    }

    private void initView(Context context) {
        baseContext = context;
        if (null != baseContext) {
            density = baseContext.getResources().getDisplayMetrics().density;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.widget_transparent_webview);
        //置空，消除白屏
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        xview = findViewById(R.id.xview);
        xview.setTag(R.id.xview_shape, this);
        xview.setOnPageListener(new Xview.PageListener() {
            @Override
            protected void onClose(View closeView) {
                cancel();
            }
        });
        if (!TextUtils.isEmpty(url)) {
            xview.loadPage(url);
        }
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.dimAmount = 0.6f;
        // The width is the screen width in pixels, read earlier in initView.
        attributes.width = screenWidth;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        // Outside taps and Back do not cancel the dialog; it closes through the Xview's close path
        // or through code that calls cancel.
        setCancelable(false);
    }

    @Override
    public void cancel() {
        if (null != cancelListener) {
            cancelListener.onCancel();
        }
        super.cancel();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.iv_close == id) {
            cancel();
            //将数据全部清除
            xview.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back goes to the previous page while the WebView history has one; otherwise the
        // superclass handles it, which does not cancel a dialog that is not cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && xview.getWebView().canGoBack()) {
            //if webView canGoBack;
            xview.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int screenWidth;
    private int screenHeight;

    protected int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is 28
        // px.
        return (int) (density * dp + 0.5f);
    }

    @Override
    public void show() {
        // Only Activity contexts are checked; any other context shows directly.
        if (baseContext instanceof Activity) {
            if (baseContext == null || ((Activity) baseContext).isFinishing() || isActivityGone((Activity) baseContext, false)) {
                return;
            }
        }
        super.show();
    }

    private boolean isActivityGone(Activity activity, boolean defaultValue) {
        // isDestroyed exists from API 17; below that the passed default, false at the only call,
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            defaultValue = activity.isDestroyed();
        return defaultValue;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public interface CancelListener {
        public void onCancel();
    }


    public Xview getXview() {
        return this.xview;
    }
}
