package com.jd.jrapp.library.widget.xview;

import android.app.Dialog;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public interface XviewService {

    /**
     * 创建Xview的实例
     *
     * @param context       上下文
     * @param hasTransition 是否有过场动画
     */
    public Xview createXview(Context context, boolean hasTransition);

    /**
     * 提供自定义的dialog
     *
     * @param context 上下文
     * @return 返回为空则不显示dialog
     */
    public Dialog createLoadingDialog(Context context, String message);

    /**
     * 提示消息
     *
     * @param context
     * @param msg
     */
    public void showMessage(Context context, String msg);

    /**
     * 显示加载 Loading
     *
     * @param context
     */
    public void showLoading(Context context, String extra);

    /**
     * 提供JSBridge
     */
    public XviewJsBridge createJsBridge(Context context, WebView webView);

    /**
     * 提供关闭按钮事件
     *
     * @param context
     * @return
     */
    public Xview.ClickListener createClickListener(Context context);

    /**
     * 提供弹窗实例
     *
     * @param context
     * @param linkUrl
     * @return
     */
    public XviewDialog createDialog(Context context, String linkUrl);

    /**
     * 初始化WebView设置
     *
     * @param context
     * @param webView
     */
    public void initWebView(Context context, WebView webView);

    /**
     * url跳转事件处理
     *
     * @param url 连接地址
     */
    public void onUrlOverride(String url);

    /**
     * 获取当前插屏的状态
     */
    public boolean hasXview();

    /**
     * 设置当前插屏的状态
     */
    public void setHasXview(boolean status);

    /**
     * 日志
     *
     * @param msg
     */
    public void log(String msg);

    /**
     * 绑定Xview到context中
     *
     * @param context
     * @param xview
     */
    public void bindXview(Context context, Xview xview);

    /**
     * Xview被关闭的处理
     * @param xview
     */
    public void onXviewClosed(Context context,Xview xview);
}
