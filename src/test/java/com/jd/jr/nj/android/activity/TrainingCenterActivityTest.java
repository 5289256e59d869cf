/*
 * Robolectric tests for the training centre, opened by a station user from the mine menu entry
 * 培训中心 once the groups list shows 推广技巧. The card helper builds a group's row from the adapter,
 * clicks one card in it and returns the next screen, which each test checks by class. Group 0's
 * cards open PdfActivity or PlayerActivity, and group 1's first card opens a series list. The
 * rating, finish, progress and detail calls are checked through the form bodies the stub server
 * recorded.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.MainScreen;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The training centre from the mine menu: lesson groups, a lesson or a series, and rating a lesson. */
@RunWith(RobolectricTestRunner.class)
public class TrainingCenterActivityTest {

    private StubServer server;
    private Activity centre;
    /**
     * One row per lesson group; row 0 holds single lessons and row 1 a series.
     */
    private ListView groups;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        centre = MainScreen.mineMenu("station01", "123456", "培训中心", TrainingCenterActivity.class);
        groups = centre.findViewById(R.id.lv_training_center);
        // Setup is done only when the groups' content has loaded.
        Session.await(() -> AppRunner.texts(centre).contains("推广技巧"));
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** Taps a card of a group's row; returns the screen it opens. */
    private Activity card(int group, int cardId) {
        // getView with a null convertView builds a fresh row for the group index, and the click
        // goes to the card with the given id inside it.
        groups.getAdapter().getView(group, null, groups).findViewById(cardId).performClick();
        // The screen the card click started from the centre.
        return AppRunner.next(centre);
    }

    @Test
    public void lessonsOpenByTheirFileTypeAndARatingIsSent() {
        assertTrue(AppRunner.texts(centre).containsAll(java.util.Arrays.asList("新手必学", "开店指南", "系列课程")));
        // Group 0's second card is a video lesson and opens the player; its first card is the PDF
        // lesson used below.
        assertEquals(PlayerActivity.class, card(0, R.id.player_top_lesson_list_item_lesson_2).getClass());

        Activity pdf = card(0, R.id.player_top_lesson_list_item_lesson_1);
        assertEquals(PdfActivity.class, pdf.getClass());
        Session.await(() -> AppRunner.texts(pdf).contains("开店指南"));
        // Opening the PDF lesson fetches l1.pdf from the server exactly once.
        assertEquals(1, server.received("/stub/files/l1.pdf").size());
        // The title bar's right control opens the rating dialog, in which the fourth star and then
        // confirm are tapped.
        pdf.findViewById(R.id.tv_title_bar_right).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.layout_star_rating_bar_star_4).performClick();
        rating.findViewById(R.id.tv_dialog_training_center_rating_confirm).performClick();
        Session.await(() -> pdf.getString(R.string.rating_success).equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.received("/gw/learn/phase2/score").get(0).body;
        // The score request names lesson l1 and the four stars chosen.
        assertTrue(sent.contains("learnId=l1") && sent.contains("score=4"));
    }

    @Test
    public void lessonShowsItsVideoAndReportsTheFinishAndItsProgress() {
        Activity player = card(0, R.id.player_top_lesson_list_item_lesson_2);
        Session.await(() -> AppRunner.texts(player).contains("推广技巧"));
        // The player asks for the lesson's detail with learnId=l2.
        assertTrue(server.received("/gw/learn/phase2/detail").get(0).body.contains("learnId=l2"));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_pdf_video));
        // The video plays from the server's base URL plus the lesson file's path.
        assertEquals(server.url() + "/stub/files/l2.mp4", video.getVideoURIString());

        // Completion is fired by hand through the listener Robolectric captured, with null as the
        // player.
        video.getOnCompletionListener().onCompletion(null);
        // The finish report for l2 is read straight after completion, with no wait.
        assertTrue(server.received("/gw/learn/phase2/finish").get(0).body.contains("learnId=l2"));
        // Pausing through instrumentation makes the player report its progress.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        String sent = server.received("/gw/learn/phase2/progress").get(0).body;
        // The progress body must name l2 with progress=0, and is itself the failure message.
        assertTrue(sent, sent.contains("learnId=l2") && sent.contains("progress=0"));
    }

    @Test
    public void seriesCardListsItsLessons() {
        // Group 1's first card opens the series screen.
        Activity series = card(1, R.id.player_top_lesson_list_item_lesson_1);
        // The series id travels as the lesson_series_id extra.
        assertEquals("s1", series.getIntent().getStringExtra("lesson_series_id"));
        Session.await(() -> AppRunner.texts(series).contains("开店指南"));
        // The series detail request carries seriesId=s1.
        assertTrue(server.received("/gw/learn/phase2/series/detail").get(0).body.contains("seriesId=s1"));
        ListView list = series.findViewById(R.id.lv_lesson_series);
        // performItemClick with the first row's view, position 0 and id 0 opens that lesson, a PDF
        // here.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(PdfActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
    }
}
