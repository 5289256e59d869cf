package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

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
import org.robolectric.shadows.ShadowToast;

/** The station gift: the agreement until it is accepted, then the customers who claimed coupons. */
@RunWith(RobolectricTestRunner.class)
public class StationGiftTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.signIn("station01", "123456");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private Activity openAgreement() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), StationGiftActivity.class));
        Session.await(() -> screen.findViewById(R.id.btn_station_gift_agreement_next) != null);
        return screen;
    }

    @Test
    public void signingTheAgreementOpensCouponSetting() {
        Activity screen = openAgreement();
        ((CheckBox) screen.findViewById(R.id.cb_station_gift_agreement)).setChecked(true);
        screen.findViewById(R.id.btn_station_gift_agreement_next).performClick();
        Session.await(screen::isFinishing);

        assertEquals(1, server.received("/gw/station/gift/agreement/sign").size());
        assertEquals(CouponSettingActivity.class, AppRunner.next(screen).getClass());
    }

    @Test
    public void nextWithoutTheTickSendsNothing() {
        Activity screen = openAgreement();
        screen.findViewById(R.id.btn_station_gift_agreement_next).performClick();
        assertEquals(screen.getString(R.string.station_gift_agreement_disagree_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void acceptedAgreementShowsTheCouponCustomers() {
        server.put("/gw/station/gift/agreement/info", "{\"prefixAddress\":\"北京市\",\"address\":\"亦庄站点\",\"agreAccepted\":true}");
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), StationGiftActivity.class));
        Session.await(() -> AppRunner.texts(screen).contains("user02"));
        assertTrue(AppRunner.texts(screen).contains("促销设置"));
    }
}
