/*
 * Covers four screens that depend on what launched them: the share screen from the activity
 * centre, a lesson series from LessonUtils, a promotion note from its grid, and the gift screen in
 * coupon-customer mode. Every test uses the StubServer started in setup and stopped in teardown.
 * Each waits for loaded data through Session.await, then checks both the screen's texts and the
 * requests the server received.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.LessonUtils;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens that need their callers' extras, each opened the way its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class CallerExtrasScreensTest {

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
    public void sharedActivityShowsItsTextWithTheShortenedLink() {
        Activity center = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.lv_activity_center_list);
        // A list's adapter also counts its headers and footers, so data has arrived only when the
        // count exceeds those extras.
        Session.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Adapter position equal to the header count is the first data row; its share button is
        // clicked on a freshly built view.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_activity_list_item_share).performClick();

        Activity share = AppRunner.next(center);
        assertTrue(share instanceof ShareActivity);
        EditText text = share.findViewById(R.id.et_share_text);
        Session.await(() -> text.getText().length() > 0);
        // The share text is the activity's title line, a blank line, then the shortened link that
        // the server returned.
        assertEquals("【示例商城】家电下乡\n\n访问链接：" + server.url() + "/s/1", text.getText().toString());
        // The page URL travels form-encoded inside the shortUrl request, hence the encoded slash
        // in the match.
        assertTrue(server.received("/gw/generate/shortUrl").get(0).body.contains("h5%2Fact2.html"));
    }

    @Test
    public void lessonSeriesListsItsLessonsAndOpensOne() {
        // Three lessons, one from another series. Only the two from s1 may be listed, and the
        // video's duration of 67 seconds must read 01:07.
        server.put("/gw/learn/phase2/series/detail", "{\"list\":[{\"seriesId\":\"s1\",\"learnId\":\"l1\",\"title\":\"开店指南\",\"fileType\":\"pdf\"},"
                + "{\"seriesId\":\"s1\",\"learnId\":\"l2\",\"title\":\"进货视频\",\"fileType\":\"mp4\",\"duration\":67},"
                + "{\"seriesId\":\"s2\",\"learnId\":\"l9\",\"title\":\"别的系列\",\"fileType\":\"pdf\"}]}");
        Activity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        LessonUtils.openLessonSeries(host, "s1");
        Activity series = AppRunner.next(host);
        ListView list = series.findViewById(R.id.lv_lesson_series);
        Session.await(() -> list.getCount() == 2);
        assertTrue(AppRunner.texts(series).contains("开店指南"));
        View video = list.getAdapter().getView(1, null, list);
        assertTrue(AppRunner.texts(video).contains("01:07"));
        // The video row is passed back as the recycled view, so binding a PDF lesson into it must
        // clear the duration the video left behind.
        assertFalse(AppRunner.texts(list.getAdapter().getView(0, video, list)).contains("01:07"));     // a PDF lesson in a recycled row

        // Position 0 is the pdf lesson, so clicking it must start PdfActivity with learnId l1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent lesson = shadowOf(series).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("l1", lesson.getStringExtra("lesson_learn_id"));
    }

    @Test
    public void tappedPromotionNoteShowsItsDetail() {
        Activity notes = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PromotionNotesListActivity.class));
        GridView grid = notes.findViewById(R.id.gv_promotion);
        Session.await(() -> grid.getAdapter() != null);
        // performItemClick with a null view still reaches the grid's item-click listener for
        // position 0.
        grid.performItemClick(null, 0, 0);

        Activity detail = AppRunner.next(notes);
        assertTrue(detail instanceof PromotionNoteContentActivity);
        Session.await(() -> AppRunner.texts(detail).contains("村享汇推广说明"));
        assertTrue(server.received("/gw/promotion/des/detail").get(0).body.contains("id=1"));
    }

    @Test
    public void scannedGiftOpensTheCouponCustomers() throws Exception {
        // Signs in as a station before the gift screen opens.
        Session.signIn("station01", "123456");
        Activity gift = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), StationGiftActivity.class)
                .putExtra("go_coupon_customer", true));
        Session.await(() -> AppRunner.texts(gift).contains("user02"));
        assertTrue(AppRunner.texts(gift).contains("已领券客户"));
        // No received request may end in /agreement/info, so the go_coupon_customer extra leads
        // straight to the customer list.
        assertEquals(0, server.received(".*").stream().filter(s -> s.path.endsWith("/agreement/info")).count());
    }
}
