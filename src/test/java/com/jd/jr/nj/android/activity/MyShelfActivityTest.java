package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.GoodsGroupMultiple;
import com.jd.jr.nj.android.goodsshelf.GoodsShareHelper;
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

/** The shelf: goods added from a list show on it, a row's delete takes them off, an empty shelf says so. */
@RunWith(RobolectricTestRunner.class)
public class MyShelfActivityTest {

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
    public void addedGoodsShowOnTheShelfAndDeleteTakesThemOff() {
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        TextView addButton = new TextView(host);
        Goods goods = new Gson().fromJson("{\"sku\":\"500002\"}", Goods.class);   // a goods of the union list
        new GoodsShareHelper(host).addToShelf(goods, addButton);
        await(() -> "已加入".contentEquals(addButton.getText()));
        assertTrue(server.received("/gw/goodsCollection/add").get(0).body.contains("goodsSku=500002"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Activity shelf = AppRunner.next(host);
        assertTrue(shelf instanceof MyShelfActivity);
        ListView list = shelf.findViewById(R.id.lv_my_shelf_list);
        await(() -> rows(list).getCount() == 2);
        assertEquals("小米2kg", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.tv_my_shelf_list_item_title)).getText().toString());

        View row = rows(list).getView(0, null, list);
        row.findViewById(R.id.tv_my_shelf_list_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(list).getCount() == 1);
        assertTrue(server.received("/gw/goodsCollection/remove").get(0).body.contains("goodsSku=100001"));
    }

    @Test
    public void emptyShelfShowsTheEmptyView() {
        server.put("/gw/goodsCollection/list", "{\"list\":[]}");
        Activity shelf = AppRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyShelfActivity.class));
        View empty = (View) shelf.findViewById(R.id.tv_no_data_tips).getParent();
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(shelf.findViewById(R.id.lv_my_shelf_list)).getCount());
    }

    @Test
    public void rowShareSendsThePromotionLinkBySms() {
        Activity shelf = openShelf();
        ListView list = shelf.findViewById(R.id.lv_my_shelf_list);
        rows(list).getView(0, null, list).findViewById(R.id.tv_my_shelf_list_item_share).performClick();
        LoadWait.sent(server, ".*/queryPromotionUrl", "sku=100001");
        await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent sms = shadowOf(shelf).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains(server.url() + "/u/100001"));
    }

    @Test
    public void chosenGoodsGoToTheGroupSharePage() {
        Activity shelf = openShelf();
        ListView list = shelf.findViewById(R.id.lv_my_shelf_list);
        // the batch-share button keeps its height beside the category filter
        await(() -> shelf.findViewById(R.id.tv_my_shelf_share).getHeight() > 0);
        shelf.findViewById(R.id.tv_my_shelf_share).performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shelf.findViewById(R.id.tv_my_shelf_bottom_share).performClick();
        await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Activity share = AppRunner.next(shelf);
        assertEquals(MyShelfShareActivity.class, share.getClass());
        assertTrue(AppRunner.texts(share).contains("东北大米5kg"));

        share.findViewById(R.id.btn_my_shelf_share_submit).performClick();
        assertEquals(share.getString(R.string.my_shelf_share_empty), ShadowToast.getTextOfLatestToast());
        ListView goods = share.findViewById(R.id.lv_my_shelf_share_list);
        View row = goods.getAdapter().getView(0, null, goods);
        ((TextView) row.findViewById(R.id.et_shelf_share_list_item_set_price)).setText("45");
        ((TextView) row.findViewById(R.id.et_shelf_share_list_item_set_count)).setText("5");
        share.findViewById(R.id.btn_my_shelf_share_submit).performClick();
        await(() -> share.isFinishing());
        String sent = server.received("/gw/collage/batch/add").get(0).body;
        assertTrue(sent, sent.contains("goodsSku=100001") && sent.contains("setPrice=45") && sent.contains("setCount=5"));
        Activity manage = AppRunner.next(share);
        assertEquals(GroupMultipleManageActivity.class, manage.getClass());
        ListView groups = manage.findViewById(R.id.lv_fragment_group_list);
        await(() -> rows(groups).getCount() == 2);
        assertEquals("东北大米5kg", ((GoodsGroupMultiple) rows(groups).getItem(1)).getTitle());
    }

    private static Activity openShelf() {
        Activity shelf = AppRunner.openLink(NativeLinkRouter.MY_SHELF_URL);
        await(() -> rows(shelf.findViewById(R.id.lv_my_shelf_list)).getCount() == 1);
        return shelf;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
