/*
 * Checks the 拓新 middle tab against a stub server with the image loader running. setUp signs in,
 * opens the main screen, taps the middle tab and waits for its activity list to show 助农贷视频. The
 * tests cover the category strip and its popup, the share adapter's checkbox state across a
 * recycled row, and the poster and video screens opened from list rows. row() forces a measure and
 * layout, so a row's view holder exists before it is read.
 */
package com.jd.jr.nj.android.midtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.activity.AcquireNewPosterActivity;
import com.jd.jr.nj.android.activity.AcquireNewVideoActivity;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.LoadWait;
import com.jd.jr.nj.android.adapter.CategoryGridAdapter2;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;


/** 拓新 (the middle tab): categories with 全部 first, the activities of the chosen one, their poster and video screens. */
@RunWith(RobolectricTestRunner.class)
public class MidTabFragmentTest {

    private StubServer server;
    private Activity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The image loader is started before any screen opens and is stopped last in tearDown.
        AppRunner.startImageLoader();
        server = Session.start();
        Session.signIn("station01", "123456");
        main = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MainRadioActivity.class));
        main.findViewById(R.id.rb_mid).performClick();
        // The list view exists only once the middle tab's fragment has inflated, so it is looked
        // up after this wait.
        Session.await(() -> main.findViewById(R.id.lv_tab_mid_list) != null);
        list = main.findViewById(R.id.lv_tab_mid_list);
        Session.await(() -> AppRunner.texts(main).contains("助农贷视频"));
    }

    @After
    public void tearDown() throws Exception {
        Session.stop(server);
        AppRunner.stopImageLoader();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920, since
     * findViewHolderForAdapterPosition returns null for a row that is not laid out.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoriesAndActivitiesThenTheChosenCategorysOnly() {
        RecyclerView categories = main.findViewById(R.id.rv_tab_mid_category);
        // Three tabs: 全部 first, then the two categories 信用卡 and 贷款.
        Session.await(() -> categories.getAdapter().getItemCount() == 3);
        assertTrue(AppRunner.texts(main).containsAll(java.util.Arrays.asList("全部", "信用卡", "贷款", "惠农信用卡海报")));

        // A measure spec of 0 is UNSPECIFIED with no size, which lets each tab take its own width
        // before the strip is laid out at 1080 by 200.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 200);
        int strip = StateColours.background(main.findViewById(R.id.layout_tab_mid_category_tab));     // white 全部 and its mark, pink others
        // Each tab's text colour must differ from the strip's background, so the text stays
        // visible on it.
        for (int i = 0; i < 3; i++) {
            assertNotEquals(strip, ((TextView) categories.getChildAt(i).findViewById(R.id.tv_category_tab_view_name)).getCurrentTextColor());
        }
        // Position 2 is 贷款, hence the bizType=loan list request waited for next.
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        LoadWait.sent(server, ".*/acquisition/list", "bizType=loan");
        // After the switch the loan video stays and the credit-card poster is gone.
        Session.await(() -> AppRunner.texts(main).contains("助农贷视频") && !AppRunner.texts(main).contains("惠农信用卡海报"));

        main.findViewById(R.id.ib_tab_mid_all_category).performClick();
        GridView popup = main.findViewById(R.id.gv_tab_mid_category);
        // The popup grid offers the same three categories.
        Session.await(() -> popup.getChildCount() == 3);
        StateColours.assertChosenShows(popup, R.id.btn_category_type);
    }

    @Test
    public void aShareRowRecycledForTheNextPairLeavesThePreviousPairsTicks() {
        // Four categories make two rows of two in the share grid: 信用卡 and 贷款 in row 0, 保险 and 理财
        // in row 1.
        List<Category> categories = new ArrayList<>();
        for (String name : new String[]{"信用卡", "贷款", "保险", "理财"}) {
            categories.add(new Category(name, name, true));
        }
        CategoryGridAdapter2 adapter = new CategoryGridAdapter2(main, categories);
        ListView parent = new ListView(main);
        // Row 0 is built with no view to reuse, then both of its checkboxes are clicked.
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.cb_tab_mid_share_list_item_1).performClick();
        row.findViewById(R.id.cb_tab_mid_share_list_item_2).performClick();
        // After the same view is rebound to row 1, the checked list must be exactly 保险 then 理财. So
        // the clicks on row 0 left 信用卡 and 贷款 out, and the rebinding did not change the second
        // pair.
        adapter.getView(1, row, parent);
        assertEquals(Arrays.asList("保险", "理财"), adapter.getCheckedCategories().stream().map(Category::getValue).collect(Collectors.toList()));
    }

    @Test
    public void posterActivityOpensItsPosterWithTheShortLinksQr() {
        // Row 0 is the poster activity.
        row(0).findViewById(R.id.tv_acquire_new_item_action).performClick();
        Activity poster = AppRunner.next(main);
        assertTrue(poster instanceof AcquireNewPosterActivity);
        assertTrue(AppRunner.texts(poster).contains("惠农信用卡海报"));
        // The poster asks for its ad with actType=lPic, then for a short link whose body carries
        // act/a1 URL-encoded as act%2Fa1.
        LoadWait.sent(server, ".*/acquisition/ad", "actType=lPic");
        LoadWait.sent(server, ".*/generate/shortUrl", "act%2Fa1");
        ImageView qr = poster.findViewById(R.id.iv_picture_poster_qr);
        Session.await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The QR bitmap made from the short link is 250 pixels wide.
        assertEquals(250, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void videoActivityPlaysItsVideoAndSharesTheLinkBySms() {
        // Row 1 is the video activity.
        row(1).findViewById(R.id.tv_acquire_new_item_action).performClick();
        Activity video = AppRunner.next(main);
        assertTrue(video instanceof AcquireNewVideoActivity);
        ViewGroup content = video.findViewById(R.id.layout_acquire_new_video_main);
        Session.await(() -> content.getVisibility() == View.VISIBLE);
        // String.valueOf turns the player's current URL into text for comparison with the stub's
        // video address.
        assertEquals(server.url() + "/act/v1.mp4", String.valueOf(((cn.jzvd.JZVideoPlayerStandard) video.findViewById(R.id.jzplayer_player)).getCurrentUrl()));

        View share = video.findViewById(R.id.tv_acquire_new_video_share);
        Session.await(() -> share.getHeight() > 0);     // below the player, on the screen
        share.performClick();
        Intent sms = shadowOf(video).getNextStartedActivity();
        // The sms_body extra of the SMS Intent must contain the activity link on the stub server's
        // address.
        assertTrue(sms.getStringExtra("sms_body").contains(server.url() + "/act/v1"));
    }
}
