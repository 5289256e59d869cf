/*
 * Shows the user's invitation link as a QR code and as share buttons, and lists the friends
 * invited so far, paged in groups of 20. The list carries five header views; the last one is the
 * reference point for a pinned copy of the list header and for the top margin of the state
 * overlay. onCreate builds the views, records a page view, then loads the link and the first page
 * of friends. loadingMore is shared between the list's load-more callback and loadFriends, and
 * decides whether a request replaces or extends the list.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.InvitedFriendAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.InvationData;
import com.jd.jr.nj.android.bean.InvitationLink;
import com.jd.jr.nj.android.bean.InvitedFriend;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.share.SHARE_PLATFORM;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendsActivity extends BaseActivity {
    private Context context = this;
    private NjApiService apiService;

    private CircleProgressDialog progressDialog;
    private StateLayout stateLayout;

    private String invitationLink;
    private ImageView qrImage;

    private TextView friendCount;
    private TextView timeLimitText;
    private InvitedFriendAdapter friendsAdapter;

    private List<InvitedFriend> friends = new ArrayList<>();

    private View listHeaderBottom;
    private LoadMoreListView friendsList;
    private View stickyHeader;

    /**
     * Next page to request; reset to 1 on a fresh load and advanced only when a page returns
     * friends.
     */
    private int pageIndex = 1;
    /**
     * True while a scroll-triggered page request is in flight, which keeps the existing list and
     * suppresses the full-screen loading view.
     */
    private boolean loadingMore; // 是否正在加载更多

    private void trackPage() {
        AnalyticsReporter.reportPageView(this, "A1TGO_8420007_4C64_other_5136");
    }

    private void finishLoadMore() {
        // Clears the overlay first; the empty view is re-shown by onSuccess if the list is still
        // empty.
        stateLayout.hideAll();

        if (loadingMore) {
            friendsList.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * ListView滑动到list_header_bottom没置顶,Sticky Header就隐藏;否则就显示
     */
    private void updateStickyVisibility() {
        if (listHeaderBottom != null && stickyHeader != null) {
            int offset = listHeaderBottom.getTop();
            // The top is measured relative to the list, so 0 or less means the last header has
            // reached or passed the list's top edge and the pinned copy should cover it.
            if (offset <= 0) {
                stickyHeader.setVisibility(View.VISIBLE);
            } else {
                stickyHeader.setVisibility(View.GONE);
            }
        }
    }

    private void shareTo(SHARE_PLATFORM platform) {
        ShareEntity shareEntity = new ShareEntity();
        // invitationLink is set only once loadInvitationLink succeeds.
        shareEntity.setUrl(invitationLink);
        shareEntity.setTitle("您的好友邀请您加入优享购一起赚钱");
        shareEntity.setDescription("自购省钱，分享赚钱");
        shareEntity.setPicUrl("https://storage.example/static/logo_app.png");

        ShareUtils.shareEntityDirect(this, platform, shareEntity);
    }

    private void setupFriendsList() {
        friendsList = findViewById(R.id.lv_invite_friends_list);

        // Create header views
        View headerTop = LayoutInflater.from(context).inflate(R.layout.header_invite_friends_1, null);

        View headerShare = LayoutInflater.from(context).inflate(R.layout.header_invite_friends_2, null);
        ImageView shareWechat = headerShare.findViewById(R.id.iv_invite_friends_wechat);
        ImageView shareWXCircle = headerShare.findViewById(R.id.iv_invite_friends_wxcircle);
        ImageView shareQQ = headerShare.findViewById(R.id.iv_invite_friends_qq);
        ImageView shareQZone = headerShare.findViewById(R.id.iv_invite_friends_qzone);

        shareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "A1TGO_8420007_4C64_icon_5128");

                shareTo(SHARE_PLATFORM.WEIXIN);
            }
        });
        shareWXCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "A1TGO_8420007_4C64_icon_5129");

                shareTo(SHARE_PLATFORM.WEIXIN_CIRCLE);
            }
        });
        shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "A1TGO_8420007_4C64_icon_5130");

                shareTo(SHARE_PLATFORM.QQ);
            }
        });
        shareQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "A1TGO_8420007_4C64_icon_5131");

                shareTo(SHARE_PLATFORM.QZONE);
            }
        });

        View headerQrNote = LayoutInflater.from(context).inflate(R.layout.header_invite_friends_3, null);
        qrImage = headerQrNote.findViewById(R.id.iv_invite_friends_qr);

        View headerToday = LayoutInflater.from(context).inflate(R.layout.header_invite_friends_4, null);
        friendCount = headerToday.findViewById(R.id.tv_invite_friends_number);
        timeLimitText = headerToday.findViewById(R.id.tv_invite_friends_time_limit);

        // bottom header view
        listHeaderBottom = LayoutInflater.from(context).inflate(R.layout.header_invite_friends_5, null);

        // Bind header views to the listview
        friendsList.addHeaderView(headerTop, null, false);
        // Each header is added as non-selectable, so taps on them are not treated as list item
        // clicks.
        friendsList.addHeaderView(headerShare, null, false);
        friendsList.addHeaderView(headerQrNote, null, false);
        friendsList.addHeaderView(headerToday, null, false);
        // Added last so friend rows start directly below it; its position drives the sticky header
        // and the state overlay margin.
        friendsList.addHeaderView(listHeaderBottom, null, false);

        friendsAdapter = new InvitedFriendAdapter(context, friends);
        friendsList.setAdapter(friendsAdapter);
        friendsList.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadingMore");
                // Set before the call so loadFriends appends the next page instead of starting
                // over.
                loadingMore = true;
                loadFriends();
            }
        });

        // Sticky header view
        // api 23以下滑动事件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            friendsList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateStickyVisibility();
                }
            });
        else
            friendsList.setOnScrollListener(new LoadMoreListView.LoadMoreScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    updateStickyVisibility();
                }
            });

    }

    private void setupStateLayout() {
        stateLayout = findViewById(R.id.layout_invite_friends_state);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stateLayout.getLayoutParams();

        stateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and places the loading and empty views below the last
                // header. It reads listHeaderBottom, so setupFriendsList must run first, as
                // initView does.
                layoutParams.topMargin = listHeaderBottom.getBottom();
            }
        });
    }

    private void findStickyHeader() {
        stickyHeader = findViewById(R.id.layout_invite_friends_list_sticky_header);
    }

    private void loadInvitationLink() {
        apiService.getInvitationLink(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<InvitationLink>(context) {

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(InvitationLink data) {
                        invitationLink = data.getInvitationLink();
                        // Encodes the link into a 250 by 250 pixel QR bitmap with no logo.
                        Bitmap qr = CodeUtils.createImage(invitationLink, 250, 250, null);
                        qrImage.setImageBitmap(qr);
                    }
                });
    }

    private void loadFriends() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToastRes(context, R.string.toast_network_not_available);
            return;
        }

        if (!loadingMore) {
            friends.clear();
            friendsAdapter.notifyDataSetChanged();
            // A fresh load clears the list, resets the load-more footer and jumps to the first row
            // after the headers.
            friendsList.resetLoadMore();
            friendsList.setSelectionAfterHeaderView(); // move to top
        }

        Map<String, String> params = new HashMap<>();
        if (!loadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", "" + pageIndex);
        // Pages hold 20 friends.
        params.put("pageSize", "20");

        apiService.listInvitedFriends(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<InvationData<InvitedFriend>>(context) {
                    @Override
                    protected void onStart() {
                        // Only a fresh load shows the full-screen loading view; a load-more uses
                        // the list's own footer.
                        if (!loadingMore) {
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        finishLoadMore();
                    }

                    @Override
                    protected void onSuccess(InvationData<InvitedFriend> data) {
                        if (data != null) {
                            // The server's total count lets the list decide when to stop asking
                            // for more pages.
                            friendsList.setTotalCount(data.getSize());

                            // The header count and time-limit text are refreshed from every page,
                            // not only the first.
                            friendCount.setText(data.getPromoteNumExt());
                            timeLimitText.setText(data.getTipsDesc());

                            List<InvitedFriend> list = data.getList();
                            if (list != null && !list.isEmpty()) {
                                pageIndex++;
                                friends.addAll(list);
                                friendsAdapter.notifyDataSetChanged();
                            }
                        }

                        if (friends.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "邀请好友", true);

        progressDialog = new CircleProgressDialog(context);

        findStickyHeader();
        setupFriendsList();
        setupStateLayout();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        // Runs before the requests so their callbacks find the list, headers and dialog in place.
        initView();
        trackPage();

        // Created after the views but before either request, both of which use it straight away.
        apiService = RetrofitManager.getInstance().createApiService();

        loadInvitationLink();
        loadFriends();
    }
}
