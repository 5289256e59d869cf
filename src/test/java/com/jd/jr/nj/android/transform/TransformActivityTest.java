/*
 * Checks the link transform screen. Text typed into its box is sent to the stub server on submit.
 * A single SKU in the answer opens the single-goods share screen, several open the batch screen,
 * and text without goods or empty input shows a toast and opens nothing. The transform helper
 * drives one submit and returns whatever screen was started, or null when only a toast came.
 */
package com.jd.jr.nj.android.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.BatchGoodsShareActivity;
import com.jd.jr.nj.android.activity.SingleGoodsShareActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Link transform: pasted text goes to the server, whose SKUs pick the share screen. */
@RunWith(RobolectricTestRunner.class)
public class TransformActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Builds a fresh transform screen for each call, so the state of one submit never reaches the
     * next.
     */
    private static Intent transform(String text) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(TransformActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_transform_input)).setText(text);
        screen.findViewById(R.id.btn_transform_submit).performClick();
        // A one-element array lets the lambda below hand back the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Stops waiting at whichever comes first, a started screen or any toast. If only a toast
        // came, next[0] stays null. peek leaves the intent in the queue rather than taking it.
        Session.await(() -> (next[0] = shadowOf(screen).peekNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void oneSkuOpensTheSingleShareWithItsPromotionLink() throws Exception {
        Intent next = transform("好物 " + server.url() + "/h5/goods/100001.html");     // the goods page's own link, with its port
        assertEquals(SingleGoodsShareActivity.class.getName(), next.getComponent().getClassName());
        // Only the link is swapped for the promotion link at server.url() plus "/u/100001". The
        // words before it stay as typed.
        assertEquals("好物 " + server.url() + "/u/100001", next.getStringExtra("EXTRA_SHARE_GOODS_DOC"));
        assertEquals("100001", next.getStringExtra("goods_sku"));
        // A transform from this screen is always tagged with the biz type "home".
        assertEquals("home", next.getStringExtra("goods_biz_type"));
    }

    @Test
    public void severalSkusOpenTheBatchShareWithEachPromotionLink() throws Exception {
        // One SKU sits in a link on another host and the other is a bare number. Both must be
        // recognised.
        Intent next = transform("https://item.example/100001.html 和 100002");
        assertEquals(BatchGoodsShareActivity.class.getName(), next.getComponent().getClassName());
        // Each SKU is replaced where it stands, so the joining text between them survives.
        assertEquals(server.url() + "/u/100001 和 " + server.url() + "/u/100002", next.getStringExtra("EXTRA_SHARE_GOODS_DOC"));
        assertEquals(2, next.getParcelableArrayListExtra("EXTRA_BATCH_GOODS_LIST").size());
    }

    @Test
    public void textWithoutGoodsShowsTheTransformTip() throws Exception {
        // Plain text with no goods in it leaves next null and falls back to the transform tip
        // toast.
        assertNull(transform("今天天气不错"));
        assertEquals("转链失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyInputIsRefusedWithoutARequest() throws Exception {
        // The test checks only that nothing opens and that the input tip shows.
        assertNull(transform(""));
        assertEquals("请输入有效信息", ShadowToast.getTextOfLatestToast());
    }
}
