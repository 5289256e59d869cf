/*
 * Opens the goods list, goods detail and aggregation search screens by Intent with the extras
 * their callers pass. It checks rows, layout, and the form bodies sent to the StubServer started
 * in setup. The rows and row helpers hide header and footer positions, so tests can index data
 * rows from zero. The list tests cover search words, price sorting both ways and the coupon banner
 * surviving a filter reset; the aggregation tests cover the shop-type label, two-per-row station
 * goods and their share screen, paging by count, and a partner's search.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.GoodsBanner;
import com.jd.jr.nj.android.bean.StationExclusiveGoods;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.List;

/** Goods list, goods detail and the aggregation search's station tabs against the stand-in server (channel goods: HomeFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Data rows only: the adapter count minus headers and footers. A list with one header, one
     * footer and four adapter items gives 2, and a list with no adapter yet counts as 0.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Index 0 is the first data row, because the header count is added before the list is asked
     * for its item.
     */
    private static Object row(ListView list, int index) {
        return list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")     // 1080x1920: room for the rows under the sort panel
    public void goodsListShowsTheGoodsMatchingTheSearchWords() throws Exception {
        // The search word 米 is passed as search_words.
        Activity screen = AppRunner.open(intent(GoodsListActivity.class).putExtra("search_words", "米"));
        ListView list = screen.findViewById(R.id.lv_tab3_goods_list);
        Session.await(() -> rows(list) > 0);

        assertEquals(2, rows(list));
        assertEquals("五常大米10kg", ((Goods) row(list, 0)).getSkuName());
        assertEquals("小米2kg", ((Goods) row(list, 1)).getSkuName());
        // The first request's body carries the search word, URL-encoded, as key.
        assertTrue(server.received("/gw/jdunion/getGoodsList").get(0).body.contains("key=%E7%B1%B3"));
        Session.await(() -> list.getChildCount() > list.getHeaderViewsCount());
        // Both badges are looked up on the first data row's view, which must be shown and laid out
        // with a height.
        for (int id : new int[] {R.id.iv_goods_item_coupon_logo, R.id.iv_goods_item_commission_logo}) {
            View badge = list.getChildAt(list.getHeaderViewsCount()).findViewById(id);     // 五常大米10kg has a coupon and a commission
            assertTrue(badge.isShown() && badge.getHeight() > 0);
        }

        View shadow = screen.findViewById(R.id.v_tab3_goods_bottom_bar_shadow), share = screen.findViewById(R.id.tv_home_bottom_share);
        assertFalse(shadow.isShown() || share.isShown() || screen.findViewById(R.id.tv_home_bottom_selected).isShown());     // only in share mode
        // Batch share switches the bottom bar into share mode, bringing up the shadow and the
        // share button.
        screen.findViewById(R.id.tv_tab3_batch_share).performClick();
        Session.await(() -> share.getHeight() > 0 && shadow.isShown());
        int line = AppRunner.top(shadow);
        assertTrue(line >= AppRunner.top(list) + list.getHeight());     // the shadow below the list
        assertEquals(line + shadow.getHeight(), AppRunner.top(screen.findViewById(R.id.layout_tab3_bottom_bar)));     // the bar just below the shadow
    }

    @Test
    public void priceSortReloadsTheGoodsListInPriceOrder() throws Exception {
        // An empty search word lists all three goods.
        Activity screen = AppRunner.open(intent(GoodsListActivity.class).putExtra("search_words", ""));
        ListView list = screen.findViewById(R.id.lv_tab3_goods_list);
        Session.await(() -> rows(list) == 3);
        View dropdown = screen.findViewById(R.id.dv_tab3_default_sort), arrow = dropdown.findViewById(R.id.iv_dropdown_view_arrow);
        assertTrue(arrow.isShown() && arrow.getHeight() > 0);
        dropdown.performClick();     // the sort factors, the first one chosen
        ListView factors = screen.findViewById(R.id.lv_tb3_default_sort_factor);
        Session.await(() -> factors.getChildCount() > 0);
        View tick = factors.getChildAt(0).findViewById(R.id.iv_tab3_sort_factor_list_item_tick);
        assertTrue(tick.isShown() && tick.getHeight() > 0);
        // A second click closes the factor panel before sorting by price.
        dropdown.performClick();

        // The first price tap puts the cheapest first and the second tap puts the dearest first;
        // each time the three rows are replaced, not added to.
        screen.findViewById(R.id.tv_tab3_sort_by_price).performClick();
        Session.await(() -> rows(list) == 3 && "小米2kg".equals(((Goods) row(list, 0)).getSkuName()));
        assertEquals("小米2kg", ((Goods) row(list, 0)).getSkuName());
        assertEquals("五常大米10kg", ((Goods) row(list, 2)).getSkuName());

        screen.findViewById(R.id.tv_tab3_sort_by_price).performClick();
        Session.await(() -> rows(list) == 3 && "五常大米10kg".equals(((Goods) row(list, 0)).getSkuName()));
        assertEquals("五常大米10kg", ((Goods) row(list, 0)).getSkuName());
        assertEquals(3, rows(list));
        List<StubServer.Seen> sent = server.received("/gw/jdunion/getGoodsList");
        String last = sent.get(sent.size() - 1).body;
        // The last request must ask for wlPrice descending from page 1, so a re-sort starts paging
        // over.
        assertTrue(last, last.contains("sortName=wlPrice") && last.contains("sort=desc") && last.contains("pageIndex=1"));
    }

    @Test
    public void couponBannerGoodsStayCouponOnlyAfterAFilterReset() {
        // A banner with the coupon filter, built from JSON.
        GoodsBanner banner = new Gson().fromJson("{\"title\":\"领券\",\"filter\":\"coupon\"}", GoodsBanner.class);
        Activity screen = AppRunner.open(intent(GoodsListActivity.class).putExtra("goods_banner", banner));
        // The very first load must already ask only for goods with coupons.
        LoadWait.sent(server, "/gw/jdunion/getGoodsList", "hasCoupon=1");
        screen.findViewById(R.id.tv_tab3_filter).performClick();
        screen.findViewById(R.id.tv_tab3_filter_reset).performClick();
        screen.findViewById(R.id.tv_tab3_filter_ok).performClick();
        // Reset and then OK cause the second load, and the banner's coupon filter must survive
        // into it.
        Session.await(() -> server.received("/gw/jdunion/getGoodsList").size() == 2);
        String last = server.received("/gw/jdunion/getGoodsList").get(1).body;
        assertTrue(last, last.contains("hasCoupon=1"));
    }

    @Test
    public void goodsDetailShowsTheGoodsItWasHanded() {
        // A goods object parsed from JSON, handed over as the goods extra with biz type home.
        Goods goods = new Gson().fromJson("{\"sku\":\"100001\",\"skuName\":\"东北大米5kg\",\"finalPrice\":\"39.90\","
                + "\"finalPriceType\":\"到手价\",\"crossOutPrice\":\"47.88\",\"wlCommission\":\"1.50\",\"hasCoupon\":true}", Goods.class);
        Activity screen = AppRunner.open(intent(GoodsDetailActivity.class).putExtra("goods", goods).putExtra("goods_biz_type", "home"));
        List<String> texts = AppRunner.texts(screen);

        assertTrue(texts.toString(), texts.contains("东北大米5kg"));
        assertTrue(texts.contains("39.90"));
        // The commission 1.50 shows with a currency sign.
        assertTrue(texts.contains("¥1.50"));
        assertFalse(screen.findViewById(R.id.tv_goods_detail_return_goods_tips).isShown());     // no reminder
        for (int id : new int[] {R.id.iv_goods_detail_coupon_logo, R.id.iv_goods_detail_arrow_right}) {
            assertTrue(screen.findViewById(id).isShown() && screen.findViewById(id).getHeight() > 0);     // its coupon, the way to its page
        }
    }

    @Test
    public void marketingLabelFiltersTheStationGoodsByShopType() throws Exception {
        // The marketing label is a Category whose first argument, self, must become shopType.
        Activity screen = AppRunner.open(intent(AggregationSearchActivity.class)
                .putExtra("marketing_label", new Category("self", "自营", true)));
        ListView list = screen.findViewById(R.id.lv_aggregation_search_tab1_list);
        Session.await(() -> rows(list) > 0);

        assertEquals(1, rows(list));
        assertEquals("出众精选保温杯", ((StationExclusiveGoods) row(list, 0)).getGoods_name());
        String sent = server.received("/gw/good/list").get(0).body;
        // The request filters by shop type and carries no search parameter, since no search words
        // were given.
        assertTrue(sent, sent.contains("shopType=self") && !sent.contains("search="));
    }

    @Test
    public void stationGoodsStandTwoToARowAndShareTheirOwnUrl() throws Exception {
        // Signed in as a station, so the station tab is offered.
        Session.signIn("station01", "123456");
        Activity screen = AppRunner.open(intent(AggregationSearchActivity.class));
        AppRunner.tap(screen.findViewById(R.id.tv_aggregation_search_tab2));     // 站主专享
        Session.await(() -> screen.findViewById(R.id.lv_aggregation_search_tab1_list) != null);
        ListView list = screen.findViewById(R.id.lv_aggregation_search_tab1_list);
        // One data row holds two goods, and the list must have laid out a child past the header.
        Session.await(() -> rows(list) == 1 && list.getChildCount() > 1);
        // Child 1 is the first data row after the header.
        View row = list.getChildAt(1), first = row.findViewById(R.id.layout_tab2_list_item_item1), second = row.findViewById(R.id.layout_tab2_list_item_item2);
        assertTrue(second.isShown() && AppRunner.top(second) == AppRunner.top(first) && second.getLeft() >= first.getRight());     // side by side
        // The row's height equals the taller of its two cells.
        assertEquals(Math.max(first.getHeight(), second.getHeight()), row.getHeight());     // as high as its content

        AppRunner.tap(row.findViewById(R.id.tv_tab2_list_item_share1));     // 站主专享电饭煲: a url, no biz url
        Session.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        FragmentActivity share = (FragmentActivity) AppRunner.next(screen);
        assertEquals(ShareActivity.class, share.getClass());
        // The expected url parameter is the goods' own page under the server base, form-encoded.
        String url = "url=" + URLEncoder.encode(server.url() + "/h5/s1.html", "UTF-8");
        // Two shortUrl requests are expected, and each must carry that url.
        Session.await(() -> server.received("/gw/generate/shortUrl").size() == 2);
        for (StubServer.Seen seen : server.received("/gw/generate/shortUrl")) {
            assertTrue(seen.body, seen.body.contains(url));     // the share text's link and the poster's code
        }
        TabLayout tabs = share.findViewById(R.id.tl_share_tabs);
        // The tab strip's first child holds the tab views, and index 1 is the second tab.
        AppRunner.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));     // 海报
        Session.await(() -> share.findViewById(R.id.layout_detail_poster_price) != null
                && share.findViewById(R.id.layout_detail_poster_price).isShown());
        assertTrue(share.findViewById(R.id.tv_detail_poster_goods_remark).isShown());
        assertFalse(share.findViewById(R.id.layout_detail_poster_coupon).isShown());     // no coupon
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")     // 1080x1920
    public void stationGoodsAskForPagesUpToTheirTotal() throws Exception {
        Session.signIn("station01", "123456");
        // 25 goods make (25 + 1) / 2 = 13 rows and exceed 20, so page 2 is asked for once; 3 and 5
        // goods stay on one page.
        for (int size : new int[] {3, 5, 25}) {     // 2, 3 and 13 rows; 20 goods to a page
            StringBuilder goods = new StringBuilder();
            for (int i = 0; i < size; i++) {
                // Each good gets a distinct name, 锅0, 锅1 and so on, plus the same url.
                goods.append(i == 0 ? "" : ",").append("{\"goods_name\":\"锅").append(i).append("\",\"url\":\"{base}/h5/g.html\"}");
            }
            // The response's size field is 0 whatever the list holds.
            server.put("/gw/good/list", "{\"size\":0,\"list\":[" + goods + "]}");
            // The number of requests seen before this pass, so that only this pass's requests are
            // counted.
            int asked = server.received(".*").size();
            Activity screen = AppRunner.open(intent(AggregationSearchActivity.class).putExtra("search_words", "锅"));
            AppRunner.tap(screen.findViewById(R.id.tv_aggregation_search_tab2));     // 站主专享
            Session.await(() -> screen.findViewById(R.id.lv_aggregation_search_tab1_list) != null);
            ListView list = screen.findViewById(R.id.lv_aggregation_search_tab1_list);
            // Scrolls to the end until every row and the last good's name show.
            AppRunner.scrollToEnd(list, () -> rows(list) == (size + 1) / 2 && AppRunner.texts(screen).contains("锅" + (size - 1)));
            List<StubServer.Seen> sent = server.received(".*");
            // Only a list of more than 20 goods may ask, once, for page 2; smaller lists must not
            // ask for it.
            assertEquals(size > 20 ? 1 : 0, sent.subList(asked, sent.size()).stream()
                    .filter(seen -> seen.path.equals("/gw/good/list") && seen.body.contains("pageIndex=2")).count());
            // No loading text may remain once the end is reached.
            assertFalse(AppRunner.texts(screen).contains("正在加载..."));
        }
    }

    @Test
    public void partnerSearchShowsNoStationTabs() {
        // Signed in as a partner, so the station tab must stay hidden.
        MainScreen.signIn("talent01", "abc123");     // a station partner
        Activity screen = AppRunner.open(intent(AggregationSearchActivity.class));
        assertFalse(screen.findViewById(R.id.tv_aggregation_search_tab2).isShown());     // 站主专享
    }
}
