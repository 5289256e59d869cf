/*
 * Puts a goods URL on the clipboard before signing in. It then checks that the main screen shows a
 * dialog naming that URL, and that the dialog's negative button starts SingleGoodsShareActivity
 * for that sku. The dialog is picked out by its text from all the dialogs shown.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Goods links copied before the main screen shows are offered for sharing. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardGoodsShareDialogTest {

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
     * Returns the first showing dialog whose texts include the recognition heading, or null while
     * none is up. It is called afresh each time rather than cached.
     */
    private static Dialog skuDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppRunner.texts(d).contains("识别到以下商品")) return d;
        }
        return null;
    }

    @Test
    public void copiedGoodsLinkOffersItsShareScreen() {
        // The clip is set before sign-in, so it is already there when the main screen first shows.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("", "https://item.example/100001.html"));
        Activity main = MainScreen.signIn("station01", "123456");
        await(() -> skuDialog() != null);
        assertTrue(AppRunner.texts(skuDialog()).contains("https://item.example/100001.html"));

        skuDialog().findViewById(R.id.jd_dialog_neg_button).performClick();
        Intent next = null;
        // Drains every started activity and keeps the last share screen, because other activities
        // can be started before it.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(SingleGoodsShareActivity.class.getName())) next = i;
        }
        // The sku is the number in the copied URL's path, and the biz type is home.
        assertEquals("100001", next.getStringExtra("goods_sku"));
        assertEquals("home", next.getStringExtra("goods_biz_type"));
    }
}
