/*
 * Signs in through MainScreen, as station01 or talent01 for batch sharing, against a stub server
 * started and stopped around each test, and drives the home tab: the goods list, channels, notice,
 * function pager, banner and top bar. Goods rows are addressed by data index, to which the helpers
 * add the list's header count, because the adapter counts header and footer views. Opened screens
 * are checked through MainScreen.started with the expected class, and outgoing requests through
 * the bodies the server recorded.
 */
package com.jd.jr.nj.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.activity.AggregationSearchActivity;
import com.jd.jr.nj.android.activity.BatchGoodsShareActivity;
import com.jd.jr.nj.android.activity.ChoiceGoodsListActivity;
import com.jd.jr.nj.android.activity.GoodsDetailActivity;
import com.jd.jr.nj.android.activity.LoadWait;
import com.jd.jr.nj.android.activity.MessageCenterActivity;
import com.jd.jr.nj.android.activity.ScanCodeActivity;
import com.jd.jr.nj.android.activity.SearchActivity;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.bean.BatchShareRequestParam;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.android.transform.TransformActivity;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The home tab after signing in: its feed and goods list from the server, and its top bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private static Activity openHome() {
        return MainScreen.signIn("station01", "123456");
    }

    /** Taps the index-th goods row, handing the row's view as a tap does. */
    private static void tapGoods(ListView list, int index) {
        // For example, with two headers, index 0 is position 2; performItemClick needs the row
        // view, its position and its item id.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Puts a finger on the index-th goods row's check box, as a person does, on the laid-out list (the row in the
     *  middle of the screen, clear of the top bar that stands over the list). */
    private static void fingerOnBox(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        // Scrolls so the row's top sits at half the list height; the await that follows is needed
        // because the scroll only takes effect on a later layout pass.
        list.setSelectionFromTop(position, list.getHeight() / 2);
        Session.await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // ListView keeps only visible children, so the child index is the adapter position minus
        // the first visible position.
        AppRunner.tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.cb_goods_item_check));
    }

    private static Goods goodsAt(ListView list, int index) {
        return (Goods) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    @Test
    public void homeShowsTheServerFeedAndItsGoods() throws Exception {
        // Replaces the feed config with nine entries, config_id 1 to 9, each linking to the same
        // native page.
        server.put("/gw/allConfig/all", "{\"list\":[" + IntStream.rangeClosed(1, 9).mapToObj(i -> "{\"config_id\":\"" + i
                + "\",\"show_title\":\"功能" + i + "\",\"biz_url\":\"native://activityCenter\"}").collect(Collectors.joining(",")) + "]}");
        Activity home = openHome();
        ListView goods = home.findViewById(R.id.lv_home_main);
        TextView channel = home.findViewById(R.id.tv_home_channel_1_title);
        TextView notice = home.findViewById(R.id.tv_home_notice_title);
        // Waits for more than one row past the headers and for the notice text, which come from
        // separate responses.
        Session.await(() -> goods.getCount() > goods.getHeaderViewsCount() + 1 && notice.getText().toString().startsWith("春节"));

        assertEquals("限时秒杀", channel.getText().toString());
        assertEquals("春节期间物流安排", notice.getText().toString());
        // Only the goods of the home biz type the server named.
        assertEquals(3, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
        assertEquals("东北大米5kg", goodsAt(goods, 0).getSkuName());
        // nine functions fill two pages: the current page's bar shows on its track
        ViewGroup track = home.findViewById(R.id.layout_home_function_indicator);
        // Waits for the first bar to have a height so its background is in place before comparing.
        Session.await(() -> track.getChildCount() == 2 && track.getChildAt(0).getHeight() > 0);
        // The current page's bar must be drawn differently from the track behind it.
        assertNotEquals(StateColours.background(track), StateColours.background(track.getChildAt(0)));
    }

    @Test
    public void priceSortReloadsTheGoodsInPriceOrder() throws Exception {
        Activity home = openHome();
        ListView goods = home.findViewById(R.id.lv_home_main);
        Session.await(() -> goods.getCount() > goods.getHeaderViewsCount() + 1);

        home.findViewById(R.id.tv_goods_list_header_rb4).performClick();
        Session.await(() -> "土鸡蛋30枚".equals(goodsAt(goods, 0).getSkuName()));

        assertEquals("土鸡蛋30枚", goodsAt(goods, 0).getSkuName());
        // The newest goodsQuery body: the price sort must ask ascending by finalPrice from page 1.
        String last = server.received("/gw/union/goodsQuery").get(server.received("/gw/union/goodsQuery").size() - 1).body;
        assertTrue(last, last.contains("sortName=finalPrice") && last.contains("sort=asc") && last.contains("pageIndex=1"));
    }

    @Test
    public void sortWithAnEmptyFirstPageEmptiesTheGoodsList() throws Exception {
        Activity home = openHome();
        ListView goods = home.findViewById(R.id.lv_home_main);
        Session.await(() -> goods.getCount() > goods.getHeaderViewsCount() + 1);
        // Put after the first load, so only the sorted reload gets the empty page.
        server.put("/gw/union/goodsQuery", "{\"size\":0,\"list\":[]}");
        // Counted before the tap so the await needs the reload's request, not the initial one.
        int sent = server.received("/gw/union/goodsQuery").size();

        home.findViewById(R.id.tv_goods_list_header_rb4).performClick();
        Session.await(() -> server.received("/gw/union/goodsQuery").size() > sent
                && goods.getAdapter().getCount() == goods.getHeaderViewsCount() + goods.getFooterViewsCount());
        // Scrolls until the end-of-list text shows; the old first goods must then be gone.
        AppRunner.scrollToEnd(goods, () -> AppRunner.texts(goods).contains("没有更多了"));
        assertFalse(AppRunner.texts(goods).contains("东北大米5kg"));
    }

    @Test
    public void searchWordsReachTheAggregationResults() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.tv_home_search).performClick();
        Activity search = AppRunner.open(MainScreen.started(home, SearchActivity.class));

        ((EditText) search.findViewById(R.id.et_search_input)).setText("大米");
        search.findViewById(R.id.tv_search_submit).performClick();
        Activity results = AppRunner.next(search);
        assertTrue(results instanceof AggregationSearchActivity);

        ListView list = results.findViewById(R.id.lv_aggregation_search_tab3_list);
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("五常大米10kg", goodsAt(list, 0).getSkuName());
        // The body holds the word typed at 673, percent-encoded as UTF-8.
        assertTrue(server.received("/gw/jdunion/getGoodsList").get(0).body.contains("key=%E5%A4%A7%E7%B1%B3"));
    }

    @Test
    public void robotFunctionAsksTheServerWhichRobotScreenToOpen() throws Exception {
        Activity home = openHome();
        ViewPager pager = home.findViewById(R.id.vp_home_function);
        // Waits until the pager's first grid has four functions, so position 3 exists.
        Session.await(() -> pager.getChildCount() > 0 && ((GridView) pager.getChildAt(0)).getAdapter().getCount() == 4);

        ((GridView) pager.getChildAt(0)).performItemClick(null, 3, 3);
        Intent next = MainScreen.started(home, RobotApplyActivity.class);
        assertEquals(RobotApplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("extra_robot_left_count"));
    }

    @Test
    public void topBarOpensScanTransformAndMessages() throws Exception {
        // Grants CAMERA to the app ahead of the scan tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = openHome();
        TextView box = home.findViewById(R.id.tv_home_search);
        long now = SystemClock.uptimeMillis();
        // A touch-up at x one less than the box's right coordinate and y 1, so it lands at the
        // box's right end, which opens scanning here, while a plain click on the box opens search.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getRight() - 1, 1, 0));
        assertNotNull(MainScreen.started(home, ScanCodeActivity.class));

        home.findViewById(R.id.btn_transform_link).performClick();
        assertNotNull(MainScreen.started(home, TransformActivity.class));
        home.findViewById(R.id.badger_home_view_msg).performClick();
        assertNotNull(MainScreen.started(home, MessageCenterActivity.class));
    }

    @Test
    public void batchShareModeLocksTheSortsAndSharesThePickedGoods() throws Exception {
        // station01's sub role hides batch share; talent01's shows it
        Activity home = MainScreen.signIn("talent01", "abc123");
        Session.await(() -> home.findViewById(R.id.lv_home_main) != null);
        ListView goods = home.findViewById(R.id.lv_home_main);
        Session.await(() -> goods.getCount() > goods.getHeaderViewsCount() + 1);

        home.findViewById(R.id.tv_goods_list_header_batch_share).performClick();
        // In share mode the price header stops taking clicks.
        assertFalse(home.findViewById(R.id.tv_goods_list_header_rb4).isClickable());
        // Rows 0 and 2 are ticked with a finger on each check box, so exactly two goods must reach
        // the share screen at 728.
        fingerOnBox(goods, 0);
        fingerOnBox(goods, 2);
        home.findViewById(R.id.tv_home_bottom_share).performClick();

        Intent next = MainScreen.started(home, BatchGoodsShareActivity.class);
        java.util.List<BatchShareRequestParam> picked = next.getParcelableArrayListExtra("EXTRA_BATCH_GOODS_LIST");
        assertEquals(2, picked.size());
    }

    @Test
    public void goodsTapOpensItsDetailWhoseButtonBuysThroughTheGoodsLink() throws Exception {
        Activity home = openHome();
        ListView goods = home.findViewById(R.id.lv_home_main);
        Session.await(() -> goods.getCount() > goods.getHeaderViewsCount() + 1);

        tapGoods(goods, 0);
        Activity detail = AppRunner.open(MainScreen.started(home, GoodsDetailActivity.class));
        assertTrue(AppRunner.texts(detail).contains("东北大米5kg"));
        assertFalse(detail.findViewById(R.id.tv_goods_detail_commission_amount).isShown());     // a talent sees no commission
        TextView buy = detail.findViewById(R.id.btn_goods_detail_bottom);
        // station01's sub role is the talent one: it buys instead of promoting
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        Intent web = MainScreen.started(detail, WebActivity.class);
        // The url extra is percent-encoded, so it is decoded before matching the goods page path.
        assertTrue(java.net.URLDecoder.decode(web.getStringExtra("url"), "UTF-8").contains("/h5/goods/100001.html"));
    }

    @Test
    public void bannerTapOpensItsPageWithItsTitle() throws Exception {
        Activity home = openHome();
        // The banner's first child is its ViewPager, whose children are the banner pages.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.banner_home_top)).getChildAt(0);
        Session.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0);

        banner.getChildAt(0).performClick();
        Intent web = MainScreen.started(home, WebActivity.class);
        assertTrue(java.net.URLDecoder.decode(web.getStringExtra("url"), "UTF-8").contains("/h5/festival.html"));
        assertEquals("年货节", web.getStringExtra("web_title"));
    }

    @Test
    public void channelTapOpensOnlyThatChannelsGoods() throws Exception {
        Activity home = openHome();
        TextView channel = home.findViewById(R.id.tv_home_channel_1_title);
        Session.await(() -> "限时秒杀".contentEquals(channel.getText()));

        channel.performClick();
        Activity screen = AppRunner.open(MainScreen.started(home, ChoiceGoodsListActivity.class));
        ListView list = screen.findViewById(R.id.lv_choice_goods_list);
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("秒杀纸巾24卷", goodsAt(list, 0).getSkuName());
        assertTrue(AppRunner.texts(screen).contains("限时秒杀"));
        assertTrue(AppRunner.filled(screen.findViewById(R.id.v_goods_list_header_vertical_divider_line)));

        RadioButton first = screen.findViewById(R.id.rb_goods_list_header_rb1), second = screen.findViewById(R.id.rb_goods_list_header_rb2);
        View share = screen.findViewById(R.id.tv_home_bottom_share);
        assertFalse(share.isShown() || screen.findViewById(R.id.tv_home_bottom_selected).isShown());     // only in share mode
        second.performClick();
        LoadWait.sent(server, "/gw/union/goodsQuery", "sortName=inOrderCount30Days");
        // Counted after the sales sort request so the await at 784 needs a new request from the
        // tap on the first header.
        int sent = server.received("/gw/union/goodsQuery").size();
        first.performClick();     // 综合 again
        Session.await(() -> server.received("/gw/union/goodsQuery").size() > sent);
        assertFalse(second.isChecked());
        screen.findViewById(R.id.tv_goods_list_header_rb4).performClick();     // 价格
        // The price header unchecks all three radio headers.
        assertFalse(first.isChecked() || second.isChecked() || ((RadioButton) screen.findViewById(R.id.rb_goods_list_header_rb3)).isChecked());
        screen.findViewById(R.id.tv_goods_list_header_batch_share).performClick();
        Session.await(() -> share.getHeight() > 0);
        // Compares top coordinates: the share button must start at or below the list's bottom
        // edge.
        assertTrue(AppRunner.top(share) >= AppRunner.top(list) + list.getHeight());     // below the list
    }
}
