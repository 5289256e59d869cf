/*
 * Signs in as station01 through MainScreen, opens the category tab with rb3 and works with its two
 * lists against the stub server's default responses: first categories on the left, second
 * categories on the right, each right row holding a grid of third categories. One test taps a left
 * entry and expects the right pane and its request to follow; the other taps a third category and
 * expects a goods screen whose request names it.
 */
package com.jd.jr.nj.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.activity.GoodsListActivity;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.CategorySecond;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The category tab, after signing in: a tap on the left reloads the right pane for that category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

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
    public void leftTapReloadsTheRightPane() throws Exception {
        Activity main = MainScreen.signIn("station01", "123456");
        main.findViewById(R.id.rb3).performClick();
        // The tab's views exist only once the fragment has inflated, so findViewById returns null
        // until then.
        Session.await(() -> main.findViewById(R.id.lv_tab3_right_list) != null);
        ListView left = main.findViewById(R.id.lv_tab3_left_list);
        ListView right = main.findViewById(R.id.lv_tab3_right_list);
        // The right adapter starts empty and fills when the category response arrives.
        Session.await(() -> right.getAdapter().getCount() > 0);
        assertEquals("米面", ((CategorySecond) right.getAdapter().getItem(0)).getSecondClassName());
        assertTrue(AppRunner.filled(main.findViewById(R.id.v_tab3_vertical_divide_line)));     // shown once the categories are in

        // Taps left position 1; the last request must then name nj_first_class_id=2, as checked at
        // 498.
        left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
        // Both parts are needed: the old right list is already non-empty, so only the changed
        // first name shows the reload finished.
        Session.await(() -> right.getAdapter().getCount() > 0 && "纸品".equals(((CategorySecond) right.getAdapter().getItem(0)).getSecondClassName()));
        assertEquals(1, right.getAdapter().getCount());
        assertEquals("纸品", ((CategorySecond) right.getAdapter().getItem(0)).getSecondClassName());
        List<StubServer.Seen> sent = server.received("/gw/jdunion/queryNjSecondAndThirdCategory");
        assertTrue(sent.get(sent.size() - 1).body.contains("nj_first_class_id=2"));
    }

    @Test
    public void thirdCategoryOpensItsGoods() throws Exception {
        Activity main = MainScreen.signIn("station01", "123456");
        main.findViewById(R.id.rb3).performClick();
        Session.await(() -> main.findViewById(R.id.lv_tab3_right_list) != null);
        ListView right = main.findViewById(R.id.lv_tab3_right_list);
        // Waits for the first right row to be laid out with its grid holding two children, since
        // the tap below reaches into that grid's second child.
        Session.await(() -> right.getChildCount() > 0
                && ((ViewGroup) right.getChildAt(0).findViewById(R.id.gv_tab3_third_category)).getChildCount() == 2);

        assertTrue(AppRunner.filled(right.getChildAt(0).findViewById(R.id.v_tab3_second_category_list_item_left_mark)));
        ViewGroup third = right.getChildAt(0).findViewById(R.id.gv_tab3_third_category);
        // The click goes to the name text inside the grid item, which is what opens the goods
        // screen here.
        third.getChildAt(1).findViewById(R.id.tv_tab3_third_category_grid_item_name).performClick();
        Activity goods = AppRunner.open(shadowOf(main).getNextStartedActivity());
        assertTrue(goods instanceof GoodsListActivity);
        ListView list = goods.findViewById(R.id.lv_tab3_goods_list);
        Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("面粉5kg", ((Goods) list.getItemAtPosition(list.getHeaderViewsCount())).getSkuName());
        // get(0) is the first getGoodsList request, the one the goods screen sent on opening.
        assertTrue(server.received("/gw/jdunion/getGoodsList").get(0).body.contains("third_class_id=12"));
    }
}
