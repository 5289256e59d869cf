/*
 * Tests the shelf screen against the stub server. Goods are added from the goods list, where the
 * second add's dialog leads to the shelf. The shelf must list the added goods newest first, and
 * reloading the goods list must keep the added state. A row's delete must take the goods off the
 * shelf. Other tests cover an empty shelf, a row's SMS share and detail page, batch sharing into
 * group buys, and the filter overlay. openShelf and rows are shared helpers: the first waits for
 * the one-row stub shelf, the second unwraps header adapters.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.bean.GoodsGroupMultiple;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The shelf: goods added from a list show on it, newest first, a row's delete takes them off, an empty shelf says so. */
@RunWith(RobolectricTestRunner.class)
public class MyShelfActivityTest {

    /**
     * Started fresh for each test; tests read its received log and override answers with put.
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

    @Test
    public void goodsAddedFromAListStandOnTheShelfNewestFirstAndDeleteTakesThemOff() {
        // The goods list is opened with empty search words, which the stub answers with three
        // goods.
        Activity goods = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("search_words", ""));
        ListView list = goods.findViewById(R.id.lv_tab3_goods_list);
        await(() -> rows(list).getCount() == 3);
        for (int i = 1; i <= 2; i++) {     // 小米2kg, then 面粉5kg; the second add's dialog leads to the shelf
            // The add button is looked up on a view built through the unwrapped adapter at
            // positions 1 and 2.
            TextView add = rows(list).getView(i, null, list).findViewById(R.id.tv_goods_item_add2shelf);
            add.performClick();
            // The button turning to 已加入 marks the add as done before the confirmation dialog is
            // answered.
            await(() -> "已加入".contentEquals(add.getText()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(i == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The second add request, at index 1, must carry 面粉5kg's sku 500003.
        assertTrue(server.received("/gw/goodsCollection/add").get(1).body.contains("goodsSku=500003"));

        // MainScreen.started returns the intent the goods list started after the positive button,
        // and AppRunner.open launches it.
        Activity shelf = AppRunner.open(MainScreen.started(goods, MyShelfActivity.class));
        ListView shelved = shelf.findViewById(R.id.lv_my_shelf_list);
        // Three rows: the two goods just added plus 东北大米5kg, which the stub shelf already holds.
        await(() -> rows(shelved).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Newest first, so 面粉5kg, added last, heads the list.
            assertEquals(new String[]{"面粉5kg", "小米2kg", "东北大米5kg"}[i],
                    ((TextView) rows(shelved).getView(i, null, shelved).findViewById(R.id.tv_my_shelf_list_item_title)).getText().toString());
        }

        // the list shows the added goods as added after a reload too
        Activity reloaded = AppRunner.open(goods.getIntent());
        // Reopening the goods list with its own intent reloads it from the stub.
        ListView again = reloaded.findViewById(R.id.lv_tab3_goods_list);
        await(() -> rows(again).getCount() == 3);
        // Row 0 was never added, so it still offers 加入货架; row 2, 面粉5kg, shows 已加入.
        assertEquals("加入货架", ((TextView) rows(again).getView(0, null, again).findViewById(R.id.tv_goods_item_add2shelf)).getText().toString());
        assertEquals("已加入", ((TextView) rows(again).getView(2, null, again).findViewById(R.id.tv_goods_item_add2shelf)).getText().toString());

        // Deletes the first shelf row, 面粉5kg, and confirms with the dialog's positive button.
        rows(shelved).getView(0, null, shelved).findViewById(R.id.tv_my_shelf_list_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(shelved).getCount() == 2);
        // The remove request must name sku 500003, the row just deleted.
        assertTrue(server.received("/gw/goodsCollection/remove").get(0).body.contains("goodsSku=500003"));
    }

    @Test
    public void emptyShelfShowsTheEmptyView() {
        // Replacing the stub's answer before the screen opens makes the very first load an empty
        // list.
        server.put("/gw/goodsCollection/list", "{\"list\":[]}");
        Activity shelf = AppRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyShelfActivity.class));
        // The empty view is the tip text's parent, so the parent's visibility is what gets
        // checked.
        View empty = (View) shelf.findViewById(R.id.tv_no_data_tips).getParent();
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(shelf.findViewById(R.id.lv_my_shelf_list)).getCount());
    }

    @Test
    public void rowShareSendsThePromotionLinkBySmsAndTheRowOpensItsDetailPage() {
        Activity shelf = openShelf();
        ListView list = shelf.findViewById(R.id.lv_my_shelf_list);
        // Shares the only shelf row, whose promotion link is requested with sku=100001.
        rows(list).getView(0, null, list).findViewById(R.id.tv_my_shelf_list_item_share).performClick();
        LoadWait.sent(server, ".*/queryPromotionUrl", "sku=100001");
        await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the SMS intent, whose sms_body must hold the stub's
        // promotion link for 100001.
        Intent sms = shadowOf(shelf).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains(server.url() + "/u/100001"));

        // A null view is passed and position 0 is clicked, which is the only row.
        list.performItemClick(null, 0, 0);
        // Reads the url extra of the WebActivity the row click started.
        String page = MainScreen.started(shelf, WebActivity.class).getStringExtra("url");
        assertEquals(server.url() + "/h5/goods/100001.html", Uri.parse(page).getQueryParameter("target_url"));     // through the signed jump page
    }

    @Test
    public void chosenGoodsGoToTheGroupSharePage() {
        Activity shelf = openShelf();
        ListView list = shelf.findViewById(R.id.lv_my_shelf_list);
        // the batch-share button keeps its height beside the category filter
        await(() -> shelf.findViewById(R.id.tv_my_shelf_share).getHeight() > 0);
        // 全选, 分享 and the shadow above the bottom bar are compared against the bar's top below.
        View check = shelf.findViewById(R.id.cb_my_shelf_bottom_check), bottomShare = shelf.findViewById(R.id.tv_my_shelf_bottom_share);
        View shadow = shelf.findViewById(R.id.v_my_shelf_bottom_bar_shadow);
        assertFalse(check.isShown() || bottomShare.isShown() || shadow.isShown());     // 全选, 分享 and the bar's shadow only in share mode
        shelf.findViewById(R.id.tv_my_shelf_share).performClick();
        await(() -> bottomShare.getHeight() > 0 && check.isShown());
        // Screen top of the bottom bar, used by the two placement checks that follow.
        int bar = AppRunner.top(shelf.findViewById(R.id.layout_my_shelf_bottom_bar));
        assertTrue(bar >= AppRunner.top(list) + list.getHeight());     // below the list
        assertTrue(shadow.getHeight() > 0 && AppRunner.top(shadow) + shadow.getHeight() == bar);     // the shadow just above the bar
        AppRunner.tap(list.getChildAt(0).findViewById(R.id.cb_my_shelf_list_item_check));     // a finger on the row's box ticks the row
        // One ticked out of the one row the shelf holds, so the label reads 1/1.
        assertEquals("全选 1/1", ((TextView) check).getText().toString());
        shelf.findViewById(R.id.tv_my_shelf_bottom_share).performClick();
        await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        // AppRunner.next takes the intent started by the bottom bar's share.
        Activity share = AppRunner.next(shelf);
        assertEquals(MyShelfShareActivity.class, share.getClass());
        assertTrue(AppRunner.texts(share).contains("东北大米5kg"));

        // Submitting before any price or count is entered must show the empty-input toast.
        share.findViewById(R.id.btn_my_shelf_share_submit).performClick();
        assertEquals(share.getString(R.string.my_shelf_share_empty), ShadowToast.getTextOfLatestToast());
        ListView goods = share.findViewById(R.id.lv_my_shelf_share_list);
        // Fills the first goods row with price 45 and count 5 before submitting again.
        View row = goods.getAdapter().getView(0, null, goods);
        ((TextView) row.findViewById(R.id.et_shelf_share_list_item_set_price)).setText("45");
        ((TextView) row.findViewById(R.id.et_shelf_share_list_item_set_count)).setText("5");
        share.findViewById(R.id.btn_my_shelf_share_submit).performClick();
        // The share screen finishes after a successful submit; the request body is passed as the
        // assert message so that a failure prints it.
        await(() -> share.isFinishing());
        String sent = server.received("/gw/collage/batch/add").get(0).body;
        assertTrue(sent, sent.contains("goodsSku=100001") && sent.contains("setPrice=45") && sent.contains("setCount=5"));
        // The group-buy management screen is the next started activity after the share screen.
        Activity manage = AppRunner.next(share);
        assertEquals(GroupMultipleManageActivity.class, manage.getClass());
        ListView groups = manage.findViewById(R.id.lv_fragment_group_list);
        // Two groups come back, with the new 东北大米5kg group at position 1.
        await(() -> rows(groups).getCount() == 2);
        assertEquals("东北大米5kg", ((GoodsGroupMultiple) rows(groups).getItem(1)).getTitle());
    }

    @Test
    public void theFilterOpensOverTheListAndLeavesItWhereItWasOnClosing() {
        Activity shelf = openShelf();
        View list = shelf.findViewById(R.id.lv_my_shelf_list), mask = shelf.findViewById(R.id.v_filter_view_mask_bg);
        // The list's height is recorded once layout has given it one, for comparison after the
        // filter closes.
        await(() -> list.getHeight() > 0);
        int height = list.getHeight();
        shelf.findViewById(R.id.dv_my_shelf_classify).performClick();
        GridView grid = shelf.findViewById(R.id.gv_filter_view_content);
        // More than one grid child means the category cells are laid out before their colours are
        // checked.
        await(() -> mask.getHeight() > 0 && grid.getChildCount() > 1);
        StateColours.assertChosenShows(grid, R.id.btn_category_type);
        mask.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));     // the grid slides up and away
        // Once the grid has gone, the list must have its original height back.
        assertEquals(height, list.getHeight());
    }

    /**
     * Opens the shelf from its native link and returns only once the stub's single shelf row is in
     * the adapter.
     */
    private static Activity openShelf() {
        Activity shelf = AppRunner.openLink(NativeLinkRouter.MY_SHELF_URL);
        await(() -> rows(shelf.findViewById(R.id.lv_my_shelf_list)).getCount() == 1);
        return shelf;
    }

    /**
     * Unwraps a HeaderViewListAdapter if there is one, so counts and positions refer to data rows
     * only.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
