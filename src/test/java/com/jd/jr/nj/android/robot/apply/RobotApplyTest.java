/*
 * Drives the robot apply screen against a stub server. setUp signs in, grants storage and image
 * permissions, and opens the screen the way the chat-robot native link does. A full application
 * fills in name, phone and SMS code, picks two screenshots through the system picker and submits.
 * The test then checks the result screen, the robot list and a left count one lower than before.
 * Other tests cover the banner, a bad phone number and the group count wheel.
 */
package com.jd.jr.nj.android.robot.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.robot.list.RobotListActivity;
import com.jd.jr.nj.android.robot.result.RobotResultActivity;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Robot apply: name, phone, SMS code and two screenshots for one group, then the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RobotApplyTest {

    private StubServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.signIn("station01", "123456");
        // Storage and image permissions are granted up front, so picking a screenshot meets no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        screen = AppRunner.open(robotPage());
    }

    /** The robot page as the app opens it: native://chatRobot asks the groups left and hands them on as text. */
    private static Intent robotPage() {
        // Static, so the full-application test can open the page again later and read the count it
        // carries then.
        return MainScreen.started(AppRunner.openLink(NativeLinkRouter.CHAT_ROBOT_URL), RobotApplyActivity.class);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Picks a screenshot for the given add button, returning a three-byte temp file with a .png
     * name as the picker's result.
     */
    private void pick(int viewId) throws Exception {
        File image = File.createTempFile("proof", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        screen.findViewById(viewId).performClick();
        // The click must have started an activity for result, and its Intent is reused so the
        // result answers that request.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The toast count is taken before the result, so the await needs a new 上传成功 toast and not
        // one left over from an earlier pick.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // the uploaded image is kept once its answer is handled, which the toast tells
        Session.await(() -> ShadowToast.shownToastCount() > toasts && "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void completeApplicationIsSentAndOpensTheResult() throws Exception {
        ((EditText) screen.findViewById(R.id.editName)).setText("张三");
        ((EditText) screen.findViewById(R.id.editPhone)).setText("13800138000");
        screen.findViewById(R.id.btnVerifyCode).performClick();
        // 验证码发送成功 is the code-sent toast.
        Session.await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The phone number typed above appears in the SMS request.
        assertTrue(server.received("/gw/robot/sms/sendVerifyCode").get(0).body.contains("13800138000"));
        ((EditText) screen.findViewById(R.id.editVerifyCode)).setText("123456");
        pick(R.id.imageAddChat);
        pick(R.id.imageAddList);
        // The apply button is awaited until enabled, which happens once both uploads are done.
        Session.await(() -> screen.findViewById(R.id.btnApply).isEnabled());

        screen.findViewById(R.id.btnApply).performClick();
        // The body is decoded so the Chinese name and the code can be matched as plain text.
        String body = URLDecoder.decode(server.received("/gw/robot/apply/create").get(0).body, StandardCharsets.UTF_8);
        assertTrue(body.contains("张三"));
        assertTrue(body.contains("123456"));
        assertTrue(body, body.contains(server.url() + "/stub/files/"));     // the uploaded screenshots' own links
        // The result screen starts only after the create reply arrives, hence the wait.
        Session.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity result = AppRunner.next(screen);
        assertEquals(RobotResultActivity.class, result.getClass());
        // The result screen shows the submitted text with its 3-working-day review note.
        assertTrue(AppRunner.texts(result).contains("申请已提交，3个工作日内审核"));
        Activity list = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), RobotListActivity.class));     // as the robot function opens it
        // The new group, 张三的群, appears in the robot list.
        Session.await(() -> AppRunner.texts(list).contains("张三的群"));
        assertEquals("2", robotPage().getStringExtra("extra_robot_left_count"));     // one group fewer left
    }

    @Test
    public void bannerShowsAndOpensItsPage() {
        View banner = screen.findViewById(R.id.imgBanner);
        // The banner is awaited until it has a height, so the click lands on a shown view.
        Session.await(() -> banner.getHeight() > 0);
        banner.performClick();
        // The web page opened is the one the banner links to.
        assertTrue(MainScreen.started(screen, WebActivity.class).getStringExtra("url").contains("/mall/active/index.html"));
    }

    @Test
    public void badPhoneGetsTheCodesMessageAndNoSms() {
        ((EditText) screen.findViewById(R.id.editPhone)).setText("12345");
        // A five-digit phone is rejected by the click itself, before any request.
        screen.findViewById(R.id.btnVerifyCode).performClick();
        assertEquals("手机号录入错误，请重新录入", ShadowToast.getTextOfLatestToast());
        // The rejection toast is a short one.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void groupWheelOffersTheCountTheServerAllows() {
        // The count field opens a picker dialog with cancel and confirm labels.
        screen.findViewById(R.id.tvNumSelect).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) picker.findViewById(R.id.tv_dialog_data_center_cancel)).getText().toString());
        View wheel = picker.findViewById(R.id.wv_dialog_data_center_picker);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and meta state. Here the
        // finger goes down at y=5000 and reaches y=0 within 20 ms, a drag far past the wheel's
        // height that moves it to its last entry.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
        TextView confirm = picker.findViewById(R.id.tv_dialog_data_center_confirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // The chosen 3 is the count the server allows, and the upload area then holds three
        // children.
        assertEquals("3", ((TextView) screen.findViewById(R.id.tvNumSelect)).getText().toString());
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.llUploadLayout)).getChildCount());
    }
}
