/*
 * Drives the bank-card list through Robolectric, reaching it as a user does: MyCommissionActivity
 * is opened, its bank-card row is clicked, and the next started activity is kept once its texts
 * show a bank name. Each test gets a fresh StubServer from Session.start in setup and releases it
 * with Session.stop afterwards. The first test chooses a card, confirms, checks the post and the
 * finish, then reopens the list to see the choice ticked. The second follows the list's last item
 * to WebActivity.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;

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

import java.io.IOException;

/** 银行卡: reached from 我的佣金; choosing a card posts it, closes and picks it on reopening, the footer opens the add-card page. */
@RunWith(RobolectricTestRunner.class)
public class BankCardListActivityTest {

    /**
     * Set anew before each test and stopped after it, so received requests never carry over
     * between tests.
     */
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = Session.start();
    }

    @After
    public void stopServer() {
        Session.stop(server);
    }

    /**
     * Each wait polls through Session.await until its condition holds. The commission total is
     * awaited before the bank-card row is clicked, and a bank name before returning, so callers
     * get a list that already holds the server's cards.
     */
    private Activity openCards() {
        Activity commission = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyCommissionActivity.class));
        Session.await(() -> AppRunner.texts(commission).contains("1,280.00"));
        commission.findViewById(R.id.layout_my_commission_bank_card).performClick();
        Activity cards = AppRunner.next(commission);
        Session.await(() -> AppRunner.texts(cards).contains("建设银行"));
        return cards;
    }

    @Test
    public void chosenCardIsPostedAndPickedOnReopening() {
        Activity cards = openCards();
        assertTrue(AppRunner.texts(cards).contains("农业银行"));

        ListView list = cards.findViewById(R.id.lv_bank_card_main);
        // getChildAt counts only the rows on screen, so adapter position 2 is shifted by the first
        // visible position; with nothing scrolled that is child 2.
        AppRunner.tap(list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.cb_bank_card_check));     // a finger on the second card's box chooses it
        cards.findViewById(R.id.btn_bank_card_confirm).performClick();
        // Blocks until a chooseCard request carrying cardId=c2 is seen, tying the tapped row to
        // card c2 before the finish is checked.
        LoadWait.sent(server, ".*/bankcard/chooseCard", "cardId=c2");
        Session.await(cards::isFinishing);

        ListView again = openCards().findViewById(R.id.lv_bank_card_main);
        // getView builds fresh rows from the reloaded data, so the checked states come from the
        // server, not from the earlier screen.
        assertFalse(((CheckBox) again.getAdapter().getView(1, null, again).findViewById(R.id.cb_bank_card_check)).isChecked());
        assertTrue(((CheckBox) again.getAdapter().getView(2, null, again).findViewById(R.id.cb_bank_card_check)).isChecked());
    }

    @Test
    public void footerOpensTheAddCardPage() {
        Activity cards = openCards();
        ListView list = cards.findViewById(R.id.lv_bank_card_main);
        // The last adapter position, count minus one, is the footer; clicking the view built for
        // it starts the next activity.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        Session.await(() -> shadowOf(cards).peekNextStartedActivity() != null);
        Intent web = shadowOf(cards).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Uri jump = Uri.parse(web.getStringExtra("url"));
        // The url extra is parsed as a URI so that its target_url query parameter can be compared
        // with the server base plus the add-card path.
        assertEquals(server.url() + "/h5/addBankCard.html", jump.getQueryParameter("target_url"));
    }
}
