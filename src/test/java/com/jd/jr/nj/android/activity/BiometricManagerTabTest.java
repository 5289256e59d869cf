/*
 * Signs in, opens the second main tab and checks that the card-promotion request carries the token
 * BiometricManager has cached, plus the simulated latitude. Setup starts the StubServer and
 * teardown stops it. Location permissions and the GPS provider are prepared before sign-in. The
 * test then waits for the tab to ask for GPS updates, supplies a fix at 39.9, 116.4, and awaits
 * the list's promote button.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;
import com.selroza.risk.biometric.core.BiometricManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jing-card tab takes its biometric token from BiometricManager and sends it with the card it opens. */
@RunWith(RobolectricTestRunner.class)
public class BiometricManagerTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void openingACardSendsTheBiometricToken() {
        // Replaces the /gw/jk response with a single card, so the list holds one promote button to
        // click.
        server.put("/gw/jk", "{\"statusCode\": 30, \"totalSize\": \"1\", \"bankCardList\": [{\"cardId\": \"c1\","
                + " \"bankName\": \"示例银行\", \"bankNo\": \"6222\", \"advertString\": \"新户礼\"}]}");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainRadioActivity main = MainScreen.signIn("station01", "123456");

        main.findViewById(R.id.rb2).performClick();
        // A simulated fix reaches only registered listeners, so the test first waits for a GPS
        // request to exist.
        await(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(locations).simulateLocation(here);
        ListView cards = main.findViewById(R.id.lv_jing_card_list);
        await(() -> cards.findViewById(R.id.btn_jing_card_list_item_card_promote) != null);
        cards.findViewById(R.id.btn_jing_card_list_item_card_promote).performClick();

        // The body of the first /gw/jk/qr request is the form sent when the card was opened.
        String sent = server.received("/gw/jk/qr").get(0).body;
        // The expected token comes from the same BiometricManager call with the app id as written,
        // so the check holds for whatever that cache returns. param pulls one form field out of
        // the posted body.
        assertEquals(BiometricManager.getInstance().getCacheTokenByBizId(app, "YOUR_BIOMETRIC_APP_ID", null),
                MainRadioActivityTest.param(sent, "token"));
        assertEquals("39.9", MainRadioActivityTest.param(sent, "latitude"));
    }
}
