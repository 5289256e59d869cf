/*
 * Serves a generated 40 by 30 PNG from a stub server and checks how ShareImageUtils downloads and
 * stores it. Saving is expected to depend on the write-storage permission: without it the save
 * returns an empty string, with it the save returns the target path and writes a non-empty file. A
 * missing file makes the save return null, and the download result's message carries the 404
 * status.
 */
package com.jd.jrapp.library.sharesdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** A share picture is fetched from its URL and kept as a file for the share SDKs. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageUtilsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server, which tearDown stops.
        server = Session.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Built with the JVM's ImageIO so the test needs no image file on disk; the width of 40 is
        // checked again after fetching.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        server.putFile("goods.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void pictureIsDownloadedAndSavedOnlyWithStoragePermission() {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url() + "/stub/files/goods.png";
        // The target sits in the app's external cache, which is why the write-storage permission
        // matters.
        String path = new File(app.getExternalCacheDir(), "share/goods.jpg").getPath();
        // Without the permission, the empty string (not null) shows that the save was refused
        // before any download.
        assertEquals("", ShareImageUtils.saveUrlImage(app, url, path));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(path, ShareImageUtils.saveUrlImage(app, url, path));
        assertTrue(new File(path).length() > 0);
        // The fetch decodes the served bytes, so a width of 40 proves the real PNG arrived.
        Bitmap fetched = ShareImageUtils.fetchBitmap(url);
        assertEquals(40, fetched.getWidth());
        // Null here, unlike the empty string above, means the download failed even though the
        // permission was granted.
        assertNull(ShareImageUtils.saveUrlImage(app, server.url() + "/stub/files/none.png", path));
        // downloadBitmap returns an object with a message, and for a missing file that message
        // contains the HTTP 404 status.
        assertTrue(ShareImageUtils.downloadBitmap(server.url() + "/stub/files/none.png").getMessage().contains("404"));
    }
}
