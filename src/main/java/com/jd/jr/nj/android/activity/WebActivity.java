/*
 * Shows a web page in a JDWebView, loading the url extra, under a title bar with back, close and
 * share buttons. onCreate reads every intent extra into fields, builds the views and web clients,
 * loads the page, and finally registers two JavaScript bridges. Those fields decide whether the
 * share button shows and which of several share routes a tap takes; one route first asks the
 * server for a bind URL. Results of BrowserChromeClient's file pickers come back through
 * onActivityResult, which answers and clears the client's pending callbacks, and handleNativeOpen
 * routes known URLs to native pledge and loan screens.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BindUrl;
import com.jd.jr.nj.android.bean.JsOpenNative;
import com.jd.jr.nj.android.bean.JsOpenShare;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.PushMsg;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.jsshare.WeiXinShareJsonEntity;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.android.widget.BrowserChromeClient;
import com.jd.jr.nj.android.widget.FaceVerifyBridge;
import com.jd.jr.nj.android.widget.JDWebView;
import com.jd.jr.nj.android.widget.NativeJsBridge;
import com.jd.jr.nj.android.widget.WebClient;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：网页加载
 */
public class WebActivity extends BaseActivity implements DownloadListener, View.OnClickListener {
    /**
     * Codes that handleNativeOpen derives from the router URL to pick which native screen to open.
     */
    private static final int TYPE_PLEDGE = 0;
    private static final int TYPE_PLEDGE_SUCCESS = 1;
    private static final int TYPE_PLEDGE_FAIL = 2;
    private static final int TYPE_POST_LOAN = 3;
    private Context context = this;
    private String url;
    /**
     * Starts empty, but readIntentData overwrites it with the extra, which is null when the caller
     * passed none; it is handed to WebClient.
     */
    private String extraTag = "";
    private PushMsg pushMsg;
    private ShareEntity shareEntity;
    private Poster poster;
    private String posterPicUrl;
    private String title;
    private TextView shareTextView;
    private ImageButton closeButton;
    private TextView titleTextView;
    private JDWebView webView;
    private String goodsSku;
    private String goodsBizType;
    private String goodsCommission;
    private BrowserChromeClient chromeClient;

    /**
     * Exposes NativeJsBridge to page scripts under the name jd and FaceVerifyBridge as IvepNative;
     * onCreate calls this after initView, so webView already exists.
     */
    private void initJsBridges() {
        webView.addJavascriptInterface(new NativeJsBridge(this), "jd");
        webView.addJavascriptInterface(new FaceVerifyBridge(this, webView), "IvepNative");
    }

    /**
     * Any extra the caller left out is null here, so the share and view code below tests these
     * fields before use.
     */
    private void readIntentData() {
        Intent extraIntent = getIntent();
        url = extraIntent.getStringExtra("url");
        extraTag = extraIntent.getStringExtra("extraTag");
        pushMsg = extraIntent.getParcelableExtra("push_extra");
        shareEntity = extraIntent.getParcelableExtra("share_entity");
        poster = extraIntent.getParcelableExtra("share_poster");
        posterPicUrl = extraIntent.getStringExtra("share_poster_pic_url");
        title = extraIntent.getStringExtra("web_title");
        goodsSku = extraIntent.getStringExtra("goods_sku");
        goodsBizType = extraIntent.getStringExtra("goods_biz_type");
        goodsCommission = extraIntent.getStringExtra("goods_commission");

        Logger.log("WebActivity.initView: url:" + url);
        Logger.log("WebActivity.initView: extraTag:" + extraTag);
        Logger.log("WebActivity.initView: extraPushMsg:" + pushMsg);
        Logger.log("WebActivity.initView: extraShareEntity:" + shareEntity);
        Logger.log("WebActivity.initView: extraPoster:" + poster);
        Logger.log("WebActivity.initView: extraPosterPicUrl:" + posterPicUrl);
        Logger.log("WebActivity.initView: extraTitle:" + title);
        Logger.log("WebActivity.initView: extraSku:" + goodsSku);
        Logger.log("WebActivity.initView: extraBizType:" + goodsBizType);
        Logger.log("WebActivity.initView: extraCommission:" + goodsCommission);
    }

