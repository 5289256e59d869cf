/*
 * Opens plain screens straight from their Intents, with no stub server. It checks their title bars
 * and the extras they display. It also checks that the title bar's back button finishes a screen
 * and that the update prompt's button opens the download screen.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jd.jr.nj.android.AppRunner;
import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Version;
import com.jd.jr.nj.android.robot.result.RobotResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Screens opened through their Intents show their title bar and what the caller handed them. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    /**
     * Builds an explicit Intent for the screen class against the Robolectric application.
     */
    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void aboutShowsTitleAndVersion() {
        List<String> texts = AppRunner.texts(AppRunner.open(intent(AboutActivity.class)));
        assertTrue(texts.contains("关于我们"));
        // The version is shown with a V prefix.
        assertTrue(texts.contains("V7.7.0"));
    }

    @Test
    public void screensShowTheExtrasTheirCallersPass() {
        List<String> pledge = AppRunner.texts(AppRunner.open(intent(PledgeSuccessActivity.class)
                .putExtra("info", "质押已受理").putExtra("amount", "5000.00")));
        assertTrue(pledge.contains("质押成功"));
        // The info and amount extras show together in one text, joined by a newline.
        assertTrue(pledge.contains("质押已受理\n5000.00"));

        List<String> empty = AppRunner.texts(AppRunner.open(intent(EmptyActivity.class)
                .putExtra("EXTRA_KEY_PAGE_TITLE", "机器人")));
        assertTrue(empty.contains("机器人"));

        List<String> robot = AppRunner.texts(AppRunner.open(intent(RobotResultActivity.class)
                .putExtra("EXTRA_ROBOT_TIP", "申请已提交，3个工作日内审核")));
        assertTrue(robot.contains("申请已提交，3个工作日内审核"));
    }

    @Test
    public void titleBarBackClosesTheScreen() {
        Activity screen = AppRunner.open(intent(SettingsActivity.class));
        TextView back = screen.findViewById(R.id.iv_title_bar_back);
        // Waits until the back view is laid out before reading its text.
        Session.await(() -> back.getHeight() > 0);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        // The screen must be finishing straight after the click, with no wait.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updatePromptLeadsToTheDownload() {
        // Parses the update JSON into a Version with Gson, as a server answer would be, and then
        // passes it as the KEY_VERSION extra.
        Version version = new Gson().fromJson("{\"versionCode\":7800,\"versionName\":\"7.8.0\",\"content\":\"修复已知问题\","
                + "\"downloadUrl\":\"http://127.0.0.1/stub/files/nj-7.8.0.apk\",\"forceUpdate\":false}", Version.class);
        Activity update = AppRunner.open(intent(UpdateActivity.class).putExtra("KEY_VERSION", version));
        List<String> texts = AppRunner.texts(update);
        // The versionName shows after 新版本 with a V prefix.
        assertTrue(texts.contains("新版本 V7.8.0"));
        assertTrue(texts.contains("修复已知问题"));

        // Update-now must start DownloadApkActivity, which names the version it is downloading.
        update.findViewById(R.id.btn_update_now).performClick();
        Activity download = AppRunner.next(update);
        assertTrue(AppRunner.texts(download).contains("正在下载 V7.8.0"));
        assertEquals(DownloadApkActivity.class, download.getClass());
    }
}
