/*
 * Robolectric tests open the station gift screen from the mine tab against a stub server started
 * for each test. Until the agreement is accepted, the screen shows the agreement; ticking it and
 * pressing next signs it and opens coupon setting. Once the agreement is accepted, the screen
 * lists the customers who claimed coupons, twenty at a time, and links to coupon setting. Stub
 * answers put before open() decide which of the two states the screen starts in.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** The station gift: the agreement until it is accepted, then the customers who claimed coupons. */
@RunWith(RobolectricTestRunner.class)
public class StationGiftTest {

    /**
     * A new server comes from setUp for each test, so counts such as the single sign request are
     * per test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** The mine tab's 站点礼包 item (native://stationGift). */
    private static Activity open() {
        // Static because it uses no test state; MainScreen.mineMenu logs in as station01 and
        // clicks the 站点礼包 item.
        return MainScreen.mineMenu("station01", "123456", "站点礼包", StationGiftActivity.class);
    }

    private Activity openAgreement() {
        Activity screen = open();
        // The next button exists only once the agreement layout has loaded, so the test waits for
        // it rather than for the screen to start.
        Session.await(() -> screen.findViewById(R.id.btn_station_gift_agreement_next) != null);
        return screen;
    }

    @Test
    public void signingTheAgreementOpensCouponSetting() {
        Activity screen = openAgreement();
        ((CheckBox) screen.findViewById(R.id.cb_station_gift_agreement)).setChecked(true);
        // With the box ticked on the line above, next signs the agreement and the gift screen
        // finishes into coupon setting.
        screen.findViewById(R.id.btn_station_gift_agreement_next).performClick();
        Session.await(screen::isFinishing);

        // Exactly one sign request is expected, so a repeated submit would fail this check.
        assertEquals(1, server.received("/gw/station/gift/agreement/sign").size());
        Activity setting = AppRunner.next(screen);
        assertEquals(CouponSettingActivity.class, setting.getClass());
        ListView coupons = setting.findViewById(R.id.lv_coupon_setting);
        // Child views exist only once the list has laid out a row, so the test waits before
        // reading row 0.
        Session.await(() -> coupons.getChildCount() > 0);
        for (int id : new int[] {R.id.iv_coupon_editable_1, R.id.iv_coupon_editable_2, R.id.iv_coupon_editable_3, R.id.iv_coupon_editable_4}) {
            View mark = coupons.getChildAt(0).findViewById(id);     // Q001 is editable: a mark by each field
            // Both isShown and a height above zero are checked, so a mark that is visible but
            // collapsed to no height still fails.
            assertTrue(mark.isShown() && mark.getHeight() > 0);
        }
        Activity again = AppRunner.open(new Intent(screen, StationGiftActivity.class));     // signed: the coupon customers show
        Session.await(() -> AppRunner.texts(again).contains("user02"));
        assertTrue(AppRunner.texts(again).contains("促销设置"));
    }

