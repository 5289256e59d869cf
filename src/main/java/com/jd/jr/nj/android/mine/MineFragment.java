package com.jd.jr.nj.android.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.CommissionDetailActivity;
import com.jd.jr.nj.android.activity.MessageCenterActivity;
import com.jd.jr.nj.android.activity.SettingsActivity;
import com.jd.jr.nj.android.fragment.BaseSearchFragment;
import com.jd.jr.nj.android.bean.PromoterCommission;
import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.bean.event.UpdateUnreadNumberEvent;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.BadgerView;
import com.jd.jr.nj.android.ui.view.MenuItemView;
import com.jd.jr.nj.android.ui.view.ObserveScrollView;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * tab4页面
 */
public class MineFragment extends BaseSearchFragment implements MineContract.View2 {

    private BadgerView messageBadge;
    private ViewGroup menuContainer;
    private CircleProgressDialog progressDialog;
    private ViewGroup switchRoleView;

    private MineContract.Presenter presenter;

    /**
     * The last user info shown, passed on to settings. It stays null until the first successful
     * load.
     */
    private UserInfo userInfo;

    private ObserveScrollView scrollView;

    /**
     * Each placeholder gets the status bar height so the content below it starts under the bar.
     */
    private void adjustStatusBarHeight() {
        findViewById(R.id.v_tab4_status_bar_palace_holder1).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab4_status_bar_palace_holder2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab4_status_bar_palace_holder3).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so unread-count events still arrive while
        // the tab is hidden or paused.
        EventBus.getDefault().register(this);
        presenter = new MinePresenter(context, this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Showing and hiding fragments does not call onResume, so data is reloaded here when the tab
     * is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.loadData();
        } else {
            // scrollView is assigned in initViews, which must run before the fragment can be
            // hidden.
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume. A tab shown after a resume can therefore load twice.
        presenter.loadData();
    }

    /**
     * Delivered on the main thread. It reloads only the unread count, not the whole page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUnreadNumber(UpdateUnreadNumberEvent e) {
        presenter.loadUnreadMessages();
    }

    @Override
    public void hideLoading() {
        // progressDialog is null until initViews runs, so earlier calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void setMessageCount(int count) {
        // This is called from a network callback. messageBadge must already be set by initViews.
        messageBadge.setMessageCount(count);
    }

    @Override
    protected void initViews() {
        adjustStatusBarHeight();

        // 标题栏的容器，用来设置透明度
        FrameLayout topBarLayout = findViewById(R.id.layout_tab4_top_bar);
        // titlebar的文本
        TextView titleView = findViewById(R.id.tv_tab4_top_bar_title);
        // The top bar starts fully transparent and fades in as the page scrolls.
        topBarLayout.setAlpha(0);
        titleView.setAlpha(0);

        // 个人卡片那里的扫一扫
        BadgerView scanView = findViewById(R.id.iv_tab4_scan);
        scanView.setImageResource(R.drawable.scan_black);
        scanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "79AQ|25885");
                presenter.openScanner();
            }
        });

        // 个人卡片那里的消息
        messageBadge = findViewById(R.id.badger_tab4_view_msg);
        messageBadge.setImageResource(R.drawable.msg_black);
        messageBadge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "79AQ|25886");
                Intent intent = new Intent(context, MessageCenterActivity.class);
                context.startActivity(intent);
            }
        });

        scrollView = findViewById(R.id.sv_tab4_root);
        scrollView.setOnScrollListener(new ObserveScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The bar stays hidden for the first 200 px, then fades in over the next 200 px.
                // For example, t = 300 gives alpha 0.5 and t = 400 gives 1.0.
                if (t > 200) {
                    float alpha = (t - 200) / (float) 200;
                    topBarLayout.setAlpha(alpha);
                    titleView.setAlpha(alpha);
                } else {
                    topBarLayout.setAlpha(0);
                    titleView.setAlpha(0);
                }
            }
        });

        final ViewGroup redBlock = findViewById(R.id.layout_tab4_red_block);
        // 显示箭头
        ((ImageView) findViewById(R.id.iv_tab4_red_block_title1_arrow)).setVisibility(View.VISIBLE);
        redBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommissionDetailActivity.class);
                startActivity(intent);
            }
        });

        menuContainer = findViewById(R.id.layout_tab4_menus);

        // 设置
        ViewGroup settingsMenu = findViewById(R.id.layout_tab4_settings);
        settingsMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "79AQ|25887");
                Intent intent = new Intent(context, SettingsActivity.class);
                // Before the first successful load, settings opens without the user_info extra.
                if (userInfo != null) {
                    intent.putExtra("user_info", userInfo);
                }
                context.startActivity(intent);
            }
        });

        switchRoleView = findViewById(R.id.layout_tab4_switch_role);
        switchRoleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转选择页
                UserRoleHelper.selectParentRole(context, "2");
            }
        });
        // Hidden until showUserInfo reports isShowSwitchButton as true.
        switchRoleView.setVisibility(View.GONE);

        // Created last, so showLoading and hideLoading do nothing until initViews has finished.
        progressDialog = new CircleProgressDialog(context);
    }

    /**
     * Rebuilds the menu list from scratch. Each item is followed by a thin line with side margins,
     * and a 10 dp bar separates groups but never follows the last one. For example, groups of 2
     * and 1 give item, line, item, line, bar, item, line.
     */
    private void showMenus(final UserInfo userInfo) {
        List<List<UserInfo.Menu>> menus = userInfo.getMenu();
        // A null or empty menu list keeps the views already shown instead of clearing them.
        if (menus == null || menus.isEmpty()) {
            // 没有menu，直接返回
            return;
        }
        // 先清空
        menuContainer.removeAllViews();

        int lineHeight = getResources().getDimensionPixelSize(R.dimen.common_divide_line_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.tab4_list_item_padding);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(padding, 0, padding, 0);

        // 灰条的高度
        int deviderHeight = DensityUtils.dpToPx(context, 10.0F);
        ViewGroup.LayoutParams devider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, deviderHeight);
        // 设置一个view
        for (int i = 0; i < menus.size(); i++) {
            List<UserInfo.Menu> group = menus.get(i);

            for (final UserInfo.Menu item : group) {
                MenuItemView itemView = new MenuItemView(context);
                itemView.setData(item);
                itemView.setOnClickListener(new MenuItemView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(UserInfo.Menu menu) {
                        // 上报
                        AnalyticsReporter.reportClickWithParams(context, "79AQ|25888", menu.getShowTitle());
                        // userInfo here is the method parameter, which hides the field of the same
                        // name.
                        NativeLinkRouter.routeWithUser(context, menu.getBizUrl(), userInfo);
                    }
                });
                menuContainer.addView(itemView);

                View lineView = new View(context);
                lineView.setBackgroundColor(getResources().getColor(R.color.tab4_divide_line));
                menuContainer.addView(lineView, layoutParams);
            }

