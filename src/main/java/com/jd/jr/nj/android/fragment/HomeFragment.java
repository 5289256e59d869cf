/*
 * Drives the home tab: a list whose two header views hold a top banner, a paged grid of function
 * shortcuts, a notice line and channel tiles, followed by a sortable, pageable goods list.
 * refreshAll is the common entry for loading and reloading: it resets sort and share state, then
 * fires independent requests whose success callbacks fill the shared lists and views. Goods are
 * fetched only after the business type and sort configuration arrive and the first sort radio gets
 * checked. Two copies of the sort bar, one inside the list header and one pinned above the list,
 * mirror each other's checked and price states through their listeners. A share mode lets the user
 * pick up to nine goods for a batch share from the bottom bar, and EventBus events trigger either
 * a full refresh or an unread count reload.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.ChoiceGoodsListActivity;
import com.jd.jr.nj.android.activity.CreateGroupBuyActivity;
import com.jd.jr.nj.android.activity.MessageCenterActivity;
import com.jd.jr.nj.android.activity.NoticeContentActivity;
import com.jd.jr.nj.android.activity.NoticeListActivity;
import com.jd.jr.nj.android.activity.ScanCodeActivity;
import com.jd.jr.nj.android.activity.SearchActivity;
import com.jd.jr.nj.android.adapter.FunctionGridAdapter2;
import com.jd.jr.nj.android.adapter.GoodsListAdapter;
import com.jd.jr.nj.android.adapter.ViewPagerAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.HomeChannel;
import com.jd.jr.nj.android.bean.HomeGoodsBizType;
import com.jd.jr.nj.android.bean.HomeGoodsConfig;
import com.jd.jr.nj.android.bean.HomeGoodsSort;
import com.jd.jr.nj.android.bean.HomeTopBanner;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.bean.Notice;
import com.jd.jr.nj.android.bean.UnreadMsg;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.android.bean.event.UpdateUnreadNumberEvent;
import com.jd.jr.nj.android.bean.event.UserRoleChangedEvent;
import com.jd.jr.nj.android.goodsshelf.GoodsShareHelper;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.android.robot.list.RobotListActivity;
import com.jd.jr.nj.android.robot.result.bean.RobotLeftCountBean;
import com.jd.jr.nj.android.transform.TransformActivity;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.BadgerView;
import com.jd.jr.nj.android.ui.view.HomeListView;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.MultiLineGridView;
import com.jd.jr.nj.android.ui.view.ResizableRoundedImageView;
import com.jd.jr.nj.android.ui.view.SortTextView;
import com.jd.jr.nj.android.ui.view.VerticalSwipeRefreshLayout;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.GlideImageLoader;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.MessageUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jr.nj.common.textdrawable.TextDrawableClickUtil;
import com.jd.jrapp.library.framework.permission.PermissionHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseSearchFragment {
    private static final String TAB_TITLE = "首页";

    /**
     * Page size sent with every goods query; pageIndex counts pages of this size, starting at 1.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Layout modes for the function grid, chosen in renderFunctionGrid from the number of
     * functions; the mode also decides how deep the function panel overlaps the banner.
     */
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_DENSE = 2;

    /**
     * Besides the per-page item count, the value for the current mode is the stride used to turn a
     * grid position on a given page into an index in functions.
     */
    private static final int COLUMNS_DEFAULT = 5;
    private static final int COLUMNS_DENSE = 8;

    /**
     * Written by renderFunctionGrid before its layout listener runs; the listener reads it later
     * to pick the overlap depth.
     */
    private int functionMode = MODE_DEFAULT;

    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private View topHeaderView;
    private View sortHeaderView;
    private ViewGroup statusTopBar;
    private ViewGroup topBarBackground;
    private TextView searchView;
    private TextView noticeTitleView;
    private Button transformButton;
    private BadgerView msgBadge;
    private View stickyHeaderView;
    private RadioGroup stickyRadioGroup;
    private RadioButton stickyRadio1;
    private RadioButton stickyRadio2;
    private RadioButton stickyRadio3;
    private SortTextView stickyPriceView;
    private TextView stickyBatchShareView;
    /**
     * True while the pinned copy of the sort bar is shown; set by the list scroll listener and
     * read by loadGoods to keep the first goods row below the pinned bar after a first-page
     * reload.
     */
    private boolean isStickyVisible;
    private ViewGroup functionContainer;
    private RadioGroup sortRadioGroup;
    private RadioButton sortRadio1;
    private RadioButton sortRadio2;
    private RadioButton sortRadio3;
    private SortTextView sortPriceView;
    private TextView batchShareView;
    private ViewGroup bottomBar;
    private TextView bottomSelectedView;
    private HomeListView homeListView;

    /**
     * Banner height in pixels, derived from the screen width in initBanner; initFunctionContainer
     * and the layout listener in renderFunctionGrid place the function panel relative to it, so
     * initBanner has to run before them.
     */
    private int bannerHeight;
    private Banner topBanner;
    private CircleProgressDialog progressDialog;

    /**
     * The loaders clear these lists and refill them in place, so the adapters and listeners that
     * hold references to them see new data without being rebuilt.
     */
    private List<HomeTopBanner> bannerItems = new ArrayList<>();
    private List<Notice> notices = new ArrayList<>();
    private List<Function> functions = new ArrayList<>();
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Goods picked in share mode, capped at nine by toggleGoodsSelection; cleared when a fresh
     * (non-load-more) goods load starts, and handed to the batch share action.
     */
    private ArrayList<Goods> selectedGoods = new ArrayList<>();
    /**
     * Handles growth value, sharing, shelf and detail actions for goods; created once in onCreate.
     */
    private GoodsShareHelper shareManager;

    private boolean isLoadingMore;
    /**
     * Starts in VIEW; every refresh forces it back to VIEW through enterShareMode, and the
     * batch-share buttons in either sort bar flip it.
     */
    private ListState listState = ListState.VIEW;
    /**
     * Limits timeout toasts to one per refresh cycle, since several requests start together and
     * each of them may fail; resetForRefresh clears it.
     */
    private boolean timeoutToastShown = false;
    /**
     * Next page to request: reset to 1 for fresh loads and advanced only after a page that
     * actually carried goods.
     */
    private int pageIndex = 1;
    private GoodsListAdapter goodsAdapter;
    /**
     * Null until loadGoodsConfig succeeds; the sort labels, batch share label and every sort
     * listener read it.
     */
    private HomeGoodsConfig goodsConfig;
    private NjApiService apiService;
    /**
     * Query parameters for the goods request. bizType comes from the server, sortField from the
     * configuration entry behind the selected sort control, and sortOrder is asc, desc or empty.
     */
    private String bizType = "";
    private String sortField = "";
    private String sortOrder = "";

    /**
     * Shows the timeout toast at most once per cycle; the flag is set even when the fragment is
     * detached, so a failure while detached also suppresses later toasts in the same cycle.
     */
    private void showTimeoutToast() {
        if (!timeoutToastShown) {
            if (isAdded()) {
                ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
            }
            timeoutToastShown = true;
        }
    }

    /**
     * Empties the banner display only; bannerItems is left as it is.
     */
    private void clearBanner() {
        topBanner.update(new ArrayList<>());
    }

    /**
     * Puts the header into its empty state before any response arrives: no banner images,
     * placeholder function cells and the no-notice text.
     */
    private void resetHomeData() {
        clearBanner();
        resetFunctions();
        clearNotices();
    }

    /**
     * Fills functions with five placeholder entries, exactly one default-mode row, so the grid
     * keeps its shape while data loads. getString needs an attached fragment, hence the dash
     * fallback when isAdded is false.
     */
    private void resetFunctions() {
        String title = "----";
        if (isAdded()) {
            title = getString(R.string.no_data_default);
        }
        functions.clear();
        for (int i = 0; i < 5; i++) {
            Function function = new Function();
            function.setShow_title(title);
            functions.add(function);
        }
        renderFunctionGrid();
    }

    /**
     * Shows the fixed no-notice text; loadNotices later replaces it with the first notice title.
     */
    private void clearNotices() {
        notices.clear();
        noticeTitleView.setText("暂无公告");
    }

    /**
     * Rebuilds the function pager from functions: picks the mode, schedules a one-shot margin
     * update after layout, creates one GridView per page and, with more than one page, a row of
     * indicator bars. Returns early when the host activity is gone, since inflation and resources
     * need a live context.
     */
    private void renderFunctionGrid() {
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        // One-element array so the anonymous click and page listeners can share and update the
        // current page; it restarts at 0 on every rebuild.
        int[] currentPage = {0};
        // Eight or more functions switch to dense mode: 8 items per page in two rows of four
        // (columnCount / 2 columns). Fewer than eight use one row of 5 per page.
        int columnCount = COLUMNS_DENSE;
        if (functions.size() >= COLUMNS_DENSE) {
            functionMode = MODE_DENSE;
        } else {
            functionMode = MODE_DEFAULT;
            columnCount = COLUMNS_DEFAULT;
        }
        // The panel's height is known only after layout, so its top margin is set from a global
        // layout listener rather than here.
        final ViewTreeObserver observer = functionContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
                    return;
                }
                // A dead observer can no longer be used to remove the listener, so that pass is
                // skipped.
                if (!observer.isAlive()) {
                    return;
                }
                // The top margin makes the panel overlap the banner's bottom edge: by half its
                // height in default mode, by a quarter in dense mode. With bannerHeight 789 and a
                // panel 200 px tall that gives 689 or 739.
                int functionHeight = functionContainer.getHeight();
                int y = bannerHeight - functionHeight / 2;
                if (functionMode == MODE_DEFAULT) {
                    y = bannerHeight - functionHeight / 2;
                } else if (functionMode == MODE_DENSE) {
                    y = bannerHeight - functionHeight / 4;
                }
                int marginLeft = (int) getResources().getDimension(R.dimen.home_flank_padding);
                int marginRight = (int) getResources().getDimension(R.dimen.home_flank_padding);
                int marginTop = y;
                int marginBottom = 0;
                ((FrameLayout.LayoutParams) functionContainer.getLayoutParams())
                        .setMargins(marginLeft, marginTop, marginRight, marginBottom);
                // Removed after the first pass so later layouts don't reapply the margins; each
                // rebuild registers its own listener.
                observer.removeOnGlobalLayoutListener(this);
            }
        });

        // Page count rounds up: 12 functions in dense mode give ceil(12 / 8) = 2 pages, while the
        // 5 placeholders give one default page.
        int pageNum = (int) Math.ceil(functions.size() * 1.0 / columnCount);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_home_function);
        List<View> gridViews = new ArrayList<>();
        for (int i = 0; i < pageNum; i++) {
            GridView gridView = (MultiLineGridView) LayoutInflater.from(context)
                    .inflate(R.layout.layout_home_function, viewPager, false);
            // The switch below sets the final column count: 5 in default mode, columnCount / 2 = 4
            // in dense mode, so eight items fill two rows.
            gridView.setNumColumns(columnCount);
            switch (functionMode) {
                case MODE_DEFAULT:
                    gridView.setNumColumns(5);
                    break;
                case MODE_DENSE:
                    gridView.setNumColumns(columnCount / 2);
                    break;
            }
            // Each adapter receives the page index and the page size so it can show its own slice
            // of the shared functions list.
            FunctionGridAdapter2 adapter = new FunctionGridAdapter2(context, functions, i, columnCount);
            gridView.setAdapter(adapter);
            gridView.setFocusable(false);
            final int finalColumnCountForClick = columnCount;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    // Grid positions restart at 0 on each page, so the page offset is added back:
                    // position 3 on page 1 in dense mode is functions[11], position 2 on page 1 in
                    // default mode is functions[7]. currentPage has to match the visible page,
                    // which onPageSelected keeps current.
                    int itemIndex = position + currentPage[0] * finalColumnCountForClick;
                    Function item = functions.get(itemIndex);
                    // Every tap is reported with the item's event id; the invite item also sends
                    // its own extra report.
                    AnalyticsReporter.reportClickWithParams(context, "XQ6B|25830", item.getEvent_id());
                    if (NativeLinkRouter.TALENT_INVITE_FRIENDS_URL.equals(item.getBiz_url())) {
                        AnalyticsReporter.reportClick(context, "A1TGO_8420007_XQ6B_icon_5135");
                    }
                    // The chat robot item skips NativeLinkRouter and first asks the server which
                    // robot screen to open.
                    if (NativeLinkRouter.CHAT_ROBOT_URL.equals(item.getBiz_url())) {
                        openRobotEntry();
                        return;
                    }
                    NativeLinkRouter.routeFunction(context, item);
                }
            });
            gridViews.add(gridView);
        }
        final LinearLayout indicatorPanel = (LinearLayout) findViewById(R.id.layout_home_function_indicator);
        // Old bars are removed first, since a rebuild may produce a different number of pages.
        indicatorPanel.removeAllViews();
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(gridViews);
        viewPager.setAdapter(pagerAdapter);
        // Listeners from earlier rebuilds are dropped so only this rebuild's currentPage is
        // updated on page changes.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Hides the previous page's bar, shows the new one, then records the page for the
                // click offset.
                indicatorPanel.getChildAt(currentPage[0]).setVisibility(View.INVISIBLE);
                indicatorPanel.getChildAt(pageIndex).setVisibility(View.VISIBLE);
                currentPage[0] = pageIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A single page gets no indicator bars and no indicator background.
        if (gridViews.size() <= 1) {
            return;
        }
        int width = DensityUtils.dpToPx(context, 2.0F);
        int height = DensityUtils.dpToPx(context, 12.0F);
        indicatorPanel.setBackgroundResource(R.drawable.xml_home_page_indicator_bg);
        for (int i = 0; i < gridViews.size(); i++) {
            View bar = new View(context);
            bar.setBackgroundResource(R.drawable.xml_home_page_indicator_fg);
            bar.setVisibility(View.INVISIBLE);
            // LinearLayout.LayoutParams takes width first, so each bar is 12 dp wide and 2 dp
            // tall; all start invisible and only the current page's bar is shown.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
            indicatorPanel.addView(bar, params);
        }
        // The pager starts on page 0, so that bar is the first one shown.
        indicatorPanel.getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * Talent-role users get no batch share button and no divider beside it in the in-list sort
     * bar; refreshStickyDivider does the same for the pinned copy, and both run on every refresh
     * so a role change is picked up.
     */
    private void refreshTopDivider() {
        View verticalDivider = findViewById(R.id.v_goods_list_header_vertical_divider_line);
        if (UserRoleHelper.isTalentRole(context)) {
            batchShareView.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
        } else {
            batchShareView.setVisibility(View.VISIBLE);
            verticalDivider.setVisibility(View.VISIBLE);
        }
    }

    private void refreshStickyDivider() {
        View verticalDivider = stickyHeaderView.findViewById(R.id.v_goods_list_header_vertical_divider_line);
        if (UserRoleHelper.isTalentRole(context)) {
            stickyBatchShareView.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
        } else {
            stickyBatchShareView.setVisibility(View.VISIBLE);
            verticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so the two subscriber methods
     * receive events for the whole fragment lifetime. shareManager and apiService are created once
     * here and used by every later request and share action.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        shareManager = new GoodsShareHelper(getActivity());
        apiService = RetrofitManager.getInstance().createApiService();
    }

    public void setIndexChangedListener(OnIndexChangedListener indexChangedListener) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void emptyHook() {
    }

    /**
     * A role change re-runs the whole refresh so role-dependent requests and dividers follow the
     * new role; main thread mode lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAllData(UserRoleChangedEvent event) {
        refreshAll();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab1;
    }

    /**
     * Reloads only the message badge count, not the rest of the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUnreadNumber(UpdateUnreadNumberEvent event) {
        loadUnreadCount();
    }

    /**
     * Binds the pinned sort bar. Its three radios and price view mirror the in-list bar: each
     * listener copies its new state to the twin only when the twin differs, which stops the two
     * listeners from calling each other without end. Only the in-list listeners load goods, so a
     * tap here loads through the mirrored twin.
     */
    private void initStickyHeader() {
        stickyHeaderView = findViewById(R.id.layout_home_sticky_list_header);
        stickyRadioGroup = stickyHeaderView.findViewById(R.id.rg_goods_list_header);
        stickyRadio1 = stickyHeaderView.findViewById(R.id.rb_goods_list_header_rb1);
        stickyRadio2 = stickyHeaderView.findViewById(R.id.rb_goods_list_header_rb2);
        stickyRadio3 = stickyHeaderView.findViewById(R.id.rb_goods_list_header_rb3);
        stickyPriceView = stickyHeaderView.findViewById(R.id.tv_goods_list_header_rb4);
        stickyBatchShareView = stickyHeaderView.findViewById(R.id.tv_goods_list_header_batch_share);
        stickyRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sortRadio1.isChecked() != isChecked) {
                    sortRadio1.setChecked(isChecked);
                }
                // Checking a field radio returns the price sort to its default state.
                if (isChecked) {
                    stickyPriceView.reset();
                }
            }
        });
        stickyRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sortRadio2.isChecked() != isChecked) {
                    sortRadio2.setChecked(isChecked);
                }
                if (isChecked) {
                    stickyPriceView.reset();
                }
            }
        });
        stickyRadio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sortRadio3.isChecked() != isChecked) {
                    sortRadio3.setChecked(isChecked);
                }
                if (isChecked) {
                    stickyPriceView.reset();
                }
            }
        });
        stickyPriceView.reset();
        stickyPriceView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State newState) {
                // Mirrors the price state to the in-list view, whose listener sets the sort fields
                // and loads goods.
                if (sortPriceView.getState() != newState) {
                    sortPriceView.setState(newState);
                }
                switch (newState) {
                    // An ascending or descending price sort unchecks all three field radios in
                    // this bar.
                    case ASC:
                        stickyRadioGroup.clearCheck();
                        break;
                    case DESC:
                        stickyRadioGroup.clearCheck();
                        break;
                    default:
                        break;
                }
            }
        });
        stickyBatchShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShareMode();
            }
        });
        refreshStickyDivider();
    }

    /**
     * Pull-to-refresh re-runs the full refresh, the same path as the initial load.
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_home_swipe_refresh);
        swipeRefreshLayout.setScrollUpChild(homeListView);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });
    }

    /**
     * Sizes the banner to the screen width at a 750:548 ratio and starts autoplay; images arrive
     * later through loadBanners.
     */
    private void initBanner() {
        topBanner = (Banner) findViewById(R.id.banner_home_top);
        int bannerWidth = ScreenUtils.getScreenWidth(context);
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 548 / 750 = 789 px.
        int bannerHeight = bannerWidth * 548 / 750;
        this.bannerHeight = bannerHeight;
        ViewGroup.LayoutParams params = topBanner.getLayoutParams();
        params.height = bannerHeight;
        topBanner.setImageLoader(new GlideImageLoader());
        topBanner.setBannerAnimation(Transformer.Default);

        topBanner.isAutoPlay(true);
        topBanner.setIndicatorGravity(6);
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks can arrive before any banner data has loaded, so an empty list is
                // ignored.
                if (bannerItems.isEmpty()) {
                    return;
                }
                HomeTopBanner item = bannerItems.get(position);
                AnalyticsReporter.reportClickWithParams(context, "XQ6B|25788", item.getShow_title());
                String url = item.getBiz_url();
                // Empty links show an error toast, links with the native prefix go to an in-app
                // screen, and anything else opens a web page carrying the banner's share data and
                // title.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showLongToastRes(context, R.string.toast_error);
                } else if (url.startsWith(NativeLinkRouter.NATIVE_PREFIX)) {
                    NativeLinkRouter.route(context, url);
                } else {
                    WebActivityExtra extra = new WebActivityExtra.Builder()
                            .shareEntity(item.convert2ShareEntity())
                            .title(item.getShow_title())
                            .build();
                    LoginWebUtils.openWebActivity(context, url, extra);
                }
            }
        });
        topBanner.start();
    }

    /**
     * Sets up the fixed bar over the list: a placeholder as tall as the status bar, a background
     * that starts fully transparent and fades in with scrolling, the search box with its scan
     * icon, the link transform button and the message badge.
     */
    private void initTopBar() {
        View placeholder = findViewById(R.id.v_home_status_bar_palace_holder);
        placeholder.getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        statusTopBar = (ViewGroup) findViewById(R.id.layout_status_bar_and_top_bar);
        topBarBackground = (ViewGroup) findViewById(R.id.layout_home_top_bar_bg);
        topBarBackground.setAlpha(0.0f);
        searchView = (TextView) findViewById(R.id.tv_home_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("search_source", "home");
                context.startActivity(intent);
            }
        });
        // Taps on the left drawable open search just like the box itself; taps on the right
        // drawable open the scanner.
        new TextDrawableClickUtil(searchView, new TextDrawableClickUtil.OnDrawableListener() {
            @Override
            public void onLeftDrawableClick(@org.jetbrains.annotations.Nullable View view,
                                            @org.jetbrains.annotations.Nullable Drawable drawable) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("search_source", "home");
                context.startActivity(intent);
            }

            @Override
            public void onRightDrawableClick(@org.jetbrains.annotations.Nullable View view,
                                             @org.jetbrains.annotations.Nullable Drawable drawable) {
                // When the no-argument camera check passes, the scanner opens at once; otherwise
                // the camera permission is requested and the scanner opens only on grant, with a
                // denial message otherwise.
                if (PermissionHelper.requestCamera()) {
                    openScan();
                } else {
                    PermissionHelper.requestCamera(activity,new PermissionHelper.PermissionCallback(){
                        @Override
                        public void onGranted() {
                            openScan();
                        }

                        @Override
                        public void onDenied() {
                            MessageUtils.showPermissionDenied(context, "相机");
                        }
                    });
                }
            }
        });

        transformButton = (Button) findViewById(R.id.btn_transform_link);
        // The transform button is hidden only for users holding both the partner and the talent
        // role.
        if(UserRoleHelper.isPartnerRole(getContext()) && UserRoleHelper.isTalentRole(getContext())){
            transformButton.setVisibility(View.GONE);
        }
        transformButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TransformActivity.class);
                getContext().startActivity(intent);
            }
        });

        msgBadge = (BadgerView) findViewById(R.id.badger_home_view_msg);
        // Partners get no message badge, and the search box takes the side padding as its right
        // margin in the badge's place.
        if (UserRoleHelper.isPartnerRole(context)) {
            msgBadge.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.home_flank_padding);
        } else {
            msgBadge.setVisibility(View.VISIBLE);
        }
        // The white icon suits the transparent bar at the top; updateTopBarAlpha swaps it for the
        // dark one once the header is scrolled.
        msgBadge.setImageResource(R.drawable.msg_white);
        msgBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "XQ6B|25787");
                Intent intent = new Intent(context, MessageCenterActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Copies server labels onto both sort bars. fields keeps a fixed order: entries 0 to 2 label
     * the three radios and entry 3 the price view, the same indexes the sort listeners use to pick
     * sortField. A shorter list leaves the remaining controls with their current labels.
     */
    private void bindSortLabels() {
        if (goodsConfig == null) {
            return;
        }
        // Batch share labels are set before the fields check, so they update even when fields is
        // null.
        stickyBatchShareView.setText(batchShareLabel());
        batchShareView.setText(batchShareLabel());
        List<HomeGoodsSort> configs = goodsConfig.getFields();
        if (configs == null) {
            return;
        }
        int labelCount = configs.size();
        if (labelCount > 0) {
            stickyRadio1.setText(configs.get(0).getSortFieldName());
            sortRadio1.setText(configs.get(0).getSortFieldName());
        }
        if (labelCount > 1) {
            stickyRadio2.setText(configs.get(1).getSortFieldName());
            sortRadio2.setText(configs.get(1).getSortFieldName());
        }
        if (labelCount > 2) {
            stickyRadio3.setText(configs.get(2).getSortFieldName());
            sortRadio3.setText(configs.get(2).getSortFieldName());
        }
        if (labelCount > 3) {
            stickyPriceView.setText(configs.get(3).getSortFieldName());
            sortPriceView.setText(configs.get(3).getSortFieldName());
        }
    }

    /**
     * Ends both kinds of loading: the load-more footer when one was running, and the refresh
     * spinner. The spinner offset goes back to 0..300 because startRefresh may have moved it
     * further down the screen.
     */
    private void finishRefresh() {
        if (isLoadingMore) {
            homeListView.finishLoadMore();
            isLoadingMore = false;
        }
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 300);
    }

    /**
     * Only fresh loads show the spinner and clear selections; load-more relies on the list footer
     * instead. The spinner sits halfway between the sort header and the screen bottom when the
     * header is on screen, else mid-screen: a 2000 px screen with the header top at 800 gives 2000
     * - 1200 / 2 = 1400.
     */
    private void startRefresh() {
        if (!isLoadingMore) {
            selectedGoods.clear();
            homeListView.resetLoadMore();
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int y;
            final int deltaY = sortHeaderView.getTop();
            if (deltaY > 0) {
                y = screenHeight - (screenHeight - deltaY) / 2;
            } else {
                y = screenHeight / 2;
            }
            // Skipped while already refreshing so a spinner started by pull-to-refresh is not
            // moved.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setProgressViewOffset(false, 0, y);
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Channel tiles are redrawn only from a non-null response; a failure or null result leaves the
     * previous tiles in place.
     */
    private void loadChannels() {
        apiService.getHomeChannel(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<HomeChannel>(context) {
                    @Override
                    protected void showError() {
                        showTimeoutToast();
                    }

                    @Override
                    public void onSuccess(HomeChannel bean) {
                        if (bean == null) {
                            return;
                        }
                        showChannels(bean);
                    }
                });
    }

    /**
     * resetForRefresh must run first; the requests after it are independent and may finish in any
     * order. Goods are not requested directly: loadBizType chains to loadGoodsConfig, whose first
     * radio check starts the goods load. Notices are skipped for partners, matching initNotice,
     * which hides that row for them.
     */
    private void refreshAll() {
        resetForRefresh();
        loadBanners();
        loadUnreadCount();
        loadFunctions();
        loadChannels();
        loadBizType();
        if (!UserRoleHelper.isPartnerRole(context)) {
            loadNotices();
        }
        shareManager.loadGrowthValue();
    }

    /**
     * Replaces the placeholders only when the list is non-empty; a null or empty response keeps
     * what is already shown.
     */
    private void loadFunctions() {
        apiService.getAllConfig(Collections.emptyMap()).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Function>>(context) {
                    @Override
                    protected void showError() {
                        showTimeoutToast();
                    }

                    @Override
                    public void onSuccess(CommonData<Function> commonData) {
                        if (null == commonData) {
                            return;
                        }
                        List<Function> list = commonData.getList();
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        functions.clear();
                        functions.addAll(list);
                        renderFunctionGrid();
                    }
                });
    }

    /**
     * Stores the server business type and, when it is non-null, continues the chain with the sort
     * configuration; a null type ends the chain, so no goods are loaded.
     */
    private void loadBizType() {
        apiService.getHomePageBizTypes(Collections.emptyMap()).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<HomeGoodsBizType>(context) {
                    @Override
                    protected void showError() {
                        showTimeoutToast();
                    }

                    @Override
                    public void onSuccess(HomeGoodsBizType bean) {
                        if (bean == null) {
                            return;
                        }
                        bizType = bean.getBizType();
                        if (bizType != null) {
                            loadGoodsConfig();
                        }
                    }
                });
    }

    /**
     * Fetches one goods page with the current sort. Fresh loads restart at page 1 while load-more
     * keeps the stored next page. The list is cleared only when the first page arrives, so the old
     * goods stay visible until then.
     */
    private void loadGoods() {
        Map<String, String> params = new ArrayMap<>();
        if (!isLoadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", PAGE_SIZE + "");
        params.put("bizType", bizType);
        params.put("sortName", sortField);
        params.put("sort", sortOrder);
        apiService.queryUnionGoods(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Goods>>(context) {
                    @Override
                    protected void hideLoading() {
                        finishRefresh();
                    }

                    @Override
                    protected void onStart() {
                        startRefresh();
                    }

                    @Override
                    public void onSuccess(CommonData<Goods> commonData) {
                        if (commonData != null) {
                            homeListView.setTotalCount(commonData.getSize());
                            List<Goods> list = commonData.getList();
                            // pageIndex still holds the requested page here, since it is advanced
                            // only further below.
                            if (pageIndex <= 1) {
                                goodsList.clear();
                                goodsAdapter.notifyDataSetChanged();
                            }
                            // An empty page leaves pageIndex unchanged, so a later load-more asks
                            // for the same page again.
                            if (list != null && list.size() > 0) {
                                goodsList.addAll(list);
                                goodsAdapter.notifyDataSetChanged();
                                // After a first-page reload with the pinned bar showing, the first
                                // goods row is scrolled to sit right under the pinned bar and top
                                // bar; the position getHeaderViewsCount is the first row after the
                                // two headers.
                                if (isStickyVisible && pageIndex <= 1) {
                                    int visibleHeaderHeight = sortHeaderView.getHeight() + statusTopBar.getHeight();
                                    homeListView.setSelectionFromTop(homeListView.getHeaderViewsCount(), visibleHeaderHeight);
                                }
                                shareManager.showSelectedCount(selectedGoods, bottomSelectedView);
                                pageIndex++;
                            }
                        }
                        // Checked on every response, including null ones, so an empty result shows
                        // the empty view.
                        if (goodsList.isEmpty()) {
                            homeListView.showEmpty();
                        }
                    }
                });
    }

    /**
     * Loads sort labels and keys for the current bizType. Checking the first radio afterwards
     * starts the goods load: the pinned radio's listener mirrors to the in-list radio, whose
     * listener sets sortField and calls loadGoods. The second setChecked finds that radio already
     * checked and fires nothing, so one request goes out.
     */
    private void loadGoodsConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", bizType);
        apiService.getHomeGoodsSortConfig(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<HomeGoodsConfig>(context) {
                    @Override
                    protected void showError() {
                        showTimeoutToast();
                    }

                    @Override
                    public void onSuccess(HomeGoodsConfig bean) {
                        if (bean == null) {
                            return;
                        }
                        goodsConfig = bean;
                        bindSortLabels();
                        stickyRadio1.setChecked(true);
                        sortRadio1.setChecked(true);
                    }
                });
    }

    /**
     * Updates the badge count; unlike the other loaders, no timeout toast is wired for this
     * request.
     */
    private void loadUnreadCount() {
        apiService.getUnreadMsg(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<UnreadMsg>(context, true) {
                    @Override
                    public void onSuccess(UnreadMsg bean) {
                        if (bean != null) {
                            msgBadge.setMessageCount(bean.getUnreadNum());
                        }
                    }
                });
    }

    /**
     * Requests the first page of up to 10 notices and shows only the first title; an empty or null
     * result keeps the current text.
     */
    private void loadNotices() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page_index", "1");
        params.put("page_size", "10");
        params.put("operate", "show");
        apiService.listNotices(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Notice>>(context) {
                    @Override
                    protected void showError() {
                        showTimeoutToast();
                    }

                    @Override
                    public void onSuccess(CommonData<Notice> data) {
                        if (null == data) {
                            return;
                        }
                        List<Notice> list = data.getList();
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        notices.clear();
                        notices.addAll(list);
                        String title = notices.get(0).getTitle();
                        noticeTitleView.setText(title);
                    }
                });
    }

    /**
     * Images are passed in the same order as bannerItems, so a click position indexes both lists.
     * The first banner's show_times sets the slide delay for all of them: 3 becomes 3000 ms. A
     * null or empty response keeps the current banners.
     */
    private void loadBanners() {
        apiService.listHomeTopBanners(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<HomeTopBanner>>(context) {
                    @Override
                    protected void showError() {
                        showTimeoutToast();
                    }

                    @Override
                    public void onSuccess(List<HomeTopBanner> data) {
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        bannerItems.clear();
                        bannerItems.addAll(data);
                        List<String> images = new ArrayList<>();
                        for (HomeTopBanner banner : bannerItems) {
                            images.add(banner.getPic_url());
                        }
                        topBanner.setDelayTime(data.get(0).getShow_times() * 1000);
                        topBanner.update(images);
                    }
                });
    }

    /**
     * Prepares for a reload: re-enables the timeout toast, unchecks both sort bars so that the
     * later setChecked(true) in loadGoodsConfig is a real state change that fires the listeners,
     * returns to view mode and re-applies the role-based dividers.
     */
    private void resetForRefresh() {
        timeoutToastShown = false;
        stickyRadioGroup.clearCheck();
        sortRadioGroup.clearCheck();
        enterShareMode();
        refreshTopDivider();
        refreshStickyDivider();
    }

    /**
     * Setting SHARE and then toggling always lands in VIEW, whatever the previous state, and runs
     * the VIEW branch's UI updates.
     */
    private void enterShareMode() {
        listState = ListState.SHARE;
        toggleShareMode();
    }

    /**
     * Flips between VIEW and SHARE and updates the adapter, both sort bars and the bottom bar to
     * match. In SHARE the sort controls are not clickable, so the list order cannot change while
     * goods are being picked.
     */
    private void toggleShareMode() {
        if (listState == ListState.VIEW) {
            listState = ListState.SHARE;
        } else {
            listState = ListState.VIEW;
        }
        goodsAdapter.setListState(listState);
        switch (listState) {
            case VIEW:
                sortRadio1.setClickable(true);
                sortRadio2.setClickable(true);
                sortRadio3.setClickable(true);
                sortPriceView.setClickable(true);
                stickyRadio1.setClickable(true);
                stickyRadio2.setClickable(true);
                stickyRadio3.setClickable(true);
                stickyPriceView.setClickable(true);
                batchShareView.setText(batchShareLabel());
                stickyBatchShareView.setText(batchShareLabel());
                bottomBar.setVisibility(View.GONE);
                break;
            case SHARE:
                sortRadio1.setClickable(false);
                sortRadio2.setClickable(false);
                sortRadio3.setClickable(false);
                sortPriceView.setClickable(false);
                stickyRadio1.setClickable(false);
                stickyRadio2.setClickable(false);
                stickyRadio3.setClickable(false);
                stickyPriceView.setClickable(false);
                batchShareView.setText(getString(R.string.goods_batch_share_cancel));
                stickyBatchShareView.setText(getString(R.string.goods_batch_share_cancel));
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Server-provided label for the batch share button, or the built-in default when no config is
     * loaded yet or its name is empty.
     */
    private String batchShareLabel() {
        if (goodsConfig == null) {
            return "批量推广";
        }
        String text = goodsConfig.getBatchShareShowName();
        if (!TextUtils.isEmpty(text)) {
            return text;
        } else {
            return "批量推广";
        }
    }

    /**
     * Shows the dialog only when one has been set; while progressDialog is null this and
     * hideProgress do nothing.
     */
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server which robot screen to open and shows the progress dialog while waiting.
     * jumpType 1 opens the apply screen and any other value the list screen; the count from the
     * response goes along as an extra. A null response opens nothing.
     */
    private void openRobotEntry() {
        apiService.findAllowApplyCrowdCount(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<RobotLeftCountBean>(context) {
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        hideProgress();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    protected void onSuccess(RobotLeftCountBean bean) {
                        Logger.log(bean);
                        if (bean != null) {
                            Intent intent;
                            if (bean.getJumpType() == 1) {
                                intent = new Intent(getActivity(), RobotApplyActivity.class);
                            } else {
                                intent = new Intent(getActivity(), RobotListActivity.class);
                            }
                            intent.putExtra("extra_robot_left_count", bean.getCount());
                            startActivity(intent);
                        }
                    }
                });
    }

    private void openScan() {
        Intent intent = new Intent(context, ScanCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fills the channel area from the response: up to three titles and descriptions and four
     * images, applied index by index, so short lists leave the remaining views unchanged. All ten
     * views share one listener built from this response's titles.
     */
    private void showChannels(HomeChannel channel) {
        TextView channel1Title = (TextView) findViewById(R.id.tv_home_channel_1_title);
        TextView channel2Title = (TextView) findViewById(R.id.tv_home_channel_2_title);
        TextView channel3Title = (TextView) findViewById(R.id.tv_home_channel_3_title);
        TextView channel1Des = (TextView) findViewById(R.id.tv_home_channel_1_des);
        TextView channel2Des = (TextView) findViewById(R.id.tv_home_channel_2_des);
        TextView channel3Des = (TextView) findViewById(R.id.tv_home_channel_3_des);
        ImageView channel1Image = (ResizableRoundedImageView) findViewById(R.id.iv_home_channel_pic_1);
        ImageView channel2Image = (ResizableRoundedImageView) findViewById(R.id.iv_home_channel_pic_2);
        ImageView channel3Image = (ResizableRoundedImageView) findViewById(R.id.iv_home_channel_pic_3);
        ImageView channel4Image = (ResizableRoundedImageView) findViewById(R.id.iv_home_channel_pic_4);

        List<String> titleList = channel.getTitle();
        if (titleList != null) {
            int size = titleList.size();
            if (size > 0) {
                channel1Title.setText(titleList.get(0));
            }
            if (size > 1) {
                channel2Title.setText(titleList.get(1));
            }
            if (size > 2) {
                channel3Title.setText(titleList.get(2));
            }
        }
        List<String> desList = channel.getDesc();
        if (desList != null) {
            int size = desList.size();
            if (size > 0) {
                channel1Des.setText(desList.get(0));
            }
            if (size > 1) {
                channel2Des.setText(desList.get(1));
            }
            if (size > 2) {
                channel3Des.setText(desList.get(2));
            }
        }
        List<String> imageList = channel.getImage();
        if (imageList != null) {
            int size = imageList.size();
            if (size > 0) {
                ImageLoaderUtils.loadImageWithPlaceholder(context,
                        imageList.get(0), R.drawable.list_item_img_default, true, channel1Image);
            }
            if (size > 1) {
                ImageLoaderUtils.loadImageWithPlaceholder(context,
                        imageList.get(1), R.drawable.list_item_img_default, true, channel2Image);
            }
            if (size > 2) {
                ImageLoaderUtils.loadImageWithPlaceholder(context,
                        imageList.get(2), R.drawable.list_item_img_default, true, channel3Image);
            }
            if (size > 3) {
                ImageLoaderUtils.loadImageWithPlaceholder(context,
                        imageList.get(3), R.drawable.list_item_img_default, true, channel4Image);
            }
        }
        // Through ChannelClickListener, title 1, description 1 and pictures 1 and 2 open channel
        // 1; title 2, description 2 and picture 3 open channel 2; title 3, description 3 and
        // picture 4 open channel 3.
        ChannelClickListener clickListener = new ChannelClickListener(titleList);
        channel1Title.setOnClickListener(clickListener);
        channel2Title.setOnClickListener(clickListener);
        channel3Title.setOnClickListener(clickListener);
        channel1Des.setOnClickListener(clickListener);
        channel2Des.setOnClickListener(clickListener);
        channel3Des.setOnClickListener(clickListener);
        channel1Image.setOnClickListener(clickListener);
        channel2Image.setOnClickListener(clickListener);
        channel3Image.setOnClickListener(clickListener);
        channel4Image.setOnClickListener(clickListener);
    }

    /**
     * Fades the top bar in as the header scrolls away: alpha is the scrolled distance over 350 px,
     * so 175 px gives 0.5. Past 350 px the bar is opaque and the icon and search box switch to
     * their dark-on-light look.
     */
    private void updateTopBarAlpha() {
        // The top header's getTop turns negative as it scrolls up; abs turns it into the distance
        // scrolled.
        int deltaY = Math.abs(topHeaderView.getTop());
        int maxHeight = 350;
        if (deltaY > maxHeight) {
            msgBadge.setImageResource(R.drawable.msg_black);
            topBarBackground.setAlpha(1.0f);
            searchView.setBackgroundResource(R.drawable.xml_bg_search_box_light_gray);
        } else {
            msgBadge.setImageResource(R.drawable.msg_white);
            topBarBackground.setAlpha(deltaY * 1.0f / maxHeight);
            searchView.setBackgroundResource(R.drawable.xml_bg_search_box_white);
        }
    }

    /**
     * The list and its adapter come first because initSwipeRefresh hands homeListView to the
     * refresh layout and later steps use goodsAdapter; initBanner must precede
     * initFunctionContainer, which reads bannerHeight; resetHomeData comes last because it writes
     * into the banner, function panel and notice views bound above. The two sort bars refer to
     * each other's fields only when their listeners fire, so the pinned bar can be bound before
     * the in-list one.
     */
    @Override
    protected void initViews() {
        initGoodsList();
        initTopBar();
        initStickyHeader();
        initSwipeRefresh();
        initBanner();
        initFunctionContainer();
        initNotice();
        initSortRadios();
        initBottomBar();
        resetHomeData();
    }

    /**
     * Binds the bottom bar shown in share mode; its share button sends the current selection
     * together with bizType. The local batchShareView hides the field of the same name.
     */
    private void initBottomBar() {
        bottomBar = (ViewGroup) findViewById(R.id.layout_home_bottom_bar);
        bottomSelectedView = (TextView) findViewById(R.id.tv_home_bottom_selected);
        TextView batchShareView = (TextView) findViewById(R.id.tv_home_bottom_share);
        shareManager.showSelectedCount(selectedGoods, bottomSelectedView);
        batchShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "XQ6B|25794");
                shareManager.batchShare(selectedGoods, bizType);
            }
        });
    }

    /**
     * The initial top margin puts the panel 100 px above the banner's bottom edge;
     * renderFunctionGrid's layout listener later replaces it with a value based on the panel's
     * real height.
     */
    private void initFunctionContainer() {
        functionContainer = (ViewGroup) findViewById(R.id.layout_home_function);
        int marginLeft = (int) getResources().getDimension(R.dimen.home_flank_padding);
        int marginRight = (int) getResources().getDimension(R.dimen.home_flank_padding);
        int marginTop = bannerHeight - 100;
        int marginBottom = 0;
        ((FrameLayout.LayoutParams) functionContainer.getLayoutParams())
                .setMargins(marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * Adds the top header and the sort header as non-selectable list headers, then wires scroll,
     * load-more, item and adapter callbacks. Each adapter action reports its own analytics event
     * before acting.
     */
    private void initGoodsList() {
        homeListView = (HomeListView) findViewById(R.id.lv_home_main);
        topHeaderView = View.inflate(context, R.layout.header_home_layout, null);
        sortHeaderView = View.inflate(context, R.layout.header_goods_list_sort, null);
        homeListView.addHeaderView(topHeaderView, null, false);
        homeListView.addHeaderView(sortHeaderView, null, false);
        goodsAdapter = new GoodsListAdapter(context, goodsList);
        homeListView.setAdapter(goodsAdapter);
        homeListView.setOnScrollListener(new HomeListView.OnHomeScrollListener() {
            @Override
            public void onScroll() {
                if (sortHeaderView != null && statusTopBar != null && stickyHeaderView != null) {
                    // The pinned sort bar appears once the in-list sort header reaches the bottom
                    // of the status and top bar, and hides again when scrolled back down.
                    if (sortHeaderView.getTop() <= statusTopBar.getHeight()) {
                        stickyHeaderView.setVisibility(View.VISIBLE);
                        isStickyVisible = true;
                    } else {
                        stickyHeaderView.setVisibility(View.GONE);
                        isStickyVisible = false;
                    }
                }
                updateTopBarAlpha();
            }
        });
        homeListView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadingMore");
                // Set before loadGoods so the request keeps the current pageIndex and skips the
                // spinner; finishRefresh clears it again.
                isLoadingMore = true;
                loadGoods();
            }
        });
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The raw position counts the two header rows; adjustPosition turns it into the
                // index used for goodsList.
                pos = shareManager.adjustPosition(pos, homeListView);
                Goods goods = goodsList.get(pos);
                // In view mode a tap opens the goods detail; in share mode it toggles the item's
                // selection instead.
                switch (listState) {
                    case VIEW:
                        AnalyticsReporter.reportClick(context, "XQ6B|25782");
                        shareManager.openGoodsDetail(goods, bizType);
                        break;
                    case SHARE:
                        toggleGoodsSelection(goods);
                        break;
                }
            }
        });
        goodsAdapter.setAddToShelfListener(new GoodsListAdapter.GoodsAddToShelfListener() {
            @Override
            public void onAddToShelfClicked(Goods goods, TextView view) {
                AnalyticsReporter.reportClick(context, "XQ6B|25783");
                shareManager.addToShelf(goods, view);
            }
        });
        goodsAdapter.setBuyListener(new GoodsListAdapter.GoodsBuyListener() {
            @Override
            public void onBuyClicked(Goods goods) {
                AnalyticsReporter.reportClick(context, "XQ6B|25784");
                // The goods object itself goes to CreateGroupBuyActivity as an intent extra.
                Intent intent = new Intent(context, CreateGroupBuyActivity.class);
                intent.putExtra("group_buy_goods", goods);
                startActivity(intent);
            }
        });
        goodsAdapter.setOnShareListener(new Callback2<Goods>() {
            @Override
            public void onResult(Goods goods) {
                AnalyticsReporter.reportClick(context, "XQ6B|25785");
                shareManager.shareGoods(goods, bizType);
            }
        });
    }

    /**
     * Binds the in-list sort bar, whose listeners do the loading: a checked radio resets the price
     * view, takes sortField from the config entry with the radio's index and loads page 1. The try
     * blocks catch a null config or a shorter field list, printing the trace and loading nothing.
     */
    private void initSortRadios() {
        sortRadioGroup = (RadioGroup) findViewById(R.id.rg_goods_list_header);
        sortRadio1 = (RadioButton) findViewById(R.id.rb_goods_list_header_rb1);
        sortRadio2 = (RadioButton) findViewById(R.id.rb_goods_list_header_rb2);
        sortRadio3 = (RadioButton) findViewById(R.id.rb_goods_list_header_rb3);
        sortPriceView = (SortTextView) findViewById(R.id.tv_goods_list_header_rb4);
        batchShareView = (TextView) findViewById(R.id.tv_goods_list_header_batch_share);
        sortRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors to the pinned twin only when it differs, which stops the listener pair
                // from recursing.
                if (stickyRadio1.isChecked() != isChecked) {
                    stickyRadio1.setChecked(isChecked);
                }
                if (isChecked) {
                    sortPriceView.reset();
                    Logger.log("条件1");
                    try {
                        sortField = goodsConfig.getFields().get(0).getSortFieldKey();
                        loadGoods();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sortRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (stickyRadio2.isChecked() != isChecked) {
                    stickyRadio2.setChecked(isChecked);
                }
                if (isChecked) {
                    sortPriceView.reset();
                    Logger.log("条件2");
                    try {
                        AnalyticsReporter.reportClick(context, "XQ6B|25791");
                        sortField = goodsConfig.getFields().get(1).getSortFieldKey();
                        loadGoods();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sortRadio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (stickyRadio3.isChecked() != isChecked) {
                    stickyRadio3.setChecked(isChecked);
                }
                if (isChecked) {
                    sortPriceView.reset();
                    Logger.log("条件3");
                    try {
                        AnalyticsReporter.reportClick(context, "XQ6B|25792");
                        sortField = goodsConfig.getFields().get(2).getSortFieldKey();
                        loadGoods();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sortPriceView.reset();
        sortPriceView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State newState) {
                if (stickyPriceView.getState() != newState) {
                    stickyPriceView.setState(newState);
                }
                // DEFAULT only clears sortOrder and loads nothing. ASC and DESC both use config
                // entry 3 as sortField with asc or desc order, and clear the radio group first so
                // no field radio stays checked alongside the price sort.
                switch (newState) {
                    case DEFAULT:
                        Logger.log("价格---");
                        sortOrder = "";
                        break;
                    case ASC:
                        sortRadioGroup.clearCheck();
                        Logger.log("价格↑");
                        try {
                            AnalyticsReporter.reportClick(context, "XQ6B|25793");
                            sortField = goodsConfig.getFields().get(3).getSortFieldKey();
                            sortOrder = "asc";
                            loadGoods();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DESC:
                        sortRadioGroup.clearCheck();
                        Logger.log("价格↓");
                        try {
                            AnalyticsReporter.reportClick(context, "XQ6B|25793");
                            sortField = goodsConfig.getFields().get(3).getSortFieldKey();
                            sortOrder = "desc";
                            loadGoods();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        batchShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShareMode();
            }
        });
        refreshTopDivider();
    }

    /**
     * Partners get neither the notice row nor its divider, and no click handlers; other users can
     * open the first loaded notice by its id or the full notice list.
     */
    private void initNotice() {
        ViewGroup noticeHeader = (ViewGroup) findViewById(R.id.layout_home_notice);
        View noticePadding = findViewById(R.id.v_home_divider_under_above_of_notice);
        noticeTitleView = (TextView) findViewById(R.id.tv_home_notice_title);
        if (UserRoleHelper.isPartnerRole(context)) {
            noticePadding.setVisibility(View.GONE);
            noticeHeader.setVisibility(View.GONE);
        } else {
            noticePadding.setVisibility(View.VISIBLE);
            noticeHeader.setVisibility(View.VISIBLE);
            noticeTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before any notice has loaded do nothing.
                    if (notices.size() > 0) {
                        Notice notice = notices.get(0);
                        if (notice != null) {
                            Intent intent = new Intent(context, NoticeContentActivity.class);
                            intent.putExtra("notice_id", notice.getId());
                            context.startActivity(intent);
                        }
                    }
                }
            });
            TextView moreView = (TextView) findViewById(R.id.tv_home_notice_more);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsReporter.reportClick(context, "XQ6B|25789");
                    Intent intent = new Intent(context, NoticeListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The initial load goes through the same refreshAll path as pull-to-refresh and role changes.
     */
    @Override
    protected void loadData() {
        refreshAll();
    }

    /**
     * Each time the tab becomes visible only the growth value is reloaded, not the whole page.
     */
    @Override
    protected void onVisibleToUser() {
        shareManager.loadGrowthValue();
    }

    /**
     * Routes a tapped channel view to the goods list activity with that channel's title and a
     * fixed business type key; a view outside the three groups opens nothing.
     */
    private class ChannelClickListener implements View.OnClickListener {
        private List<String> channelTitles;

        private ChannelClickListener(List<String> titles) {
            channelTitles = titles;
        }

        /**
         * Null when no titles arrived or the response had fewer titles than the index needs, so
         * the title extra is then null.
         */
        private String titleAt(int index) {
            if (channelTitles == null || index >= channelTitles.size()) {
                return null;
            }
            return channelTitles.get(index);
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            String title = null;
            String biz = null;
            // Picture 2 is grouped with channel 1 here, so channel 1 answers to two pictures and
            // each other channel to one.
            if (v.getId() == R.id.tv_home_channel_1_title || v.getId() == R.id.tv_home_channel_1_des || v.getId() == R.id.iv_home_channel_pic_1 || v.getId() == R.id.iv_home_channel_pic_2) {
                    AnalyticsReporter.reportClick(context, "XQ6B|25795");
                    intent = new Intent(context, ChoiceGoodsListActivity.class);
                    title = titleAt(0);
                    biz = "sec_kill";
            } else if (v.getId() == R.id.tv_home_channel_2_title || v.getId() == R.id.tv_home_channel_2_des || v.getId() == R.id.iv_home_channel_pic_3) {
                    AnalyticsReporter.reportClick(context, "XQ6B|25796");
                    intent = new Intent(context, ChoiceGoodsListActivity.class);
                    title = titleAt(1);
                    biz = "nine_nine";
            } else if (v.getId() == R.id.tv_home_channel_3_title || v.getId() == R.id.tv_home_channel_3_des || v.getId() == R.id.iv_home_channel_pic_4) {
                    AnalyticsReporter.reportClick(context, "XQ6B|25797");
                    intent = new Intent(context, ChoiceGoodsListActivity.class);
                    title = titleAt(2);
                    biz = "high_commission";
            }
            if (intent != null) {
                intent.putExtra("goods_title", title);
                intent.putExtra("goods_biz_type", biz);
                startActivity(intent);
            }
        }
    }

    /**
     * Caps the selection at nine: with nine picked, selecting another shows a toast, while
     * deselecting stays possible. The item's checked flag and its presence in selectedGoods are
     * flipped together, then the list and the count label are refreshed.
     */
    private void toggleGoodsSelection(Goods item) {
        if (selectedGoods.size() >= 9 && !item.isChecked()) {
            ToastUtils.showLongToastRes(context, R.string.goods_batch_share_selected_max_toast);
            return;
        }
        item.setChecked(!item.isChecked());
        // Membership is tested with contains, so it follows the equals of Goods.
        if (selectedGoods.contains(item)) {
            selectedGoods.remove(item);
        } else {
            selectedGoods.add(item);
        }
        goodsAdapter.notifyDataSetChanged();
        shareManager.showSelectedCount(selectedGoods, bottomSelectedView);
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }
}
