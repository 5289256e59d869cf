package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jd.jr.nj.android.widget.NativeJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageAskingToShareThroughTheJdBridgeGetsTheShareDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:1/h5/page.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        new NativeJsBridge(web).njSendWeiXinCot("{\"shareDate\":{\"title\":\"活动\",\"desc\":\"说明\","
                + "\"link\":\"http://127.0.0.1:1/h5/a.html\",\"img\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