    @Test
    public void nextWithoutTheTickSendsNothing() {
        Activity screen = openAgreement();
        screen.findViewById(R.id.btn_station_gift_agreement_next).performClick();
        // Without the tick, next only shows the disagree tip and the screen stays open.
        assertEquals(screen.getString(R.string.station_gift_agreement_disagree_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void customersPageByTwentyAsTheListScrolls() {
        StringBuilder claims = new StringBuilder();
        // Builds 25 claims, user1 to user25, with a comma before every entry except the first.
        for (int i = 1; i <= 25; i++) {
            claims.append(i > 1 ? "," : "").append("{\"pin\":\"user").append(i).append("\",\"couponTypeDesc\":\"满50减5\"}");
        }
        server.put("/gw/station/gift/claim/list", "{\"list\":[" + claims + "]}");
        // agreAccepted true makes the gift screen skip the agreement and show the customer list.
        server.put("/gw/station/gift/agreement/info", "{\"prefixAddress\":\"北京市\",\"address\":\"亦庄站点\",\"agreAccepted\":true}");
        Activity gift = open();
        // getCount includes the footer, so a count above 20 means the first page has loaded.
        Session.await(() -> gift.findViewById(R.id.lv_coupon_customers_list) != null
                && ((ListView) gift.findViewById(R.id.lv_coupon_customers_list)).getCount() > 20);
        ListView list = gift.findViewById(R.id.lv_coupon_customers_list);
        // Of the 25 claims only the first page of 20 shows before scrolling.
        assertEquals(20, list.getCount() - list.getFooterViewsCount());

        // Selects row 19, the last of the first page, then lays the list out at 480 by 800 so that
        // row is in view; the second request must then ask for page_index=2 and bring all 25 rows.
        list.setSelection(19);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Session.await(() -> list.getCount() - list.getFooterViewsCount() == 25);
        assertTrue(server.received("/gw/station/gift/claim/list").get(1).body.contains("page_index=2"));
    }

    @Test
    public void couponSettingSavesTheEditedCouponAndDeletesOne() {
        server.put("/gw/station/gift/agreement/info", "{\"prefixAddress\":\"北京市\",\"address\":\"亦庄站点\",\"agreAccepted\":true}");
        // Two editable coupons: Q001 is a full-reduce coupon with a base of 100 and an amount of
        // 10, and Q002 is a direct-reduce coupon with no base.
        server.put("/gw/station/gift/list", "{\"list\":[{\"couponNum\":\"Q001\",\"baseAmount\":\"100\",\"couponAmount\":\"10\",\"endDate\":\"2026-12-31\",\"fullReduce\":true,\"editable\":true},"
                + "{\"couponNum\":\"Q002\",\"couponAmount\":\"5\",\"endDate\":\"2026-06-30\",\"directReduce\":true,\"editable\":true}]}");
        Activity gift = open();
        Session.await(() -> AppRunner.texts(gift).contains("促销设置"));
        gift.findViewById(R.id.tv_title_bar_right).performClick();
        Activity setting = AppRunner.next(gift);
        ListView coupons = setting.findViewById(R.id.lv_coupon_setting);
        // Both coupons must be in the adapter, and at least one row laid out, before row 0 is
        // read.
        Session.await(() -> coupons.getAdapter().getCount() == 2 && coupons.getChildCount() > 0);
        assertTrue(AppRunner.texts(coupons.getChildAt(0)).contains("使用门槛"));     // 满减 has a threshold, 直减 none
        // Row 1 is built fresh from the adapter, since it may not be laid out as a child.
        assertFalse(AppRunner.texts(coupons.getAdapter().getView(1, null, coupons)).contains("使用门槛"));

        View editable = coupons.getChildAt(0);
        // The reduce area of row 0 is clicked before its field is set to 15.
        editable.findViewById(R.id.layout_coupon_reduce_right).performClick();
        ((EditText) editable.findViewById(R.id.et_coupon_reduce)).setText("15");
        // Saving sends one add request per coupon, so the wait is for two requests plus the 添加成功
        // toast.
        setting.findViewById(R.id.tv_title_bar_right).performClick();
        Session.await(() -> server.received("/gw/station/gift/add").size() == 2 && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Wrapping each body in & lets the checks below match whole fields, so "&couponAmount=15&"
        // does not match couponAmount=150.
        List<String> saved = server.received("/gw/station/gift/add").stream().map(s -> "&" + s.body + "&").collect(Collectors.toList());
        String q001 = saved.stream().filter(b -> b.contains("&couponNum=Q001&")).findFirst().get();
        String q002 = saved.stream().filter(b -> b.contains("&couponNum=Q002&")).findFirst().get();
        assertTrue(q001, q001.contains("&couponAmount=15&"));
        assertTrue(q002, q002.contains("&couponAmount=5&") && q002.contains("&baseAmount=&"));     // 直减 has no threshold to send

        // Deleting row 1 removes Q002 from the list, leaving one coupon, and sends its couponNum
        // to the delete endpoint.
        coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.iv_coupon_delete).performClick();
        Session.await(() -> coupons.getAdapter().getCount() == 1);
        assertTrue(server.received("/gw/station/gift/del").get(0).body.contains("couponNum=Q002"));
    }
}