    /**
     * Picks one share route by precedence: goods sku with biz type, then a shareable push message,
     * then the poster, then the picture URL, then shareEntity converted to a poster. With no
     * goods, no shareable push and no shareEntity, a tap does nothing. For example, an intent with
     * goods_sku, goods_biz_type and share_poster shares the goods only.
     */
    private void onShareClicked() {
        if (!TextUtils.isEmpty(goodsSku) && !TextUtils.isEmpty(goodsBizType)) {
            ShareUtils.startSingleGoodsShare(context, goodsSku, goodsBizType);
            return;
        }

        // 如果是可分享的推送消息，先获取绑定链接再分享
        if (pushMsg != null && pushMsg.isShareable()) {
            // Uses the page currently shown, which can differ from the starting url once the user
            // has navigated.
            String webUrl = webView.getUrl();
            shareFromUrl(webUrl, pushMsg);
            return;
        }

        if (shareEntity == null) {
            return;
        }

        // 如果是海报
        if (poster != null) {
            ShareUtils.sharePoster(context, shareEntity, poster);
            return;
        }

        // 如果是图片链接
        if (!TextUtils.isEmpty(posterPicUrl)) {
            ShareUtils.shareUrl(context, shareEntity, posterPicUrl);
            return;
        }

        // 否则把shareEntity转为poster
        ShareUtils.sharePoster(this, shareEntity, shareEntity.convert2Poster());
    }

