/*
 * Drives the goods-sharing flows through GoodsShareHelper against a stub server. Each test calls
 * shareGoods or batchShare on a blank host activity, takes the activity it launched through
 * started(), and waits with Session.await for text that the server's data fills in. The server is
 * started before each test and stopped after it, so the requests that received() reports belong to
 * that test alone. A blacklisted bizCat holds the launch behind an AlertDialog until its positive
 * button is clicked. A goods the server refuses brings up a dialog whose confirmation finishes the
 * share page.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.goodsshelf.GoodsShareHelper;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.Arrays;

/** Single-goods share and the batch poster, reached through GoodsShareHelper and its blacklist gate. */
@RunWith(RobolectricTestRunner.class)
public class GoodsShareTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // The host serves only as the context that launches activities; building it through
        // setup() takes it to the resumed state, so it can start them.
        host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void singleShareShowsTheServersDetailOfTheSku() {
        new GoodsShareHelper(host).shareGoods(goods("500002", "food"), "1");   // a goods of the union list
        Activity share = started();
        assertTrue(share instanceof SingleGoodsShareActivity);

        EditText doc = share.findViewById(R.id.et_goods_share_text);
        // The share text comes from the asynchronous goodsDetail reply, so the test waits until
        // the field is non-empty before reading it.
        await(() -> doc.getText().length() > 0);
        assertEquals("小米2kg 到手价23.50元", doc.getText().toString());
        assertEquals("小米2kg", ((TextView) share.findViewById(R.id.tv_jigsaw_name)).getText().toString());
        assertTrue(server.received("/gw/union/goodsDetail").get(0).body.contains("skuId=500002"));

        // The save click needs both storage permissions, so they are granted on the shadow
        // application before it, which lets the save reach the toast and file checks.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.btn_goods_share_bottom_left).performClick();
        assertEquals("已保存到系统相册", ShadowToast.getTextOfLatestToast());
        // The expected count of 1 means the click wrote a single file into the image cache
        // directory, and its name must end in .jpg.
        File[] saved = new File(AppConstants.IMAGE_CACHE_DIR).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
    }

    @Test
    public void batchPosterAsksForEveryChosenGoods() {
        new GoodsShareHelper(host).batchShare(Arrays.asList(goods("100001", "food"), goods("300001", "food")), "1");   // the chosen (checked) goods
        Activity batch = started();
        assertTrue(batch instanceof BatchGoodsShareActivity);

        EditText doc = batch.findViewById(R.id.et_goods_share_text);
        await(() -> doc.getText().length() > 0);
        // The expected text joins one line per goods with a newline, in the order of the list
        // passed to batchShare, and each line ends with a link on the stub server's own base url.
        assertEquals("东北大米5kg 到手价39.90元 " + server.url() + "/h5/goods/100001.html\n9块9拖鞋 到手价9.90元 " + server.url() + "/h5/goods/300001.html",
                doc.getText().toString());
    }

    @Test
    public void blacklistedCategoryWaitsForConfirmation() {
        new GoodsShareHelper(host).shareGoods(goods("100001", "lottery"), "1");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该类商品暂不支持推广", shadowOf(dialog).getMessage().toString());
        // Nothing may be launched while the dialog is open; the share activity appears only after
        // the positive button is clicked.
        assertNull(shadowOf(host).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(started() instanceof SingleGoodsShareActivity);
    }

    @Test
    public void shareRefusedByTheServerClosesThePage() {
        new GoodsShareHelper(host).shareGoods(goods("100009", "food"), "1");   // a goods the server won't promote
        Activity share = started();
        // The wait is for the androidx AlertDialog class in particular, as opposed to the
        // framework AlertDialog that the blacklist gate shows.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(share.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(share::isFinishing);
    }

    /**
     * Builds a Goods through Gson from JSON, so only sku, bizCat and checked are set, and checked
     * is true for every goods made here.
     */
    private static Goods goods(String sku, String bizCat) {
        return new Gson().fromJson("{\"sku\":\"" + sku + "\",\"bizCat\":\"" + bizCat + "\",\"checked\":true}", Goods.class);
    }

    /**
     * Uses peek rather than get, which leaves the start intent queued for AppRunner.next to turn
     * into the launched activity.
     */
    private Activity started() {
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return AppRunner.next(host);
    }
}
