/*
 * Drives ShareManager end to end under Robolectric: each share call is expected to start
 * JRShareActivity, which the test then runs to perform the platform share. setUp registers QQ and
 * WeChat configs and a listener that turns every callback into a string on a blocking queue, and
 * each test compares the next string with its expected outcome. tearDown clears the listener and
 * releases the manager, because the manager is a shared singleton and its state would otherwise
 * carry into the next test. Installed apps and resolvable activities are faked through the shadow
 * package manager before each share.
 */
package com.jd.jrapp.library.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.jd.jrapp.library.sharesdk.platform.ShareEntity2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private Application app;
    /**
     * Callback results in arrival order; poll with a 5 second timeout waits for callbacks
     * delivered later, and on timeout it returns null, which fails the assertEquals instead of
     * hanging the test.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // QQ's config sits under key 0 and carries an app name that the QQ test later finds in the
        // outgoing intent; WeChat's sits under key 2 with only an app id.
        Map<Integer, PlatformConfig> configs = new HashMap<>();
        PlatformConfig qq = new PlatformConfig();
        qq.appId = "1101";
        qq.appName = "station";
        configs.put(0, qq);
        PlatformConfig wechat = new PlatformConfig();
        wechat.appId = "wx01";
        configs.put(2, wechat);
        // Must run before any share call, since shareWithoutInitIsDropped shows that after release
        // a share starts nothing.
        ShareManager.initWeiboSdk(app, configs);
        ShareManager.getInstance().setListener(new ShareListener() {
            @Override
            public void onComplete(ShareEntity2 entity, int code, HashMap<String, Object> result) {
                // Formats as "complete <platform> <code>", so a QQ success reads "complete QQ 0".
                results.add("complete " + entity.platform + " " + code);
            }

            @Override
            public void onError(ShareEntity2 entity, int code, Throwable error) {
                results.add("error " + code + " " + error.getMessage());
            }

            @Override
            public void onCancel(ShareEntity2 entity, int code) {
                results.add("cancel " + entity.platform + " " + code);
            }
        });
    }

    @After
    public void tearDown() {
        // Listener first, then release, so no callback left over from this test reaches the next
        // test's queue.
        ShareManager.getInstance().setListener(null);
        ShareManager.release();
    }

    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is set, which is enough for the installed checks that go by
        // package name.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the JRShareActivity that the last share call started. */
    private Activity runShareActivity(String platform) {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails early if the share call started some other component, or the wrong platform was
        // passed in the "platform" extra.
        assertEquals(JRShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(platform, started.getStringExtra("platform"));
        // setup() takes the activity through create, start and resume, and that is where it
        // carries out the share.
        return Robolectric.buildActivity(JRShareActivity.class, started).setup().get();
    }

    @Test
    public void smsShareOpensMessageEditorWithTitleAndContent() throws Exception {
        // An activity that answers SENDTO with the smsto scheme in the default category has to
        // exist, or the share activity would find nothing to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.mms", "Compose"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.mms", "Compose"), filter);

        ShareManager.getInstance().shareSmsSimple("", "邀请你加入", "https://s.example/i");
        Activity host = runShareActivity("ShortMessage");

        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("邀请你加入 https://s.example/i", sms.getStringExtra("sms_body"));
        assertEquals("complete ShortMessage 0", results.poll(5, TimeUnit.SECONDS));
        // The host is expected to finish itself once the message editor has been opened.
        assertTrue(host.isFinishing());
    }

    @Test
    public void qqLinkShareSendsSummaryAndReportsResult() throws Exception {
        // QQ only counts as installed when this package is present.
        installApp("com.tencent.mobileqq");
        // The description, not the title, is expected to arrive as the "summary" extra; the final
        // null is an argument the test leaves empty.
        ShareManager.getInstance().shareQQAppLink("标题", "https://s.example/p", "描述", "https://s.example/i.png", null);
        Activity host = runShareActivity("QQ");

        // The QQ share goes out as a start-for-result, so the reply comes back through the host's
        // onActivityResult.
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10103, sent.requestCode);
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("描述", sent.intent.getStringExtra("summary"));
        assertEquals("https://s.example/p", sent.intent.getStringExtra("targetUrl"));
        assertEquals("station", sent.intent.getStringExtra("appName"));

        // RESULT_OK with an empty intent is reported as complete with code 0.
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("complete QQ 0", results.poll(5, TimeUnit.SECONDS));

        // The same host then gets RESULT_CANCELED with null data, which must be reported as cancel
        // with code -1, and the queue shows the two reports in order.
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel QQ -1", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void wechatShareWithoutWechatReportsError() throws Exception {
        // No WeChat package is installed in this test.
        ShareManager.getInstance().shareWechatText("标题", "https://s.example/p");
        Activity host = runShareActivity("Wechat");
        // Error code -2 comes with the message text the listener appends, and the host must still
        // finish.
        assertEquals("error -2 未安装分享的应用", results.poll(5, TimeUnit.SECONDS));
        assertTrue(host.isFinishing());
    }

    @Test
    public void wechatLinkWithTagGoesToWechatAsAWebPage() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The WeChat open SDK's own signature constant is read by reflection so the faked package
        // carries a signature that matches it.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        // Both nulls are optional arguments left empty; the last argument becomes the message's
        // media tag name.
        ShareManager.getInstance().shareWechatWithTag("年货节", "https://s.example/p", null, null, "年货");
        Activity host = runShareActivity("Wechat");
        // Waits until the host finishes, so the intent aimed at WeChat has been started by then.
        com.jd.jr.nj.android.Session.await(host::isFinishing);
        // That intent was started on the application rather than on the host, and its extras are
        // read back into a SendMessageToWX.Req to check what would reach WeChat.
        SendMessageToWX.Req sent = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals("https://s.example/p", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("年货节", sent.message.title);
        assertEquals("年货", sent.message.mediaTagName);
    }

    @Test
    public void installedChecksAcceptEveryPackageVariant() {
        assertFalse(ShareManager.isQQInstalled(app));
        assertFalse(ShareManager.isSinaWeiboInstalled(app));
        // Variant packages rather than the main ones, so each check has to accept more than one
        // package name.
        installApp("com.tencent.qqlite");
        installApp("com.sina.weibog3");
        assertTrue(ShareManager.isQQInstalled(app));
        assertTrue(ShareManager.isSinaWeiboInstalled(app));
        // Installing the QQ and Weibo variants must not make WeChat look installed.
        assertFalse(ShareManager.isWechatInstalled(app));
    }

    @Test
    public void shareWithoutInitIsDropped() {
        // Releases the manager that setUp initialised, leaving it uninitialised for this test.
        ShareManager.release();
        ShareManager.getInstance().shareWechatText("标题", "https://s.example/p");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // A dropped share also leaves no pending request for the platform.
        assertEquals(null, ShareManager.getInstance().getPlatformRequest("Wechat"));
    }
}
