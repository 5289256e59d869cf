/*
 * Controls navigation and error display for the web activity's WebView. A load error swaps the
 * page for an error layout whose click reloads the page, and a per-load flag keeps that layout up
 * through onPageFinished. shouldOverrideUrlLoading checks each URL in a fixed order: two exact
 * in-app URLs, then an SMS login callback scheme, then login-page hosts rewritten to a built
 * return URL, then external app schemes opened after confirmation. Anything left goes to the
 * superclass. An SMS login token is exchanged through the login helper, and the activity closes on
 * success.
 */
package com.jd.jr.nj.android.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.AppInstallChecker;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.sgm.webview.ApmX5WebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class WebClient extends ApmX5WebViewClient {

    private final WebActivity activity;
    private final WebView webView;
    private boolean hasError;
    /**
     * Mode string from the caller; "sms" enables the login-callback handling in
     * shouldOverrideUrlLoading and handleLoginToken.
     */
    private String loginType = "";
    private final View errorView;

    public WebClient(WebActivity activity, WebView webView, String loginType) {
        super();
        this.webView = webView;
        this.activity = activity;
        this.loginType = loginType;
        // The activity layout must contain this view; it is looked up once, and a click on it
        // reloads the WebView passed in.
        this.errorView = activity.findViewById(R.id.layout_h5_load_error_view);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    //页面加载完成
    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // onPageStarted clears the flag and onReceivedError sets it, so a failed load keeps the
        // error view shown when its finish event arrives.
        if (!hasError) {
            errorView.setVisibility(View.GONE);
            this.webView.setVisibility(View.VISIBLE);
        }
    }

    //页面开始加载
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // Reset at the start of every load, so a retry that succeeds shows the page again.
        hasError = false;
    }

    //页面加载错误
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        hasError = true;
    }

    //加载https失败
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every SSL error cancels the load; no certificate error is let through.
        sslErrorHandler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return super.shouldInterceptRequest(webView, s);

    }

    //H5点击链接返回
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.debug("WebActivity.shouldOverrideUrlLoading url:" + url);
        // Exact-match URLs act as commands: return_back closes the page, and inviteposter routes
        // to the poster screen and then closes this one.
        if ("http://return_back/".equals(url)) {  //返回则关闭本页
            this.activity.finish();
            return true;
        } else if ("http://inviteposter/".equals(url)) {  //跳转邀请海报页
            NativeLinkRouter.route(activity, NativeLinkRouter.INVITE_POSTER_URL);
            this.activity.finish();
            return true;
        } else if ("sms".equals(loginType)) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("openmyapp.care".equals(scheme)) {
                    String token = null;
                    String status = uri.getQueryParameter("status");
                    if ("true".equals(status)) {
                        token = uri.getQueryParameter("token");
                    }
                    if (!TextUtils.isEmpty(token)) {
                        handleLoginToken(token);
                    } else {
                        ToastUtils.showToast(activity, "关联帐号失败");
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, "关联帐号失败");
            }
        }

        //判断url是否是登录页url
        String host = "";
        try {
            // A URL that java.net.URL cannot parse, such as one with an unknown scheme, leaves
            // host empty.
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        for (String s : ApiConstants.LOGIN_HOSTS) {
            if (s.equals(host)) {
                Logger.debug("intercept：" + url);
                String[] urls = url.split("returnurl=");
                if (urls.length >= 2) {
                    /*
                       如果 returnurl 已编码过 则 解码一次
                     */
                    String returnurl = urls[1];
                    try {
                        if (!TextUtils.isEmpty(returnurl)) {
                            returnurl = URLDecoder.decode(returnurl, "UTF-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The decoded return URL is wrapped by the login helper and loaded in the
                    // activity's WebView in place of the login page.
                    String completeUrl = LoginWebUtils.buildCompleteUrl(returnurl);
                    this.webView.loadUrl(completeUrl);
                    return true;
                }
            }
        }

        try {

            // Only non-web schemes are candidates; the "http" prefix test already covers "https".
            if (!url.startsWith("http")
                    && !url.startsWith("https")
                    && !url.startsWith("ftp")) {
                for (String scheme : ApiConstants.JUMP_SCHEME_HOSTS) {
                    // A URL starting with a listed scheme is consumed even when no app can handle
                    // it, so the WebView never tries to load it.
                    if (url.startsWith(scheme)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Logger.debug("intent: " + intent.toString());
                        if (AppInstallChecker.isIntentResolvable(intent)) {
                            confirmOpenApp(intent);
                        } else {
                            Logger.debug("应用未安装");
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    //打开其他应用确认弹窗
    private void confirmOpenApp(final Intent intent) {
        // The dialog is not cancelable, so the user must choose; Cancel just closes it, and Allow
        // starts the external activity.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("即将打开其他应用")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }


    /**
     * 处理登陆侧回调的token
     *
     * @param data 登陆侧回调的token
     */
    private void handleLoginToken(String data) {
        try {
            // Only the sms mode acts on the token; other modes do nothing.
            if ("sms".equals(this.loginType)) {
                smsVerifyLogin(data);
            } else if ("thirdLogin".equals(this.loginType)) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void smsVerifyLogin(String data) {
        Logger.debug("smsVerifyLogin");
        // h5BackToApp hands the token to the login helper; errors and failures are only logged,
        // while success shows a prompt to log in again and closes the activity.
        LoginWebUtils.getLoginHelper().h5BackToApp(data, new OnCommonCallback() {

            @Override
            public void onError(ErrorResult arg0) {
                Logger.debug("smsVerifyLogin.onError " + arg0.toString());
            }

            @Override
            public void onFail(FailResult arg0) {
                Logger.debug("smsVerifyLogin.onFail " + arg0.toString());
            }

            @Override
            public void onSuccess() {
                Logger.debug("smsVerifyLogin.onSuccess");
                ToastUtils.showToast(WebClient.this.activity, "操作成功，请重新登录");
                activity.finish();
            }
        });
    }
}
