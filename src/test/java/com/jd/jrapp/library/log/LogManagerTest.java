/*
 * Tests the logging library under Robolectric. LogManager.init installs a formatter that writes
 * "tag|message", and Logger records reach dated files through CacheManager. LogUploadActivity
 * posts those files to a StubServer with meta headers, and CacheWorker removes old day
 * directories. Smaller tests cover the spot-log flag, size formatting and the config's transform.
 * Writes to disk happen asynchronously, so tests poll with requestFlush before they read the
 * files.
 */
package com.jd.jrapp.library.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jd.jr.nj.android.Session;
import com.jd.jrapp.library.log.activity.LogUploadActivity;
import com.jd.jrapp.library.log.cache.CacheManager;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.entry.LogEntry;
import com.jd.jrapp.library.log.spi.LogFormatter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    /** LogManager keeps its state for the process, so the first test's init serves them all. */
    @Before
    public void init() {
        // The formatter's "tag|message" output is the exact text that the file-reading tests
        // search for.
        Application app = RuntimeEnvironment.getApplication();
        LogManager.init(LogConfig.builder(app)
                .setEnabled(true)
                .setEncryptKey("MDLvPcS7Lhv6ZTFgE7GzHw==")
                .setFormatter(new LogFormatter() {
                    @Override
                    public String format(LogEntry entry) {
                        return entry.tag + "|" + entry.message;
                    }
                })
                .build());
    }

    /**
     * Polls up to 100 rounds of 50 ms, about five seconds. Each round requests a flush and scans
     * getLogFiles(1), then returns the first file whose UTF-8 content contains the text, or null
     * if it times out.
     */
    private static File waitForLogFile(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            CacheManager.getInstance().requestFlush();
            Thread.sleep(50);
            for (File file : LogManager.getLogFiles(1)) {
                if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                    return file;
                }
            }
        }
        return null;
    }

    @Test
    public void loggerWritesLengthPrefixedRecordToTodaysFile() throws Exception {
        Logger.info("Tab", "index = 3");
        File file = waitForLogFile("Tab|index = 3");
        assertNotNull(file);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // ByteBuffer reads the first four bytes as a big-endian int; for a file of N bytes this
        // length must be N − 4, so the file holds a single record after its prefix.
        int length = ByteBuffer.wrap(bytes, 0, 4).getInt();
        assertEquals(bytes.length - 4, length);
        // The parent folder name must be eight digits, a yyyyMMdd day, and the file name must
        // start with LogConfig.prefix.
        assertTrue(file.getParentFile().getName().matches("\\d{8}"));
        assertTrue(file.getName().startsWith(LogConfig.prefix));
    }

    @Test
    public void uploadPostsEachLogFileWithMetaHeaders() throws Exception {
        Logger.error("Upload", "to be sent");
        // The test waits until the record is on disk before opening the upload page, so that there
        // is a file to send.
        assertNotNull(waitForLogFile("Upload|to be sent"));

        StubServer server = Session.start();
        try {
            // UPLOAD_URL is static, so setting it sends this upload to the local server's path.
            LogUploadActivity.UPLOAD_URL = server.url() + "/log/android";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogUploadActivity.class)
                    .putExtra("APP_NAME", "station").putExtra("ENCRYPT_KEY", "MDLvPcS7Lhv6ZTFgE7GzHw==");
            LogUploadActivity activity = Robolectric.buildActivity(LogUploadActivity.class, intent).setup().get();
            Button submit = activity.findViewById(R.id.btn_log_submit);
            // Submit stays disabled for a 10-digit number and is enabled only once an 11-digit
            // number and a description are both filled in.
            assertFalse(submit.isEnabled());
            ((EditText) activity.findViewById(R.id.et_phone)).setText("1380013800");
            assertFalse(submit.isEnabled());
            ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
            ((EditText) activity.findViewById(R.id.et_desc)).setText("闪退");
            assertTrue(submit.isEnabled());
            submit.performClick();

            // Submit first shows a confirm dialog estimating the upload size. Its positive button
            // starts the upload, and idling the main looper lets the completion toast appear.
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView content = dialog.findViewById(R.id.tv_content_jdd_auth_dialog);
            assertTrue(content.getText().toString().startsWith("应用诊断日志大约"));
            dialog.findViewById(R.id.tv_positive_bt_jdd_auth_dialog).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("日志上传完成，感谢您的反馈！", ShadowToast.getTextOfLatestToast());

            List<StubServer.Seen> received = server.received("/log/android");
            assertFalse(received.isEmpty());
            StubServer.Seen request = received.get(0);
            // The app name header comes from the APP_NAME extra. The multipart body must carry a
            // summary field with the description and the logged text.
            assertEquals("station", request.headers.getFirst("Sgm-App-Name"));
            assertEquals("false", request.headers.getFirst("Sgm-Plaintext"));
            assertTrue(request.headers.getFirst("Sgm-Log-Meta").length() > 0);
            assertTrue(request.body.contains("name=\"summary\""));
            assertTrue(request.body.contains("闪退"));
            assertTrue(request.body.contains("to be sent"));
        } finally {
            Session.stop(server);
        }
    }

    @Test
    public void clearingOldLogsKeepsTheLastSevenDays() {
        File root = new File(LogManager.getLogDirPath());
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        File old = new File(root, "20200101");
        // Today's folder is named with the same yyyyMMdd pattern; an older dated folder and the
        // temp folder sit beside it.
        File recent = new File(root, today);
        File temp = new File(root, LogConfig.tempSuffix);
        old.mkdirs();
        recent.mkdirs();
        temp.mkdirs();
        android.os.Message message = android.os.Message.obtain();
        message.what = LogConfig.LogMessageType.CLEAR_OLD_LOGS;
        // handleMessage is called directly, so the cleanup runs synchronously on the test thread.
        // Only the old dated folder should be removed.
        new com.jd.jrapp.library.log.cache.CacheWorker("test", 0).handleMessage(message);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(temp.exists());
    }

    @Test
    public void spotLogFlagSwitchesRecording() {
        // The flag comparison is case-sensitive: "TRUE" leaves spot logging off, while "true"
        // turns it on.
        LogManager.setSpotLogFlag("TRUE");
        assertFalse(LogManager.getSpotLogger().isEnabled());
        LogManager.setSpotLogFlag("true");
        assertTrue(LogManager.getSpotLogger().isEnabled());
    }

    @Test
    public void formatSizeUsesOneDecimalPerUnit() {
        // 1536 / 1024 gives 1.5KB and 1048576 gives 1.0MB. Values under 1024, including 0, stay in
        // bytes with no decimal.
        assertEquals("1.5KB", LogUploadActivity.formatSize(1536));
        assertEquals("1.0MB", LogUploadActivity.formatSize(1024 * 1024));
        assertEquals("0字节", LogUploadActivity.formatSize(0));
        assertEquals("512字节", LogUploadActivity.formatSize(512));
    }

    @Test
    public void transformWithoutTransformerKeepsBytes() {
        byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
        // With no transformer configured, transform returns the same bytes unchanged.
        assertArrayEquals(data, LogManager.getConfig().transform(data));
    }
}
