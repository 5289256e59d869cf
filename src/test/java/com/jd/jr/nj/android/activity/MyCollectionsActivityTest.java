/*
 * Drives the followed-goods screen, which is reached by routing its native link from a bare
 * EmptyActivity host, against a stub server that each test starts and stops. setUp opens the
 * screen and holds until the list's wrapped adapter reports the two goods the stub serves, so
 * every test begins from that loaded state. The tests cover three areas: the category filter
 * overlay, the batch-share bottom bar and a single row's share. Each one checks both what the
 * screen shows and which requests the server's received log records.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.bean.JdGoodsCollection;
import com.jd.jr.nj.android.fragment.ShareTextFragment;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

/** 我的关注 from its native link: followed goods by category, a row's share opening the text and poster pages of its promotion link. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

    /**
     * Returned by Session.start and handed back to Session.stop in tearDown; its received() log is
     * how the tests see what the screen sent.
     */
    private StubServer server;
    private Activity follows;
    private ListView list;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        NativeLinkRouter.route(host, NativeLinkRouter.GOODS_COLLECTIONS_URL);
        follows = AppRunner.next(host);
        // The list is looked up once here and shared by rows() and every test.
        list = follows.findViewById(R.id.lv_my_collections_list);
        // Two data rows are the stub's full answer, so waiting for that count means the first load
        // has been applied to the adapter.
        Session.await(() -> rows() == 2);
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Counts data rows only, through the wrapped adapter, so header and footer views are left out;
     * the cast throws ClassCastException if the list's adapter is ever not a
     * HeaderViewListAdapter.
     */
    private int rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void categoryFilterShowsItsGoodsOnly() {
        // the category grid and its mask show only after the filter's button; a tap on the mask closes them
        GridView grid = follows.findViewById(R.id.gv_filter_view_content);
        View mask = follows.findViewById(R.id.v_filter_view_mask_bg);
        // The OR makes the check fail if either the grid or the mask is already visible before the
        // filter button is tapped.
        assertFalse(grid.isShown() || mask.isShown());
        // The list's height before the filter opens, compared again once it has closed.
        int height = list.getHeight();
        follows.findViewById(R.id.dv_my_collections_category).performClick();
        // The mask's height is awaited as well as the grid's visibility, because isShown can be
        // true for a view that has not yet been laid out.
        Session.await(() -> grid.isShown() && mask.getHeight() > 0);
        mask.performClick();
        assertFalse(mask.isShown());
        // the category bar stands above the list, which is where it was once the grid has slid away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(height, list.getHeight());
        assertTrue(AppRunner.top(follows.findViewById(R.id.dv_my_collections_category)) < AppRunner.top(list));
        follows.findViewById(R.id.dv_my_collections_category).performClick();
        // Three categories are expected, with 全部 first, so adapter position 2 is the third; the
        // child count must match too, so the cells exist before their colours are checked.
        Session.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);   // 全部 first
        StateColours.assertChosenShows(grid, R.id.btn_category_type);
        // Builds a fresh view for the third category and clicks its button; the list is then
        // expected to be requested with categoryId=202 and to come back with one row.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.btn_category_type).performClick();
        LoadWait.sent(server, ".*/follow/product/list", "categoryId=202");
        Session.await(() -> rows() == 1);
        // The one row left after filtering must be the goods with sku 3002.
        assertEquals("3002", ((JdGoodsCollection) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0)).getSku());
    }

    @Test
    public void batchShareShowsTheBarBelowTheListAndSharesTheCheckedGoods() {
        View check = follows.findViewById(R.id.cb_my_collections_bottom_check), share = follows.findViewById(R.id.tv_my_collections_bottom_share);
        View shadow = follows.findViewById(R.id.v_my_collections_bottom_bar_shadow);
        assertFalse(check.isShown() || share.isShown() || shadow.isShown());     // 全选, 分享 and the bar's shadow only in share mode
        follows.findViewById(R.id.tv_title_bar_right).performClick();     // 批量分享
        Session.await(() -> share.getHeight() > 0 && check.isShown());
        // Screen top of the bottom bar, used for both the below-the-list and shadow-placement
        // checks.
        int bar = AppRunner.top(follows.findViewById(R.id.layout_my_collections_bottom_bar));
        assertTrue(bar >= AppRunner.top(list) + list.getHeight());     // below the list
        assertTrue(shadow.getHeight() > 0 && AppRunner.top(shadow) + shadow.getHeight() == bar);     // the shadow just above the bar
        AppRunner.tap(list.getChildAt(1).findViewById(R.id.cb_my_collection_list_item_check));     // a finger on the row's box ticks the row
        // The label reads ticked rows over loaded rows: one ticked of the two the list holds.
        assertEquals("全选 1/2", ((TextView) check).getText().toString());
        share.performClick();
        // The batch request must name the ticked goods 3002, and the check after the dialog makes
        // sure it leaves out 3001.
        LoadWait.sent(server, ".*/follow/product/batchShare", "3002");
        Session.await(() -> ShadowDialog.getLatestDialog() != null && AppRunner.texts(ShadowDialog.getLatestDialog()).contains("分享到"));
        assertFalse(server.received(".*/follow/product/batchShare").get(0).body.contains("3001"));
    }

    @Test
    public void rowShareOpensTheTextAndPosterOfItsPromotionLink() {
        // Position 0 of the outer adapter is taken as the first goods row; its share must ask for
        // the promotion link of sku 3001.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.layout_my_collection_list_item_share).performClick();
        LoadWait.sent(server, ".*/queryPromotionUrl", "sku=3001");
        // Holds until the share screen's intent has been started, so AppRunner.next has an intent
        // to take.
        Session.await(() -> shadowOf(follows).peekNextStartedActivity() != null);
        FragmentActivity share = (FragmentActivity) AppRunner.next(follows);
        assertEquals(ShareActivity.class, share.getClass());

        // The share screen's first fragment is expected to be the text page.
        Fragment text = share.getSupportFragmentManager().getFragments().get(0);
        assertTrue(text instanceof ShareTextFragment);
        EditText doc = text.getView().findViewById(R.id.et_share_text);
        // The text is complete once it contains the stub's short link server.url() + "/s/1"; the
        // short-URL request carries the promotion link URL-encoded, with %2F standing for the
        // slash before 3001.
        Session.await(() -> doc.getText().toString().contains(server.url() + "/s/1"));
        assertTrue(doc.getText().toString().startsWith("【示例商城】压榨花生油"));
        LoadWait.sent(server, ".*/generate/shortUrl", "u%2F3001");

        // The bottom-left button copies the text, and the clipboard must then equal the EditText's
        // contents exactly.
        text.getView().findViewById(R.id.btn_share_fragment_bottom_left).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(doc.getText().toString(), clipboard.getText().toString());
    }
}
