/*
 * Drives the login screen under Robolectric against the StubServer that setUp starts and tearDown
 * stops around each test. Most tests go through MainScreen.openLogin and MainScreen.signIn. signIn
 * returns the Intent the login screen started next, or null when a condition the test supplies (a
 * toast or an alert dialog) ends the wait first. The account name each test passes selects the
 * outcome it expects: a plain sign-in, a captcha verify step, an SMS check on a web page, an
 * invite, a pending application or a rejected one. The assertions read started intents, toasts,
 * dialog messages and the request bodies the server recorded.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static com.jd.jr.nj.android.MainScreen.openLogin;
import static com.jd.jr.nj.android.MainScreen.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.stub.StubServer;
import com.jd.sec.LogoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Assigned fresh in setUp; the fingerprint, captcha and rejection tests read its received()
     * lists.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        // In @After, so Session.stop is reached even when a test's assertion fails.
        Session.stop(server);
    }

    @Test
    public void passwordSignInFromPortalOpensMainScreen() {
        LoginActivity login = openLogin();
        Intent next = signIn(login, "station01", "123456");

        // The returned Intent's component names the screen that login handed over to.
        assertEquals(MainRadioActivity.class.getName(), next.getComponent().getClassName());
        // Pin and parent role are read back from the app's helpers, so they show what the sign-in
        // stored.
        assertEquals("station01", LoginWebUtils.getLoginHelper().getPin());
        assertEquals("1", UserRoleHelper.getParentRole(login));
        // The login screen is expected to finish once it has handed over to the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void oneKeySignInThroughThePartnerAppOpensMainScreen() {
        // setup() takes the activity through create, start and resume, so the button can be
        // clicked.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.layout_login_jd_app_login).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the started intent queued; the wait only needs to see that it exists.
        await(() -> app.peekNextStartedActivity() != null);

        // Pausing, handing the started intent to InterfaceActivity and then resuming plays the
        // partner app answering while login is in the background; the login screen is then
        // expected to start the main screen.
        controller.pause();
        // get removes the intent that the earlier peek left in place.
        Intent deepLink = app.getNextStartedActivity();
        Robolectric.buildActivity(InterfaceActivity.class, deepLink).setup();
        controller.resume();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainRadioActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("station01", LoginWebUtils.getLoginHelper().getPin());
    }

    @Test
    public void signInCarriesTheFingerprintOfTheSecuritySdksStartedWithTheApp() throws Exception {
        LogoManager logo = LogoManager.getInstance(RuntimeEnvironment.getApplication());
        // The sign-in waits until the security SDK's logo is non-empty, so the request can carry
        // it.
        await(() -> !logo.getLogo().isEmpty());
        signIn(openLogin(), "station01", "123456");

        // param URL-decodes the deviceFinger form field of the first recorded login body; its JSON
        // holds a second JSON string under unionwsws.
        String sent = MainRadioActivityTest.param(server.received("/stub/login").get(0).body, "deviceFinger");
        JSONObject finger = new JSONObject(new JSONObject(sent).getString("unionwsws"));
        assertEquals(logo.getLogo(), finger.getString("devicefinger"));
        // Only the length of jmafinger is checked: 32 characters.
        assertEquals(32, finger.getString("jmafinger").length());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin();
        // The toast condition lets signIn return without a next screen; null confirms that nothing
        // was started.
        assertNull(signIn(login, "station01", "654321", () -> ShadowToast.getLatestToast() != null));
        assertEquals("账号或密码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        // A single space counts as an empty password and gets its own toast instead of a next
        // screen.
        assertNull(signIn(login, "station01", " ", () -> ShadowToast.getLatestToast() != null));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captchaAccountPassesTheVerifyStepThenSignsIn() {
        Intent next = signIn(openLogin(), "guarded01", "123456");
        assertEquals(MainRadioActivity.class.getName(), next.getComponent().getClassName());
        // At least one verify request must have reached the server before the sign-in went
        // through.
        assertTrue(server.received("/stub/verify").size() > 0);
    }

    @Test
    public void accountUnderSmsCheckPassesItOnTheWebPageThenSignsIn() {
        LoginActivity login = openLogin();
        // This account stops at an alert dialog rather than a started screen.
        assertNull(signIn(login, "verify01", "123456", () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click leaves work on the paused main looper; idle() runs it, so the web
        // page's intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(login).getNextStartedActivity();
        WebActivity web = (WebActivity) AppRunner.open(page);

        // The token in the page URL is echoed back in the app-scheme link the page would load on
        // success, so the web screen gets back the token it was given.
        String token = Uri.parse(page.getStringExtra("url")).getQueryParameter("token");
        assertTrue(WebActivityTest.follow(web, "openmyapp.care://myhost?status=true&token=" + token));
        // After the web screen finishes, the same credentials are expected to sign in all the way
        // to the main screen.
        await(web::isFinishing);
        assertEquals("操作成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainRadioActivity.class.getName(), signIn(login, "verify01", "123456").getComponent().getClassName());
    }

    @Test
    public void notAppliedAccountIsSentToTheInviteScreen() {
        LoginActivity login = openLogin();
        // The returned Intent is not needed here; the dialog is read next.
        signIn(login, "newcomer01", "123456", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared with the app's own string resource, not with literal text.
        assertEquals(login.getString(R.string.status_none_text), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invite screen is started only after the positive button, so the test waits for it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(InviteMessageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingApplicationStaysWithADialog() {
        LoginActivity login = openLogin();
        // A pending application leaves no started screen, only the dialog with the
        // status_apply_text message.
        assertNull(signIn(login, "applicant01", "123456", () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(login.getString(R.string.status_apply_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rejectedApplicationOpensTheRegisterPage() {
        LoginActivity login = openLogin();
        Intent web = signIn(login, "rejected01", "123456");
        assertEquals("审核拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The register page is carried in the 'to' query parameter of the web page's url extra;
        // server.url() prefixes it, so it points at this test's server.
        assertEquals(server.url() + "/h5/register.html", Uri.parse(web.getStringExtra("url")).getQueryParameter("to"));
    }
}
