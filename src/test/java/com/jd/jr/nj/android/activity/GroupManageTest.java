/*
 * Covers group buying on a stub server. NativeLinkRouter routes opened from a blank host start the
 * single or multiple group manage screens, and the tests wait through rows() until the server's
 * groups reach their lists. From there they open a group's detail, finish a group from its options
 * dialog, send a multiple group's link by SMS, and create a group from a channel's goods item,
 * then check that the new group appears on the manage screen. The request body behind each screen
 * is checked through server.received(), for instance collageStatus=process for the running list.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.GoodsGroupDetail;
import com.jd.jr.nj.android.bean.GoodsGroupSingle;
import com.jd.jr.nj.android.bean.GoodsGroupMultiple;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group buying: the native link opens the manage screen, its first tab lists the running groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void runningGroupsListAndOpenTheirDetail() {
        ListView list = openSingleGroups();
        // Item 0 is read from the wrapped adapter, so any header rows of the ListView do not shift
        // the index.
        assertEquals("东北大米 5kg 拼团", ((GoodsGroupSingle) rows(list).getItem(0)).getTitle());
        assertTrue(server.received("/gw/collage/single/list").get(0).body.contains("collageStatus=process"));

        // With a null view and id 0, performItemClick fires the list's item click listener for
        // position 0.
        list.performItemClick(null, 0, 0);
        // The detail screen is started from the manage activity, which is the list's context, not
        // from the host.
        Activity detail = AppRunner.next((Activity) list.getContext());
        assertTrue(detail instanceof GroupDetailListActivity);
        ListView details = detail.findViewById(R.id.lv_group_detail_list);
        await(() -> rows(details).getCount() == 2);
        assertEquals("东北大米 5kg", ((GoodsGroupDetail) rows(details).getItem(0)).getGoodsName());
        // The detail request carries the id of the clicked group, c1, which the finish test also
        // expects.
        assertTrue(server.received("/gw/collage/goodsAndCustomer/list").get(0).body.contains("collageId=c1"));
    }

    @Test
    public void finishingARunningGroupTakesItOffTheList() {
        ListView list = openSingleGroups();
        // getView builds the row for position 0 on its own, and clicking its right-hand status
        // opens the finish options dialog that is read below.
        rows(list).getView(0, null, list).findViewById(R.id.tv_group_single_list_item_right_status).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_finish_group_option);
        // Option 0 ends the group with collageStatus=success; openSingleGroups left exactly one
        // row, so success shows as the list dropping to zero.
        options.performItemClick(null, 0, 0);
        await(() -> rows(list).getCount() == 0);
        assertEquals("已结束", ShadowToast.getTextOfLatestToast());
        String body = server.received("/gw/collage/finish").get(0).body;
        assertTrue(body, body.contains("collageId=c1") && body.contains("collageStatus=success"));
    }

    @Test
    public void multipleGroupsListAndShareTheirLinkBySms() {
        NativeLinkRouter.route(host, NativeLinkRouter.GROUP_MULTIPLE_URL);
        Activity manage = AppRunner.next(host);
        assertTrue(manage instanceof GroupMultipleManageActivity);
        ListView list = manage.findViewById(R.id.lv_fragment_group_list);
        await(() -> rows(list).getCount() == 1);
        assertEquals("粮油组合", ((GoodsGroupMultiple) rows(list).getItem(0)).getTitle());
        assertTrue(server.received("/gw/collage/multiple/list").get(0).body.contains("collageStatus=process"));

        rows(list).getView(0, null, list).findViewById(R.id.tv_group_multiple_list_item_left_status).performClick();
        // getNextStartedActivity returns the intent fired by the row's left status click, and its
        // sms_body extra must hold the group link built on the stub server's url.
        android.content.Intent sms = shadowOf(manage).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains(server.url() + "/u/m1"));
    }

    @Test
    public void groupBuyButtonOfAChannelsGoodsStartsAGroupForIt() throws Exception {
        Activity channel = AppRunner.open(new android.content.Intent(host, ChoiceGoodsListActivity.class)
                .putExtra("goods_title", "限时秒杀").putExtra("goods_biz_type", "sec_kill"));
        ListView list = channel.findViewById(R.id.lv_choice_goods_list);
        // The count must exceed the header and footer views together, so this waits until at least
        // one goods row has loaded; index getHeaderViewsCount() below is that first row.
        Session.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_goods_item_group_buy).performClick();
        Activity create = AppRunner.next(channel);
        assertTrue(create instanceof CreateGroupBuyActivity);
        // texts(create).get(2) is the third text collected from the screen and also serves as the
        // failure message; it must begin with the goods title followed by a newline.
        assertTrue(AppRunner.texts(create).get(2), AppRunner.texts(create).get(2).startsWith("秒杀纸巾24卷\n"));

        ((EditText) create.findViewById(R.id.et_create_group_buy_set_price)).setText("9.90");
        // With only the price set, submit must refuse with the empty-field toast, and the single
        // add request counted below shows that this click sent none.
        create.findViewById(R.id.btn_create_group_buy_submit).performClick();
        assertEquals(create.getString(R.string.create_group_buy_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_create_group_buy_set_count)).setText("3");
        create.findViewById(R.id.btn_create_group_buy_submit).performClick();
        await(() -> create.isFinishing());
        assertEquals(1, server.received("/gw/collage/single/add").size());
        // Once the add succeeds, the create screen finishes and starts the single group manage
        // screen, whose list then holds the existing group plus the new one at index 1.
        Activity manage = AppRunner.next(create);
        assertTrue(manage instanceof GroupSingleManageActivity);
        ListView groups = manage.findViewById(R.id.lv_fragment_group_list);
        await(() -> rows(groups).getCount() == 2);
        GoodsGroupSingle made = (GoodsGroupSingle) rows(groups).getItem(1);
        assertEquals("秒杀纸巾24卷 9.90 3", made.getTitle() + " " + made.getSetPrice() + " " + made.getSetCount());
    }

    private ListView openSingleGroups() {
        NativeLinkRouter.route(host, NativeLinkRouter.GROUP_SINGLE_URL);
        Activity manage = AppRunner.next(host);
        assertTrue(manage instanceof GroupSingleManageActivity);
        ListView list = manage.findViewById(R.id.lv_fragment_group_list);
        await(() -> rows(list).getCount() == 1);
        return list;
    }

    /**
     * Unwraps a HeaderViewListAdapter so counts and positions refer to data rows only; a plain
     * adapter, or a null one, is returned as it is.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
