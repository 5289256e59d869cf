/*
 * Shows the profile tab: avatar, nickname, an identity tag tinted with a color from the server, an
 * optional description, and entries to orders, commission, fans, settings, messages, role
 * switching and becoming a talent. initViews wires the fixed views once. Each time the fragment
 * becomes visible, loadTalentSimple fetches the summary and bindTalentSimple binds it, with the
 * progress dialog shown only until a load first succeeds. The fragment registers with the default
 * EventBus in onCreate and unregisters in onDestroy, so its @Subscribe method can receive
 * UpdateUnreadNumberEvent on the main thread. Scrolling past 200 fades in the top bar and its
 * title, and hiding the fragment scrolls back to the top.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.MessageCenterActivity;
import com.jd.jr.nj.android.activity.MyCommissionActivity;
import com.jd.jr.nj.android.activity.MyFansActivity;
import com.jd.jr.nj.android.activity.PromotionOrdersTotalListActivity;
import com.jd.jr.nj.android.activity.TalentSettingsActivity;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.TalentSimpleInfo;
import com.jd.jr.nj.android.bean.event.UpdateUnreadNumberEvent;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.BadgerView;
import com.jd.jr.nj.android.ui.view.ObserveScrollView;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalentTab4Fragment extends BaseSearchFragment {

    private static final String TAB_LABEL = "\u6211";


    /**
     * Message icon with a count badge; setUnreadCount writes the count into it.
     */
    private BadgerView messageBadge;
    private CircleProgressDialog progressDialog;
    /**
     * Made visible in initClickListeners, then shown or hidden by isShowSwitchButton after each
     * load.
     */
    private ViewGroup switchRoleLayout;
    private FrameLayout topBarLayout;
    private TextView topBarTitle;
    /**
     * Becomes true after the first successful load; later reloads then skip the progress dialog.
     */
    private boolean dataLoaded;
    private ObserveScrollView scrollView;


    private void initClickListeners() {
        ViewGroup myOrders = (ViewGroup) findViewById(R.id.layout_talent_tab4_my_orders);
        myOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PromotionOrdersTotalListActivity.class);
                // Sets the from_talent extra to true for the orders screen.
                intent.putExtra("from_talent", true);
                context.startActivity(intent);
            }
        });
        ViewGroup commission = (ViewGroup) findViewById(R.id.layout_talent_tab4_my_commission);
        commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyCommissionActivity.class);
                context.startActivity(intent);
            }
        });

        ViewGroup fans = (ViewGroup) findViewById(R.id.layout_talent_tab4_my_fans);
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyFansActivity.class);
                context.startActivity(intent);
            }
        });

        switchRoleLayout = (ViewGroup) findViewById(R.id.layout_talent_tab4_switch_role);
        switchRoleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRoleHelper.selectParentRole(context, "1");
            }
        });
        // Stays visible until a loaded summary decides through isShowSwitchButton.
        switchRoleLayout.setVisibility(View.VISIBLE);

        ViewGroup settings = (ViewGroup) findViewById(R.id.layout_talent_tab4_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TalentSettingsActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void initScrollListener() {
        scrollView = (ObserveScrollView) findViewById(R.id.sv_talent_tab4_root);
        scrollView.setOnScrollListener(new ObserveScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Alpha is 0 up to an offset of 200 and then rises linearly over the next 200, so
                // t = 300 gives 0.5 and t = 400 gives 1.0; the bar and its title fade together.
                if (t > 200) {
                    int extra = t - 200;
                    float alpha = extra / 200.0f;
                    topBarLayout.setAlpha(alpha);
                    topBarTitle.setAlpha(alpha);
                } else {
                    topBarLayout.setAlpha(0.0f);
                    topBarTitle.setAlpha(0.0f);
                }
            }
        });
    }

    /**
     * Sizes three placeholder views to the status bar height so the content below them clears the
     * status bar.
     */
    private void initStatusBarHeights() {
        findViewById(R.id.v_tab4_status_bar_palace_holder1).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab4_status_bar_palace_holder2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab4_status_bar_palace_holder3).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
    }

    private void initTopBar() {
        topBarLayout = (FrameLayout) findViewById(R.id.layout_tab4_top_bar);
        topBarTitle = (TextView) findViewById(R.id.tv_tab4_top_bar_title);
        // The bar and title start transparent to match a scroll offset of zero.
        topBarLayout.setAlpha(0.0f);
        topBarTitle.setAlpha(0.0f);

        // 扫一扫
        BadgerView ivScan = (BadgerView) findViewById(R.id.iv_tab4_scan);
        ivScan.setImageResource(R.drawable.scan_black);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // 消息
        messageBadge = (BadgerView) findViewById(R.id.badger_tab4_view_msg);
        messageBadge.setImageResource(R.drawable.msg_black);
        messageBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageCenterActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * initTopBar runs before initScrollListener because the scroll callback uses topBarLayout and
     * topBarTitle; initClickListeners assigns switchRoleLayout, which bindTalentSimple later shows
     * or hides.
     */
    @Override
    protected void initViews() {
        initStatusBarHeights();
        initTopBar();
        initScrollListener();
        initClickListeners();
        // Created here so that later loads can show it; showProgress and hideProgress still guard
        // against null.
        progressDialog = new CircleProgressDialog(context);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_talent_tab4;
    }

    @Override
    protected void onHiddenFromUser() {
        // Returns the scroll view to the top whenever the fragment is hidden.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    protected void onVisibleToUser() {
        // Reloads on every visibility change to shown, so the tab picks up server changes each
        // time it appears.
        loadTalentSimple();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment lifetime, from onCreate to onDestroy, not only
        // while the fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUnreadNumber(UpdateUnreadNumberEvent event) {
    }

    private void setUnreadCount(int count) {
        messageBadge.setMessageCount(count);
    }

    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showToast(int resId) {
        // Skips the toast once the fragment is no longer added.
        if (!isAdded()) {
            return;
        }
        ToastUtils.showLongToastRes(context, resId);
    }

    private void loadTalentSimple() {
        // Sends an empty parameter map; ioToMain delivers the callbacks on the main thread, so
        // they may touch views.
        RetrofitManager.getInstance().createApiService().getTalentSimpleInfo(Collections.emptyMap()).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<TalentSimpleInfo>(context) {
            @Override
            protected void hideLoading() {
                hideProgress();
            }

            @Override
            protected void onStart() {
                // The dialog appears only while no load has succeeded yet; after that, refreshes
                // update the views without it.
                if (!dataLoaded) {
                    showProgress();
                }
            }

            @Override
            public void onSuccess(TalentSimpleInfo talentSimpleInfo) {
                dataLoaded = true;
                bindTalentSimple(talentSimpleInfo);
            }
        });
    }

    /**
     * Stops for a null result or a detached fragment, because binding views and starting
     * activities need the fragment to be added.
     */
    private void bindTalentSimple(TalentSimpleInfo info) {
        if (info == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        ImageView avatar = (ImageView) findViewById(R.id.iv_talent_tab4_avatar);
        TextView pin = (TextView) findViewById(R.id.tv_talent_tab4_pin);
        ImageLoaderUtils.loadImageWithPlaceholder(context, info.getProfile(), R.drawable.avatar_default, true, avatar);
        pin.setText(info.getNickname());
        TextView identity = (TextView) findViewById(R.id.tv_talent_tab4_identity);
        identity.setText(info.getIdentity());
        // Grey is the fallback: if parsing the server string throws, as Color.parseColor does for
        // a malformed value such as "#12", the catch keeps the grey.
        int color = Color.parseColor("#5a5a5a");
        try {
            color = Color.parseColor(info.getIdentityColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The identity background in the layout must be a selector drawable or this cast throws.
        // SRC_IN mode paints the color over the drawable's shape, keeping its alpha.
        StateListDrawable bg = (StateListDrawable) identity.getBackground();
        bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        TextView desc = (TextView) findViewById(R.id.tv_talent_tab4_desc);
        // An empty description clears the text and is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (!TextUtils.isEmpty(info.getDescription())) {
            desc.setText(info.getDescription());
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setText("");
            desc.setVisibility(View.INVISIBLE);
        }
        TextView becomeTalent = (TextView) findViewById(R.id.tv_talent_tab4_become_talent);
        // The listener is attached again on every bind, replacing the one set by the previous
        // load.
        becomeTalent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainRadioActivity.class);
                intent.putExtra("switch_tab", 3);
                startActivity(intent);
            }
        });
        // Both buttons follow the server flags on every load, so a later load can hide a button
        // that an earlier one showed.
        if (info.isShowTitleButton()) {
            becomeTalent.setVisibility(View.VISIBLE);
        } else {
            becomeTalent.setVisibility(View.GONE);
        }
        if (info.isShowSwitchButton()) {
            switchRoleLayout.setVisibility(View.VISIBLE);
        } else {
            switchRoleLayout.setVisibility(View.GONE);
        }
    }
}
