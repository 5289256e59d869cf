/*
 * Checks that a row picture in the activity centre list is loaded from the stub server into its
 * image view. setUp starts the image loader and serves a PNG built in memory, and tearDown stops
 * both. The test waits for real rows, builds the first one, and checks that its bitmap has the
 * served picture's size.
 */
package com.jd.jr.nj.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.ActivityCenterActivity;
import com.jd.jr.nj.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list row's picture comes from the server's URL into its image view. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Started after the server and stopped after it too, so the loader exists before any row
        // asks for a picture.
        AppRunner.startImageLoader();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An odd 7 by 5 size makes the bitmap checked at the end recognisable as this file.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        server.putFile("a2.png", png.toByteArray());
    }

    @After
    public void tearDown() throws Exception {
        Session.stop(server);
        AppRunner.stopImageLoader();
    }

    @Test
    public void rowPictureIsTheServersImage() {
        Activity center = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.lv_activity_center_list);
        // The adapter wraps header and footer views, so rows have arrived only when its count is
        // greater than both combined.
        Session.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Position getHeaderViewsCount() is the first data row.
        ImageView picture = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_activity_list_item_img);
        Session.await(() -> picture.getDrawable() instanceof BitmapDrawable);   // its clock moves Picasso's batched delivery on
        Drawable shown = picture.getDrawable();
        // Width 7 and height 5 match the served PNG.
        assertEquals(7, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(5, ((BitmapDrawable) shown).getBitmap().getHeight());
    }
}
