/*
 * Robolectric tests for WebActivity, each against a fresh stub server. Most tests open a page the
 * way the app's screens do, through LoginWebUtils.openWebPage from PortalActivity. They then reach
 * the WebView inside the webview container and call its WebViewClient, WebChromeClient or a
 * registered JavaScript interface directly. follow feeds a URL to shouldOverrideUrlLoading and
 * returns whether the client took the load over. The checks cover the jump page with its session
 * cookie, login and return links, load errors, other apps' links, share, pledge and face-verify
 * bridge calls, and picture uploads from gallery or camera.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.MainScreen.shown;
import static com.jd.jr.nj.android.MainScreen.started;
import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.fragment.HomeFragment;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.widget.FaceVerifyBridge;
import com.jd.jr.nj.android.widget.NativeJsBridge;
import com.jd.jr.nj.stub.StubServer;
import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.verify.activity.IdentityLauncherActivity;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The in-app browser: opened from the app, the links its page follows, and the pages' JS bridges. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** The page the app opens through LoginWebUtils.openWebPage, as its screens do. */
    private WebActivity openPage(String url) {
        // Starting from PortalActivity means the page goes through LoginWebUtils.openWebPage as it
        // does from app screens.
        Activity portal = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class));
        LoginWebUtils.openWebPage(portal, url);
        // The WebActivity that openWebPage started from the portal.
        return (WebActivity) AppRunner.next(portal);
    }

    private static WebView view(WebActivity web) {
        // The WebView is the first child of the webview container, not the container itself.
        return (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
    }

    static boolean follow(WebActivity web, String url) {
        // True means the client handled the URL itself instead of letting the WebView load it.
        return shadowOf(view(web)).getWebViewClient().shouldOverrideUrlLoading(view(web), url);
    }

    /** What a page's <input type="file" accept="image/*"> asks for. */
    private static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    @Test
    public void homeBannerOpensItsPageThroughTheJumpPageWithTitleShareAndSession() {
        // The banner test signs in as a talent so the page gets a session cookie.
        MainRadioActivity main = MainScreen.signIn("talent01", "abc123");
        await(() -> shown(main) instanceof HomeFragment);
        // The banner's ViewPager is the first child of banner_home_top, and its pages appear only
        // after loading.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_home_top)).getChildAt(0);
        await(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        WebActivity web = (WebActivity) AppRunner.open(started(main, WebActivity.class));

        // The load goes through /gw/jumpH5, with the banner's target URL-encoded as the last
        // parameter, target_url.
        String url = shadowOf(view(web)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.url() + "/gw/jumpH5?"));
        assertTrue(url.endsWith("&target_url=" + URLEncoder.encode(server.url() + "/h5/festival.html", StandardCharsets.UTF_8)));
        // The cookie store holds wskey with the session's A2 value for the jump URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("wskey=" + LoginWebUtils.getLoginHelper().getA2()));
        // The title bar shows the banner page's title.
        assertEquals("年货节", ((TextView) web.findViewById(R.id.title_tv_jimu)).getText().toString());
        View share = web.findViewById(R.id.tv_web_activity_title_bar_right_share);
        // The share control is visible for this page, and tapping it starts ShareActivity.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent poster = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), poster.getComponent().getClassName());
        // The shared ShareEntity carries the target page's URL, not the jump URL.
        assertEquals(server.url() + "/h5/festival.html", ((ShareEntity) poster.getParcelableExtra("share_url")).getUrl());
    }

    @Test
    public void loginPagesGoThroughTheJumpPageAndReturnBackCloses() {
        WebActivity web = openPage(server.url() + "/h5/a.html");
        String back = server.url() + "/h5/b.html";
        // A login link is taken over, and its returnurl is loaded through the jump page instead,
        // as the last target_url parameter.
        assertTrue(follow(web, "https://plogin.login.example/login?returnurl=" + URLEncoder.encode(back, StandardCharsets.UTF_8)));
        assertTrue(shadowOf(view(web)).getLastLoadedUrl().endsWith("&target_url=" + URLEncoder.encode(back, StandardCharsets.UTF_8)));

        assertTrue(follow(web, "http://return_back/"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void failedPageShowsItsReloadControl() {
        WebActivity web = openPage(server.url() + "/h5/a.html");
        // A main-frame GET request and a connection-refused error are built by hand, so
        // onReceivedError can be called as the WebView would call it.
        WebResourceRequest page = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(server.url() + "/h5/a.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError refused = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        shadowOf(view(web)).getWebViewClient().onReceivedError(view(web), page, refused);
        View error = web.findViewById(R.id.layout_h5_load_error_view);
        // The error view is awaited until it has been laid out with a height.
        Session.await(() -> error.getHeight() > 0);
        assertTrue(AppRunner.texts(web).contains("网页加载失败，点击重新加载"));
        error.performClick();
        // Tapping the error view reloads the WebView exactly once.
        assertEquals(1, shadowOf(view(web)).getReloadInvocations());
    }

    @Test
    public void otherAppLinkOpensOnlyAfterConfirming() {
        // Registers another app's activity for the custom-scheme link so the package manager can
        // resolve it.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/chat"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.other.app";
        info.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(app, info);
        WebActivity web = openPage(server.url() + "/h5/a.html");

        // The client takes over the custom-scheme link and asks first with a dialog.
        assertTrue(follow(web, "weixin://dl/chat"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(dialog).contains("即将打开其他应用"));
        // Nothing is started before the dialog is answered.
        assertNull(shadowOf(web).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the confirmed start happens before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("weixin://dl/chat", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageAskingToShareThroughTheJdBridgeGetsTheShareDialogAndCanCloseItself() {
        WebActivity web = openPage(server.url() + "/h5/page.html");
        // The bridge registered under the name jd, called from the test as page script would call
        // it.
        NativeJsBridge jd = (NativeJsBridge) shadowOf(view(web)).getJavascriptInterface("jd");
        // A share payload with title, desc, link and an empty img under shareDate opens a share
        // dialog once the main looper runs.
        jd.njSendWeiXinCot("{\"shareDate\":{\"title\":\"活动\",\"desc\":\"说明\","
                + "\"link\":\"" + server.url() + "/h5/a.html\",\"img\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Message type 6 makes the activity finish.
        jd.njGetResponseToNative("{\"type\":\"6\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageOpensTheNativePledgeResultAndCloses() {
        WebActivity web = openPage(server.url() + "/h5/xjk.html");
        ((NativeJsBridge) shadowOf(view(web)).getJavascriptInterface("jd")).njGetResponseToNative("{\"type\":\"5\",\"paramData\":"
                + "\"{\\\"url\\\":\\\"native://pledgeXjkSuccess\\\",\\\"freeze_amount\\\":\\\"5000.00\\\"}\"}");
        // Type 5 carries paramData as a JSON string whose url is a native pledge link; its
        // freeze_amount reaches PledgeSuccessActivity as amount and the page closes.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(PledgeSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5000.00", next.getStringExtra("amount"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageAsksForFaceVerifyAndTheIdentityCheckStartsWithItsParams() {
        // Camera permission is granted so the face check can start at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebActivity web = openPage(server.url() + "/h5/face.html");
        ((FaceVerifyBridge) shadowOf(view(web)).getJavascriptInterface("IvepNative"))
                .callFaceVerify("{\"businessId\":\"jk\",\"appName\":\"nj\"}", "onFaceResult");
        // callFaceVerify starts IdentityLauncherActivity, with the businessId taken from its JSON
        // as an extra.
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(IdentityLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jk", next.getStringExtra("businessId"));

        JDCNHttpClient.setHost("https://identify.example", server.url());     // the check asks the stand-in for its policy
        // The launcher is built from the intent the web screen sent and runs until it finishes,
        // having started the face dialog.
        IdentityLauncherActivity launcher = Robolectric.buildActivity(IdentityLauncherActivity.class, next).setup().get();
        await(launcher::isFinishing);
        Intent face = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VerityFaceDialogActivity.class.getName(), face.getComponent().getClassName());
        VerityFaceDialogActivity check = Robolectric.buildActivity(VerityFaceDialogActivity.class, face).setup().get();
        // The host mapping set above is cleared once the face screen is built.
        JDCNHttpClient.setHost("https://identify.example", null);
        // The face screen opens on its first of two steps.
        assertEquals("刷脸认证中(1/2)", ((TextView) check.findViewById(com.selroza.risk.identity.face.R.id.detect_step_txtId)).getText().toString());
    }

    @Test
    public void pageUploadsAPictureChosenFromTheGallery() {
        WebActivity web = openPage(server.url() + "/h5/upload.html");
        // The one-slot array lets the callback lambda hand back the chosen Uris.
        Uri[][] chosen = new Uri[1][];
        // Opening the chooser shows a dialog in which the negative button picks the gallery and
        // the positive button the camera.
        shadowOf(view(web)).getWebChromeClient().onShowFileChooser(view(web), uris -> chosen[0] = uris, IMAGES);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog's queued work so the gallery start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent gallery = shadowOf(web).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/1");
        // The gallery result's data Uri must reach the page's callback as its only element.
        shadowOf(web).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen[0][0]);
    }

    @Test
    public void pageUploadsAPhotoTakenWithTheCamera() {
        // Camera permission, plus an app that resolves ACTION_IMAGE_CAPTURE, so the camera choice
        // can start a capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.other.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebActivity web = openPage(server.url() + "/h5/upload.html");
        web.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;     // a current target: the camera gets the file Uri itself
        Uri[][] chosen = new Uri[1][];
        shadowOf(view(web)).getWebChromeClient().onShowFileChooser(view(web), uris -> chosen[0] = uris, IMAGES);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's queued work so the capture start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent shot = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(shot, Activity.RESULT_OK, new Intent());     // the photo is where the app asked for it
        // The empty result still yields a Uri: the callback must receive the EXTRA_OUTPUT Uri the
        // app put on the capture intent.
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0][0]);
    }
}
