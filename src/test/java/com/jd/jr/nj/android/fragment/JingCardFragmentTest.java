/*
 * Drives the jing-card tab of the signed-in main screen against a stub server and checks both what
 * it sends and what it shows. Each test signs in with location permission granted and opens the
 * tab. A simulated GPS fix then lets the fragment ask /gw/jk for its status and cards. The status
 * code in the stubbed reply picks the panel: a card list, an apply panel that needs a ticked
 * protocol, or a denied panel. One test disables every provider to check the failure path before
 * any request goes out.
 */
package com.jd.jr.nj.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The jing-card tab: a location fix, then the panel the server's status picks. */
@RunWith(RobolectricTestRunner.class)
public class JingCardFragmentTest {

    private StubServer server;
    private MainRadioActivity main;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Both location permissions are granted before sign-in, so the tab can ask for a fix
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        main = MainScreen.signIn("station01", "123456");
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** Opens the tab and lets the device report a fix in Beijing. */
    private void openTab() {
        MainScreen.tab(main, R.id.rb2, JingCardFragment.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated only after the tab is shown, so it reaches whatever listener the
        // fragment set up on opening.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void promotingACardAsksForItsQrWithTheFixAndTokenAndOpensIt() {
        // statusCode 30 with one card selects the card list; this card's cardId and bankNo come
        // back in the QR request and in the QR page URL.
        server.put("/gw/jk", "{\"statusCode\":30,\"totalSize\":\"1\",\"bankCardList\":[{\"cardId\":\"c1\",\"bankName\":\"示例银行\","
                + "\"bankNo\":\"6222\",\"advertString\":\"新户礼\"}]}");
        openTab();
        ListView list = main.findViewById(R.id.lv_jing_card_list);
        Session.await(() -> AppRunner.texts(main).contains("示例银行"));
        // The request body is form-encoded, so it is decoded before the plain substring checks;
        // lat and lon echo the fix set in openTab.
        String cards = URLDecoder.decode(server.received("/gw/jk").get(0).body, StandardCharsets.UTF_8);
        assertTrue(cards.contains("lat=39.9") && cards.contains("lon=116.4") && cards.contains("pagesize=50"));

        // Row 0's view is built straight from the adapter, so the click works without the list
        // being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_jing_card_list_item_card_promote).performClick();
        String qr = URLDecoder.decode(server.received("/gw/jk/qr").get(0).body, StandardCharsets.UTF_8);
        // The regex needs at least one character after token=, so an empty token fails the check.
        assertTrue(qr.contains("bankNo=6222") && qr.contains("cardId=c1") && qr.matches(".*token=[^&]+.*"));
        String page = MainScreen.started(main, WebActivity.class).getStringExtra("url");
        // getQueryParameter decodes the to parameter, so the whole QR page URL, with its own
        // query, must sit nested inside the url extra.
        assertEquals(server.url() + "/h5/jk-qr.html?cardId=c1&bankNo=6222&target_url=return_back",
                Uri.parse(page).getQueryParameter("to"));     // the card's own QR page, whole
    }

    @Test
    public void applyNeedsTheProtocolTickedThenReloads() {
        // statusCode 0 selects the apply panel, whose title the await below looks for.
        server.put("/gw/jk", "{\"statusCode\":0,\"title\":\"开通京卡推广\",\"text\":\"需先开通\",\"faceScanProtocolUrl\":\"{base}/h5/face.html\"}");
        openTab();
        Session.await(() -> AppRunner.texts(main).contains("开通京卡推广"));

        // The first tap, with the protocol box unticked, must only raise the reminder dialog.
        main.findViewById(R.id.btn_jing_card_no_permission_apply).performClick();
        assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog()).contains("请阅读并勾选协议"));
        ((CheckBox) main.findViewById(R.id.cb_jing_card_no_permission_agree_protocol)).setChecked(true);
        main.findViewById(R.id.btn_jing_card_no_permission_apply).performClick();
        // One promote request after two taps shows that the unticked tap sent nothing.
        assertEquals(1, server.received("/gw/jk/promote").size());
        // A second /gw/jk request is the reload that follows the apply.
        Session.await(() -> server.received("/gw/jk").size() == 2);
    }

    @Test
    public void refusedUserSeesTheServersReason() {
        // No reply is put for /gw/jk here, so the stub's default answer has to lead to the denied
        // panel.
        openTab();
        Session.await(() -> main.findViewById(R.id.layout_tab_jing_card_permission_denied).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.texts(main).contains("京卡推广"));
        // The card list stays hidden while the denied panel shows.
        assertEquals(View.GONE, main.findViewById(R.id.layout_tab_jing_card_list).getVisibility());
    }

    @Test
    public void noLocationFixGetsTheCodesMessageAndNoCards() {
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Every provider is disabled so no fix can arrive.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        // The tab is opened without openTab, so no fix is simulated either.
        MainScreen.tab(main, R.id.rb2, JingCardFragment.class);
        // The toast reads "location failed, try again later, error code [404]".
        Session.await(() -> "定位失败，请稍后再试，错误码：[404]".equals(ShadowToast.getTextOfLatestToast()));
        // Without a fix no card request goes out.
        assertTrue(server.received("/gw/jk").isEmpty());
        // The page falls back to the "network unavailable, tap to retry" text.
        assertTrue(AppRunner.texts(main).contains("网络不可用，点击重试"));
    }
}
