/*
 * Opens the promotion notes screen through its native link, waits for the notes text with its line
 * break, then clicks the first grid item and checks that the note content screen opens, shows its
 * title and requests the detail with id=1.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** 推广说明 from its native link: title, text with its line breaks, a note opened with its detail. */
@RunWith(RobolectricTestRunner.class)
public class PromotionNotesListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void notesAndANoteDetail() {
        Activity notes = AppRunner.openLink(NativeLinkRouter.PROMOTION_NOTES_URL);
        Session.await(() -> AppRunner.texts(notes).contains("推广商品即可获得佣金\n佣金每月结算"));
        assertTrue(AppRunner.texts(notes).contains("村享汇"));

        GridView grid = notes.findViewById(R.id.gv_promotion);
        // performItemClick needs a view, so a new one for position 0 is built from the adapter,
        // with id 0; the click goes through the grid's item click listener.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity note = AppRunner.next(notes);
        assertEquals(PromotionNoteContentActivity.class, note.getClass());
        Session.await(() -> AppRunner.texts(note).contains("村享汇推广说明"));
        // The detail request must carry the id of the note that was clicked.
        LoadWait.sent(server, ".*/des/detail", "id=1");
    }
}
