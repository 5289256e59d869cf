/*
 * Robolectric tests for TestActivity, opened straight from an application-context intent against a
 * fresh stub server. Each test fills a text field or presses a button. It then checks the intent
 * the screen starts, the start-for-result request it makes, the dialog it shows, or a text view
 * filled from a server reply. The upload test grants storage permissions first and answers the
 * picker by hand with a temporary file's Uri.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The developer screen (nothing in the app opens it): routing a typed link, uploading a picked image, a short URL. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private StubServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Built directly from the application context, without any other screen starting it.
        screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void jumpRoutesTheTypedLink() {
        ((EditText) screen.findViewById(R.id.et_test_url)).setText(" native://settings ");
        screen.findViewById(R.id.btn_test_jump).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedStorageOpensTheGalleryAndThePickedImageIsUploaded() throws Exception {
        // Granting the older storage permissions together with READ_MEDIA_IMAGES lets the button
        // go straight to the gallery without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.btn_test_upload).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery pick must be started for a result under request code 273, with ACTION_PICK.
        assertEquals(273, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        File image = File.createTempFile("pick", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // A three-byte temporary file's Uri comes back as the picked image with RESULT_OK.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The upload completes later, so its success toast is awaited.
        Session.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one upload request is sent for the one picked image.
        assertEquals(1, server.received("/gw/robot/file/upload").size());
    }

    @Test
    public void imageSourceSheetNamesItsChoices() {
        screen.findViewById(R.id.btn_test_dialog).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's texts, in order, are exactly these three choices.
        assertEquals(Arrays.asList("拍照", "相册选择", "取消"), AppRunner.texts(sheet));
        // Choosing the album row toasts its own label and dismisses the sheet.
        sheet.findViewById(R.id.tv_dialog_select).performClick();
        assertEquals("相册选择", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void shortUrlShowsWhatTheServerMade() {
        ((EditText) screen.findViewById(R.id.et_test_long_url)).setText("http://127.0.0.1/h5/long-page.html");
        screen.findViewById(R.id.btn_test_short_url).performClick();
        TextView shortUrl = screen.findViewById(R.id.tv_test_short_url);
        // The server's reply fills the label, which must become the server's base URL plus /s/1
        // once the request completes.
        Session.await(() -> (server.url() + "/s/1").contentEquals(shortUrl.getText()));
    }
}
