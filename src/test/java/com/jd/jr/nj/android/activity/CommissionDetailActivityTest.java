/*
 * Exercises CommissionDetailActivity opened by Intent; open waits until the first entry and the
 * summary amount show. One test walks the paid-state tab, the category panel with two picks,
 * paging to the load-more footer, and the rules dialog. Another checks that the filter scrolls the
 * app bar up by the red block's height and marks a picked category. The last starts offline with a
 * failing summary, then retries and expects the category list to be replaced rather than doubled.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** 佣金明细: summary, paid-state tabs, category panel and rules dialog against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommissionDetailActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = Session.start();
    }

    @After
    public void stopServer() {
        Session.stop(server);
    }

    private Activity open() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), CommissionDetailActivity.class));
        // the first entry, under the red block with its summary (asked beside the entries)
        Session.await(() -> AppRunner.texts(screen).containsAll(Arrays.asList("玉米种子推广", "320.50")));
        return screen;
    }

    @Test
    public void showsSummaryEntriesTabsCategoriesAndRules() {
        Activity screen = open();
        RecyclerView rows = screen.findViewById(R.id.lv_promotion_expense_product_lib);
        Session.await(() -> rows.getChildCount() > 1);     // entries as high as their content, more than one on screen
        ((RadioButton) screen.findViewById(R.id.rb_commission_detail_paid_state_rb2)).performClick();
        // Clicking the second paid-state tab must send a commissionList request with reqType=wait.
        LoadWait.sent(server, ".*/commissionList", "reqType=wait");
        // Child 1 of the state layout is watched as the loading view; in the retry test, child 0
        // is clicked to retry.
        View loading = ((ViewGroup) screen.findViewById(R.id.layout_promotion_expense_state)).getChildAt(1);
        Session.await(() -> loading.getVisibility() != View.VISIBLE);

        // both sub-categories of a group show with a size and are picked by a tap; the rows of either show
        int all = rows.getAdapter().getItemCount();
        screen.findViewById(R.id.dv_commission_detail_filter).performClick();
        for (String name : Arrays.asList("种子", "化肥")) {
            ArrayList<View> found = new ArrayList<>();
            Session.await(() -> {
                found.clear();
                // Searches the whole window for the chip's text; that search also matches rows
                // whose text contains the name.
                screen.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
                found.removeIf(v -> !name.contentEquals(((TextView) v).getText()));     // not the rows that hold the name
                // A match counts only once it is shown and laid out with a height, so the click
                // lands on a visible chip.
                return !found.isEmpty() && found.get(0).isShown() && found.get(0).getHeight() > 0;
            });
            found.get(0).performClick();
        }
        screen.findViewById(R.id.tv_commission_detail_category_confirm).performClick();
        // Both picks go out together in cat2, comma-joined and URL-encoded.
        LoadWait.sent(server, ".*/commissionList", "cat2=seed%2Cfert");
        Session.await(() -> loading.getVisibility() != View.VISIBLE && rows.getAdapter().getItemCount() == all - 1);     // not the card's
        // With all - 1 items after filtering, all - 2 is the last index.
        rows.scrollToPosition(all - 2);     // to the end: the load-more footer under the last entry, as high as its content
        // The last child's bottom within the list's height means that child is fully on screen.
        Session.await(() -> rows.getChildCount() > 1 && rows.getChildAt(rows.getChildCount() - 1).getBottom() <= rows.getHeight());

        // The link beside the red block's title opens the rules dialog, which is awaited by its
        // payment-day text.
        screen.findViewById(R.id.tv_tab4_red_block_title1_right).performClick();
        Session.await(() -> ShadowDialog.getLatestDialog() != null
                && AppRunner.texts(ShadowDialog.getLatestDialog()).contains("佣金于每月10日发放至绑定的银行卡"));
    }

    @Test
    public void filterFoldsTheRedBlockAndOpensTheCategoryPanel() {
        Activity screen = open();
        View panel = screen.findViewById(R.id.layout_commission_detail_category);
        // Measured before the filter tap. The app bar must then sit exactly that far up: a 200 px
        // block puts its top at -200.
        int redBlock = screen.findViewById(R.id.layout_commission_detail_red_block).getHeight();
        assertTrue(redBlock > 0);
        screen.findViewById(R.id.dv_commission_detail_filter).performClick();
        Session.await(() -> panel.getVisibility() == View.VISIBLE && panel.getHeight() > 0);
        assertEquals(-redBlock, screen.findViewById(R.id.appbar_layout_commission_detail).getTop());
        assertTrue(AppRunner.texts(screen).containsAll(Arrays.asList("重置", "确定")));
        GridView goods = ((ListView) screen.findViewById(R.id.lv_commission_detail_category)).getChildAt(0).findViewById(R.id.gv_second_category);
        goods.getChildAt(0).findViewById(R.id.btn_category_type).performClick();     // 种子 chosen, 化肥 not
        // Two category buttons in the first group, the first one selected; StateColours then
        // asserts on how the chosen one shows.
        Session.await(() -> goods.getChildCount() == 2 && goods.getChildAt(0).findViewById(R.id.btn_category_type).isSelected());
        StateColours.assertChosenShows(goods, R.id.btn_category_type);
    }

    @Test
    public void retryAfterNoNetworkKeepsOneSetOfCategories() {
        // Network off before the screen opens, with the summary endpoint also answering an error
        // code.
        LoadWait.network(false);
        server.put("/gw/info/promoter/commission", "{\"res_code\":5000,\"info\":\"网络不给力\"}");     // no summary either
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), CommissionDetailActivity.class));
        ListView panel = screen.findViewById(R.id.lv_commission_detail_category);
        Session.await(() -> panel.getAdapter().getCount() == 2);
        assertTrue(AppRunner.filled(screen.findViewById(R.id.v_tab4_red_block_second_vertical_divider)));     // the red block keeps its divider

        LoadWait.network(true);
        // The first category object is kept so that the retry's reload can be detected by
        // identity.
        Object first = panel.getAdapter().getItem(0);
        ((ViewGroup) screen.findViewById(R.id.layout_promotion_expense_state)).getChildAt(0).performClick();
        Session.await(() -> panel.getAdapter().getItem(0) != first || panel.getAdapter().getCount() > 2);   // the retry's categories are in
        // Exactly two after the retry: the reloaded categories replace the earlier ones instead of
        // being added to them.
        assertEquals(2, panel.getAdapter().getCount());
    }
}