    private void initView() {
        ((ImageButton) findViewById(R.id.ib_web_activity_title_bar_left_back)).setOnClickListener(this);
        closeButton = findViewById(R.id.ib_web_activity_title_bar_right_close);
        closeButton.setOnClickListener(this);
        shareTextView = (TextView) findViewById(R.id.tv_web_activity_title_bar_right_share);

        titleTextView = (TextView) findViewById(R.id.title_tv_jimu);
        // 页面标题到来前先显示调用方给的标题
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_webview);
        webView = (JDWebView) findViewById(R.id.webview);
        webView.setDownloadListener(this);
        // Clients and listeners are attached before the loadUrl at the end, so the first load
        // already goes through them.
        WebClient client = new WebClient(this, webView, extraTag);
        webView.setWebViewClient(client);
        chromeClient = new BrowserChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);

        // The label shows the commission when one was passed, e.g. goods_commission "12.5" gives
        // "分享赚 ¥12.5".
        if (TextUtils.isEmpty(goodsCommission)) {
            shareTextView.setText("分享赚");
        } else {
            shareTextView.setText(String.format("分享赚 ¥%s", goodsCommission));
        }
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });

        // Needs the intent data already read, since canShare looks at shareEntity, pushMsg and the
        // goods fields.
        if (canShare()) {
            showShareButton();
        } else {
            hideShareButton();
        }

        webView.loadUrl(url);
    }

    public void hideShareButton() {
        shareTextView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Talent-role users never get the share button. Otherwise any one source is enough: a
     * shareEntity with a non-empty URL, a shareable push message, or both goods sku and biz type.
     * This test is stricter than onShareClicked, which only needs shareEntity to be non-null.
     */
    public boolean canShare() {
        if (UserRoleHelper.isTalentRole(context)) {
            return false;
        }

        boolean hasShareEntity = shareEntity != null && !TextUtils.isEmpty(shareEntity.getUrl());
        boolean hasPushShare = pushMsg != null && pushMsg.isShareable();
        boolean hasGoods = !TextUtils.isEmpty(goodsSku) && !TextUtils.isEmpty(goodsBizType);

        return hasShareEntity || hasPushShare || hasGoods;
    }

    public void closeActivity() {
        finish();
    }

    public void showShareButton() {
        // 分享按钮与关闭按钮同时只会出现一个。
        shareTextView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    /**
     * 重写该方法 处理webview对选择文件的支持
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        选择后返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image picks fill both callback styles BrowserChromeClient may hold, the single-Uri
        // uploadMessage and the Uri-array filePathCallback. Each is cleared after use, and an
        // exception thrown by one callback is printed instead of stopping the other.
        if (requestCode == BrowserChromeClient.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri result;
            if (data == null || data.getData() == null) {
                // 通过相机获取图片
                result = chromeClient.cameraImageUri;
            } else {
                // 选取图片
                result = data.getData();
            }

            ValueCallback<Uri> uploadMsgCallBack = chromeClient.uploadMessage;
            if (uploadMsgCallBack != null) {
                try {
                    uploadMsgCallBack.onReceiveValue(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chromeClient.uploadMessage = null;
            }

            ValueCallback<Uri[]> filePathCallBack = chromeClient.filePathCallback;
            if (filePathCallBack != null) {
                try {
                    filePathCallBack.onReceiveValue(new Uri[]{result});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The camera Uri is cleared only here, after the array callback has been answered.
                chromeClient.cameraImageUri = null;
                chromeClient.filePathCallback = null;
            }
        } else if (requestCode == BrowserChromeClient.VIDEO_REQUEST_CODE) {
            if (chromeClient.uploadMessage == null && chromeClient.filePathCallback == null) {
                return;
            }

            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            ValueCallback<Uri[]> filePathCallback = chromeClient.filePathCallback;
            if (filePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    chromeClient.filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{});
                    chromeClient.filePathCallback = null;
                }
            } else {
                ValueCallback<Uri> uploadMessage = chromeClient.uploadMessage;
                if (uploadMessage != null) {
                    if (resultCode == RESULT_OK) {
                        uploadMessage.onReceiveValue(result);
                        chromeClient.uploadMessage = null;
                    } else {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                        chromeClient.uploadMessage = null;
                    }
                }
            }
        }

        // Any callback still pending after the branches above, such as after a canceled image pick
        // or another request code, is answered with null and cleared, so the WebView's chooser
        // request does not stay open.
        if (chromeClient.filePathCallback != null) {
            chromeClient.filePathCallback.onReceiveValue(null);
            chromeClient.filePathCallback = null;
        }

        if (chromeClient.uploadMessage != null) {
            chromeClient.uploadMessage.onReceiveValue(null);
            chromeClient.uploadMessage = null;
        }

    }


    @Override
    public void onClick(View v) {
        // Back walks the WebView history first and closes the screen only when none is left; close
        // always finishes.
        if (v.getId() == R.id.ib_web_activity_title_bar_left_back) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
        } else if (v.getId() == R.id.ib_web_activity_title_bar_right_close) {
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_webview);

        readIntentData();
        initView();
        initJsBridges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown: drops the jd bridge, then destroys the WebView.
        webView.removeJavascriptInterface("jd");
        webView.destroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果有可以回退的旧页面，则采用回退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 分享信息转移
     */
    @SuppressWarnings("unused")
    public void shareWeiXinJson(WeiXinShareJsonEntity weiXinShareJsonEntity) {
        // Copies title, description, link and image from shareDate into a new ShareEntity and
        // opens the share dialog; a null entity is ignored.
        if (weiXinShareJsonEntity == null) {
            return;
        }

        ShareEntity shareJson = new ShareEntity();
        shareJson.setTitle(weiXinShareJsonEntity.shareDate.title);
        shareJson.setDescription(weiXinShareJsonEntity.shareDate.desc);
        shareJson.setUrl(weiXinShareJsonEntity.shareDate.link);
        shareJson.setPicUrl(weiXinShareJsonEntity.shareDate.img);
        ShareUtils.showShareEntityDialog(this, shareJson);
    }

    /**
     * 打开本app其他页面
     */
    @SuppressWarnings("unused")
    public void handleNativeOpen(JsOpenNative jsOpenNative) {

        String url = jsOpenNative.getUrl();
        String info = jsOpenNative.getInfo();
        String freeze_amount = jsOpenNative.getFreeze_amount();
        String biz_no = jsOpenNative.getBiz_no();
        String biz_type = jsOpenNative.getBiz_type();
        boolean autoOperate = jsOpenNative.isAutoOperate();

        Logger.log(jsOpenNative.toString());

        // Stays -1 when url matches no router constant; then no screen opens, but the activity
        // still finishes.
        int type = -1;
        switch (url) {
            case NativeLinkRouter.PLEDGE_XJK_URL://质押
                type = TYPE_PLEDGE;
                break;
            case NativeLinkRouter.PLEDGE_XJK_SUCCESS_URL://质押成功
                type = TYPE_PLEDGE_SUCCESS;
                break;
            case NativeLinkRouter.PLEDGE_XJK_FAIL_URL://质押失败
                type = TYPE_PLEDGE_FAIL;
                break;
            case NativeLinkRouter.KDB_PROCESS_URL://贷后流程页面
                type = TYPE_POST_LOAN;
                break;
        }
        switch (type) {
            case TYPE_PLEDGE:
                // Example: the pledge URL with no info and autoOperate true opens PledgeActivity
                // with the operate extra; when info is present, autoOperate is not used.
                if (info == null) {
                    Intent pledgeIntent = new Intent(this, PledgeActivity.class);
                    if (autoOperate) {
                        pledgeIntent.putExtra("operate", "operate");
                    }
                    startActivity(pledgeIntent);
                } else {
                    Intent pledgeIntent = new Intent(this, PledgeActivity.class);
                    pledgeIntent.putExtra("info", info);
                    startActivity(pledgeIntent);
                }
                break;
            case TYPE_PLEDGE_SUCCESS:
                Intent successIntent = new Intent(this, PledgeSuccessActivity.class);
                successIntent.putExtra("amount", freeze_amount);
                startActivity(successIntent);
                break;
            case TYPE_PLEDGE_FAIL:
                Intent failIntent = new Intent(this, PledgeFailedActivity.class);
                failIntent.putExtra("info", info);
                startActivity(failIntent);
                break;
            case TYPE_POST_LOAN:
                Intent process = new Intent(this, KdbProcessingActivity.class);
                // biz_FROM is passed as the fixed value 1 together with the business number and
                // type.
                process.putExtra("biz_FROM", 1);
                process.putExtra("biz_no", biz_no);
                process.putExtra("biz_type", biz_type);
                startActivity(process);
                break;
        }

        // Finishes after every call, whatever was opened, so this page closes once native code
        // takes over.
        finish();
    }

    /**
     * 获取页面的绑定链接后，用推送消息的分享信息分享
     */
    private void shareFromUrl(String url, PushMsg pushMsg) {
        // An empty page URL stops the share with an error toast before any request is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLongToastRes(this, R.string.toast_error);
            return;
        }

        // Posts {url: page url} to generateBindUrl, composed with RxSchedulers.ioToMain; the
        // dialog is shown in BaseObserver's onStart hook and dismissed in its hideLoading hook.
        final CircleProgressDialog loadDialog = new CircleProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        RetrofitManager.getInstance().createApiService().generateBindUrl(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<BindUrl>(this) {
                    @Override
                    protected void hideLoading() {
                        loadDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        loadDialog.show();
                    }

                    @Override
                    public void onSuccess(BindUrl bindUrl) {
                        // The shared link is the returned bind URL, while the title, text and
                        // picture come from the push message; a null or empty bind URL gives the
                        // error toast.
                        if (bindUrl != null && !TextUtils.isEmpty(bindUrl.getBindUrl())) {
                            ShareEntity shareEntity = new ShareEntity();
                            shareEntity.setUrl(bindUrl.getBindUrl());
                            shareEntity.setTitle(pushMsg.getShareTitle());
                            shareEntity.setDescription(pushMsg.getShareContent());
                            shareEntity.setPicUrl(pushMsg.getSharePicUrl());
                            ShareUtils.showShareEntityDialog(WebActivity.this, shareEntity);
                        } else {
                            ToastUtils.showLongToastRes(WebActivity.this, R.string.toast_error);
                        }
                    }
                });
    }

    /**
     * The JsOpenShare argument is not read, so a script request runs the same share flow as
     * tapping the share button.
     */
    public void handleJsOpenShare(JsOpenShare jsOpenShare) {
        onShareClicked();
    }

    /**
     * Delegates to shareWeiXinJson, which ignores a null entity.
     */
    public void handleWeiXinShareJson(WeiXinShareJsonEntity weiXinShareJsonEntity) {
        shareWeiXinJson(weiXinShareJsonEntity);
    }

}