            if (i != menus.size() - 1) {
                View dev = new View(context);
                dev.setBackgroundColor(getResources().getColor(R.color.tab4_divide_bar));
                menuContainer.addView(dev, devider);
            }
        }
    }

    @Override
    public void showToast(int resId) {
        // Toasts are skipped once the fragment is detached, since network callbacks can arrive
        // late.
        if (isAdded()) {
            ToastUtils.showLongToastRes(context, resId);
        }
    }

    @Override
    public void showUserInfo(final UserInfo info) {
        // A null response or a detached fragment keeps the previous content on screen.
        if (info == null || !isAdded()) {
            return;
        }

        this.userInfo = info;

        ImageView avatarView = findViewById(R.id.iv_tab4_avatar);
        TextView pinView = findViewById(R.id.tv_tab4_pin);
        TextView identityView = findViewById(R.id.tv_tab4_identity);
        TextView inviteCodeTitleView = findViewById(R.id.tv_tab4_invite_code_title);
        final TextView inviteCodeView = findViewById(R.id.tv_tab4_invite_code);


        // load用户头像
        ImageLoaderUtils.loadImageWithPlaceholder(context, info.getAvatarUrl(), R.drawable.avatar_default, true, avatarView);
        pinView.setText(info.getPin());
        identityView.setText(info.getIdentity());
        inviteCodeTitleView.setText(info.getInviteCodeName());
        // 邀请码后面加一个空格
        inviteCodeView.setText(info.getInviteCode() + " ");
        inviteCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // info is captured from this call. Each later showUserInfo replaces the listener
                // with one holding the newer code.
                clipboardManager.setText(info.getInviteCode());
                ToastUtils.showLongToast(context, "复制成功");
            }
        });

        // 显示切换板块
        switchRoleView.setVisibility(info.isShowSwitchButton() ? View.VISIBLE : View.GONE);

        // 显示菜单
        showMenus(info);
    }

    @Override
    public void showCommission(PromoterCommission com) {
        // A null response keeps the previous amounts on screen.
        if (com == null) {
            return;
        }
        TextView title1View = findViewById(R.id.tv_tab4_red_block_title1);
        TextView content1View = findViewById(R.id.tv_tab4_red_block_content1);
        TextView title2View = findViewById(R.id.tv_tab4_red_block_title2);
        TextView content2View = findViewById(R.id.tv_tab4_red_block_content2);
        TextView title3View = findViewById(R.id.tv_tab4_red_block_title3);
        TextView content3View = findViewById(R.id.tv_tab4_red_block_content3);
        TextView title4View = findViewById(R.id.tv_tab4_red_block_title4);
        TextView content4View = findViewById(R.id.tv_tab4_red_block_content4);

        // The titles and amounts fill the four cells in order: month pending, today, seven days,
        // month.
        title1View.setText(com.getTitleMonthWait());
        content1View.setText(com.getMonthWaitAmount());
        title2View.setText(com.getTitleToday());
        content2View.setText(com.getTodayPreAmount());
        title3View.setText(com.getTitleSeven());
        content3View.setText(com.getSevenDayAmount());
        title4View.setText(com.getTitleMonth());
        content4View.setText(com.getMonthAmount());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab4;
    }
}
