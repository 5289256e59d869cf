/*
 * Opens the partner screen from its native link. It checks the invite header, the first partner
 * page and the layout of the partner rows. The invite button must then open the invite poster
 * screen.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;

/** 我的伙伴 from its native link: the invite header and the partners; its button opens the invite poster. */
@RunWith(RobolectricTestRunner.class)
public class MyPartnerActivityTest {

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
    @Config(qualifiers = "h800dp")     // room for every row
    public void partnersUnderTheInviteHeaderAndTheInviteButton() {
        // The wait below needs both the header (直接邀请, 2人) and the masked partner names, so the
        // header and the list have both loaded.
        Activity partners = AppRunner.openLink(NativeLinkRouter.MY_PARTNER_URL);
        Session.await(() -> AppRunner.texts(partners).containsAll(Arrays.asList("直接邀请", "2人", "周*", "吴*")));
        // The first page is requested with the lower-case parameter currentpage=1.
        LoadWait.sent(server, ".*/fission/subList", "currentpage=1");
        RecyclerView list = partners.findViewById(R.id.rv_me_partner_detail_list);
        // The adapter must hold at least the two partners the header counts.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getChildCount() > 1 && list.getChildAt(0).getHeight() < list.getHeight());     // rows as tall as their content, more than one on screen

        // The invite button must start InvitePosterActivity.
        partners.findViewById(R.id.btn_invite_partner).performClick();
        assertEquals(InvitePosterActivity.class, AppRunner.next(partners).getClass());
    }
}
