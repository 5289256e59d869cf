/*
 * Robolectric tests open the promotion expense screen through its native link against a stub
 * server, and check that choosing a month or a category reloads the detail list. LoadWait.sent
 * confirms that a request matching the path pattern carried a given field, and the texts on screen
 * show which details loaded. The second test checks that picking a first-level category with no
 * children drops the second-level filter, both from the next request and from the second dropdown.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/** 推广费用 from its native link: the first month's details, then another month's. */
@RunWith(RobolectricTestRunner.class)
public class PromotionExpenseActivityTest {

    /**
     * A new server comes from setUp for each test, so the request counts below start empty.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void detailsOfTheChosenMonth() {
        Activity expense = AppRunner.openLink(NativeLinkRouter.PROMOTION_EXPENSE_URL);
        Session.await(() -> AppRunner.texts(expense).contains("玉米种子"));
        assertFalse(AppRunner.texts(expense).contains("复合肥"));
        // The first load asks for the first month in the list, whose details show 玉米种子 and not
        // 复合肥.
        LoadWait.sent(server, ".*/detail/list", "month=2026-03");

        RecyclerView months = expense.findViewById(R.id.rv_promotion_expense_month);
        // Position 1 is the second month; findViewHolderForAdapterPosition returns null if that
        // row has not been laid out.
        months.findViewHolderForAdapterPosition(1).itemView.performClick();
        LoadWait.sent(server, ".*/detail/list", "month=2026-02");
        Session.await(() -> AppRunner.texts(expense).contains("复合肥") && !AppRunner.texts(expense).contains("玉米种子"));

        // Opening the first dropdown fills the classify grid; the test waits for more than one
        // button before checking how the chosen one looks.
        expense.findViewById(R.id.dv_promotion_expense_c1).performClick();
        GridView classify = expense.findViewById(R.id.gv_promotion_expense_classify);
        Session.await(() -> classify.getChildCount() > 1);
        StateColours.assertChosenShows(classify, R.id.btn_category_type);
    }

    @Test
    public void firstLevelWithoutChildrenDropsTheOldSecondLevel() {
        Activity expense = AppRunner.openLink(NativeLinkRouter.PROMOTION_EXPENSE_URL);
        Session.await(() -> AppRunner.texts(expense).contains("玉米种子"));
        GridView classify = expense.findViewById(R.id.gv_promotion_expense_classify);
        expense.findViewById(R.id.dv_promotion_expense_c1).performClick();
        Session.await(() -> classify.getChildCount() == 3);
        classify.getChildAt(1).findViewById(R.id.btn_category_type).performClick();     // 商品, its first child 种子
        LoadWait.sent(server, ".*/detail/list", "cat2=seed");

        // Counting the requests first makes the wait below pass only on a new request, not on the
        // one already recorded for cat2=seed.
        int before = server.received(".*/detail/list").size();
        expense.findViewById(R.id.dv_promotion_expense_c1).performClick();
        Session.await(() -> classify.getChildCount() == 3);
        classify.getChildAt(0).findViewById(R.id.btn_category_type).performClick();     // 全部, no children
        Session.await(() -> server.received(".*/detail/list").size() > before);
        List<StubServer.Seen> sent = server.received(".*/detail/list");
        String last = sent.get(sent.size() - 1).body;
        // The latest request must select cat1=all with no cat2 field at all, and the second
        // dropdown's text goes back to 全部.
        assertTrue(last, last.contains("cat1=all") && !last.contains("cat2="));
        assertEquals("全部", ((DropdownView) expense.findViewById(R.id.dv_promotion_expense_c2)).getTextView().getText().toString());
    }
}
