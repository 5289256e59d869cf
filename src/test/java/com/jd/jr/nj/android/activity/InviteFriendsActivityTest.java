/*
 * Signs in a talent account, opens the invite-friends link on a stub server, and checks the screen
 * built into one ListView. Header views hold the share buttons, the QR image and the invited
 * count, while the wrapped adapter holds the invited friends. It also checks the talent mark on
 * each friend row and the share text sent through the chooser.
 */
package com.jd.jr.nj.android.activity;

import static com.jd.jr.nj.android.Session.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.StateColours;
import com.jd.jr.nj.android.bean.InvitedFriend;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inviting friends: the native link opens the screen with the invite QR, the invited list and the share buttons. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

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
    public void showsInvitedFriendsAndSharesTheSignedInTalentsInviteLink() throws Exception {
        Session.signIn("talent01", "abc123");
        Activity invite = AppRunner.openLink(NativeLinkRouter.TALENT_INVITE_FRIENDS_URL);
        assertTrue(invite instanceof InviteFriendsActivity);

        ListView list = invite.findViewById(R.id.lv_invite_friends_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        await(() -> adapter.getWrappedAdapter().getCount() == 2);
        assertEquals("张三", ((InvitedFriend) adapter.getWrappedAdapter().getItem(0)).getNickname());
        // Header view 3 holds the invited count, which must match the two friends the server
        // returned.
        TextView count = adapter.getView(3, null, list).findViewById(R.id.tv_invite_friends_number);
        assertEquals("已邀请 2 人", count.getText().toString());
        // The invitation list is requested 20 per page.
        assertTrue(server.received("/gw/talent/self/invitation/list").get(0).body.contains("pageSize=20"));
        // 张三 is no talent, 李四 is: their talent marks show, in two colours
        int first = list.getHeaderViewsCount();
        // Scrolling to the first data row and waiting until it and the next row are laid out lets
        // getChildAt reach both; a row's child index is its position minus the first visible
        // position.
        list.setSelection(first);
        await(() -> list.getFirstVisiblePosition() <= first && first + 1 <= list.getLastVisiblePosition());
        ImageView no = list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.iv_invited_friends_list_item_is_talent);
        ImageView yes = list.getChildAt(first + 1 - list.getFirstVisiblePosition()).findViewById(R.id.iv_invited_friends_list_item_is_talent);
        // A non-talent's mark still takes up height but is disabled, and the enabled and disabled
        // marks must render in different colours as read through StateColours.
        assertTrue(no.getHeight() > 0 && !no.isEnabled() && yes.isEnabled());
        assertNotEquals(StateColours.image(no), StateColours.image(yes));

        ImageView qr = adapter.getView(2, null, list).findViewById(R.id.iv_invite_friends_qr);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The QR bitmap loads asynchronously and must come out 250 pixels wide.
        assertEquals(250, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        // Header view 1 holds the share buttons; the chooser wraps the send intent in
        // EXTRA_INTENT, and the text of that intent must hold the invite link for the signed-in
        // user name.
        adapter.getView(1, null, list).findViewById(R.id.iv_invite_friends_wechat).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(server.url() + "/invite/talent01"));
    }
}
