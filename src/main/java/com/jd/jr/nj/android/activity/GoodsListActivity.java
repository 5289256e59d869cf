/*
 * Shows a paged, filterable list of goods that users reach from a banner, a category page or a
 * search. Intent extras set the starting filters, and the sort columns loaded from the server pick
 * the default sort, which also starts the first goods load. Search words, category ids, banner
 * filter, drawer filters and sort fields are all held in fields, and every loadGoods call builds
 * one query from them. A load either restarts at page 1 and clears the list, or appends the next
 * page when loadingMore is set. In batch-share mode, tapping a goods item adds it to a selection
 * of up to nine items instead of opening its detail.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.GoodsListAdapter;
import com.jd.jr.nj.android.adapter.SortFactorAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.GoodsBanner;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.bean.SortFactor;
import com.jd.jr.nj.android.goodsshelf.GoodsShareHelper;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SortTextView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.ArrowAnimator;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表页，显示来自轮播图、首页类别、搜索的商品列表
 *
 */
public class GoodsListActivity extends BaseActivity {

    /**
     * Sent as pageSize on every request, so a refresh asks for items 1 to 10 and the next
     * load-more asks for pageIndex 2.
     */
    private static final int PAGE_SIZE = 10;


    /**
     * 来源
     */
    private static final String SOURCE_TAG = "cun_xiang_hui";

    /**
     * 列表
     */
    private LoadMoreListView goodsListView;

    /**
     * 列表状态
     */
    private StateLayout stateLayout;

    /**
     * 特殊类别code
     */
    private String specialCategoryCode;
    /**
     * 第3个子类别id
     */
    private String thirdCategoryId;
    /**
     * 轮播图筛选条件
     */
    private String bannerFilter;
    /**
     * 商品适配器
     */
    private GoodsListAdapter goodsAdapter;
    /**
     * 商品列表
     */
    private List<Goods> goods = new ArrayList<>();
    /**
     * 已选择的商品列表
     */
    private ArrayList<Goods> selectedGoods = new ArrayList<>();
    /**
     * 默认排序下拉
     */
    private DropdownView defaultSortDropdown;
    /**
     * 默认排序备选列表
     */
    private ListView defaultSortList;
    /**
     * 默认排序因子列表
     */
    private List<SortFactor> sortFactors = new ArrayList<>();
    /**
     * 默认排序因子列表适配器
     */
    private SortFactorAdapter defaultSortAdapter;
    /**
     * 页号
     */
    private int pageIndex = 1;
    /**
     * 默认排序遮罩
     */
    private View defaultSortMask;
    /**
     * 是否展示排序面板
     */
    private boolean sortPanelShown;
    /**
     * 关键字
     */
    private String searchWords = "";
    /**
     * 排序字段名
     */
    private String sortName = "";
    /**
     * 确定是升序还是降序排列
     */
    private String sortOrder = "";
    /**
     * 是否为正在加载更多，上拉加载时设为true
     */
    private boolean loadingMore;
    /**
     * 搜索词
     */
    private TextView searchLabel;
    /**
     * 商品列表api
     */
    private NjApiService goodsApi;
    /**
     * 按价格排序
     */
    private SortTextView priceSortText;
    /**
     * 按销量排序
     */
    private SortTextView salesSortText;
    /**
     * 筛选
     */
    private TextView filterText;
    /**
     * 搜索框
     */
    private ClearSearchBox searchBox;
    /**
     * DrawerLayout
     */
    private DrawerLayout drawerLayout;
    /**
     * 归属过滤
     */
    private String ownerFilter = "";
    /**
     * 是否仅显示优惠券商品
     */
    private boolean couponOnly = false;
    /**
     * 列表状态（查看或批量分享）
     */
    private ListState listState = ListState.VIEW;
    /**
     * 显示已选商品数量
     */
    private TextView selectedCountText;
    /**
     * 批量推广
     */
    private TextView batchShareText;
    /**
     * 分享助手
     */
    private GoodsShareHelper shareHelper;
    /**
     * 上下文
     */
    private Context context = this;
    /**
     * 底部bar
     */
    private ViewGroup bottomBar;
    /**
     * 最低价格
     */
    private String minPrice = "";
    /**
     * 最高价格
     */
    private String maxPrice = "";

    /**
     * The order matters: readIntentExtras must run before initView, because initFilterDrawer reads
     * couponOnly and initTopBar reads thirdCategoryId. initView must come before loadSortFactors,
     * whose callback updates the dropdown and adapter and then calls loadGoods.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        shareHelper = new GoodsShareHelper(this);
        goodsApi = RetrofitManager.getInstance().createApiService();
        readIntentExtras();
        initView();
        loadSortFactors();
        shareHelper.loadGrowthValue();
    }

    /**
     * Receives new search words when this activity is reused. Category codes are cleared so the
     * search words alone replace category filtering, while the banner filter, the drawer filters
     * and the current sort stay in effect.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            AnalyticsReporter.reportEvent(context, "4HS3|26009");
            String searchWords = intent.getStringExtra("search_words");
            if (!TextUtils.isEmpty(searchWords)) {
                this.specialCategoryCode = "";
                this.thirdCategoryId = "";
                this.searchLabel.setText(searchWords);
                this.searchLabel.setVisibility(View.VISIBLE);
                this.searchBox.setHint("");
                this.searchWords = searchWords;
                loadGoods();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sort panel first, and only a second press leaves the page.
        if (sortPanelShown) {
            hideSortPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 读取intent extra，可能是从轮播图或者类别页面过来
     */
    private void readIntentExtras() {
        // Only a non-null banner filter is stored. A filter of "coupon", matched in any case such
        // as "COUPON", also turns on couponOnly, which later locks the coupon switch on.
        GoodsBanner goodsBanner = getIntent().getParcelableExtra("goods_banner");
        if (goodsBanner != null) {
            String filter = goodsBanner.getFilter();
            if (filter != null) {
                this.bannerFilter = filter;
                this.couponOnly = "coupon".equalsIgnoreCase(filter);
            }
        }

        // Either id may be null; loadGoods tests them with TextUtils.isEmpty, so null and "" both
        // leave the parameter out.
        specialCategoryCode = getIntent().getStringExtra("special_category_code");
        thirdCategoryId = getIntent().getStringExtra("third_category_id");
    }

    /**
     * 在搜索框中展示标签文字
     */
    private void showSearchWords(String searchWords) {
        // The hint is cleared while a label is shown; resetSearch puts it back when the label is
        // removed.
        searchLabel.setText(searchWords);
        searchLabel.setVisibility(View.VISIBLE);
        searchBox.setHint("");
    }

    /**
     * 清除搜索词
     */
    private void resetSearch() {
        searchLabel.setText("");
        searchLabel.setVisibility(View.GONE);
        searchBox.setHint("请输入您要搜索的商品");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The views are wired here in an order where later parts use fields set by earlier ones
        // only inside click listeners, so every field is assigned before any handler can run.
        initTopBar();
        initStateLayout();
        initGoodsList();
        initBottomBar();
        initDefaultSort();
        initSortTexts();
        initFilterDrawer();
    }

    /**
     * 初始化筛选抽屉
     */
    private void initFilterDrawer() {
        filterText = (TextView) findViewById(R.id.tv_tab3_filter);
        drawerLayout = (DrawerLayout) findViewById(R.id.layout_tab3_drawer_layout);
        final RelativeLayout rightDrawer = (RelativeLayout) findViewById(R.id.layout_tab3_right_drawer_layout);
        final Switch couponSwitch = (Switch) findViewById(R.id.switch_tab3_coupon);
        final Switch ownerSwitch = (Switch) findViewById(R.id.switch_tab3_jd_owner);
        final EditText minPriceInput = (EditText) findViewById(R.id.et_tab3_filter_min_price);
        final EditText maxPriceInput = (EditText) findViewById(R.id.et_tab3_filter_max_price);
        final TextView resetView = (TextView) findViewById(R.id.tv_tab3_filter_reset);
        final TextView okView = (TextView) findViewById(R.id.tv_tab3_filter_ok);
        // 如果仅仅是优惠券商品，则禁用开关
        if (couponOnly) {
            couponSwitch.setChecked(true);
            couponSwitch.setEnabled(false);
        }
        // 半透明蒙版
        drawerLayout.setScrimColor(getResources().getColor(R.color.translucent_black_50));
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportEvent(context, "4HS3|26008");

                // Opening the drawer first hides the sort panel, so the two never show at the same
                // time.
                if (drawerLayout.isDrawerOpen(rightDrawer)) {
                    drawerLayout.closeDrawer(rightDrawer);
                } else {
                    hideSortPanel();
                    drawerLayout.openDrawer(rightDrawer);
                }
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置
                if (couponSwitch.isEnabled()) {
                    // Reset only clears the form and the stored owner and price values; couponOnly
                    // keeps its old value and the list is not reloaded until OK is tapped.
                    couponSwitch.setChecked(false);
                }
                ownerSwitch.setChecked(false);
                minPriceInput.setText("");
                maxPriceInput.setText("");
                ownerFilter = "";
                minPrice = "";
                maxPrice = "";
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定
                couponOnly = couponSwitch.isChecked();
                // A checked owner switch sends owner "g", otherwise an empty string; both values
                // are always put in the query.
                if (ownerSwitch.isChecked()) {
                    ownerFilter = "g";
                } else {
                    ownerFilter = "";
                }
                // The price texts are stored verbatim without parsing, so empty or partial input
                // goes straight into fromPrice and toPrice.
                minPrice = minPriceInput.getText().toString();
                maxPrice = maxPriceInput.getText().toString();
                drawerLayout.closeDrawer(rightDrawer);
                // loadingMore is false here, so this reload restarts at page 1 and clears the
                // current list and selection.
                loadGoods();
            }
        });
    }

    /**
     * 初始化顶部
     */
    private void initTopBar() {
        LinearLayout backView = (LinearLayout) findViewById(R.id.layout_top_bar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        searchBox = (ClearSearchBox) findViewById(R.id.et_tab3_search);
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the box never runs its own handling;
                // each finger lift opens SearchActivity and passes the current label text, which
                // is trimmed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_source", "goods");
                    intent.putExtra("search_words_exist", searchLabel.getText().toString().trim());
                    startActivity(intent);
                }
                return true;
            }
        });
        searchLabel = (TextView) findViewById(R.id.tv_tab3_search_label);
        // A category name becomes the label only when a third category id arrived. If search words
        // are also present, the next block overwrites the label, and both the key and
        // third_class_id are sent.
        String categoryName = getIntent().getStringExtra("third_category_name");
        if (!TextUtils.isEmpty(thirdCategoryId)) {
            showSearchWords(categoryName);
        }
        String searchWords = getIntent().getStringExtra("search_words");
        if (!TextUtils.isEmpty(searchWords)) {
            showSearchWords(searchWords);
            this.searchWords = searchWords;
        }
        // Tapping the label removes the search words and third category and reloads.
        // specialCategoryCode and the banner filter stay, so the list falls back to those filters.
        searchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
                thirdCategoryId = "";
                GoodsListActivity.this.searchWords = "";
                loadGoods();
            }
        });
        batchShareText = (TextView) findViewById(R.id.tv_tab3_batch_share);
        // For the role this check tests, the button is hidden and never gets a listener, so that
        // user can never enter share mode.
        if (UserRoleHelper.isSubRoleForty(context)) {
            batchShareText.setVisibility(View.GONE);
        } else {
            batchShareText.setVisibility(View.VISIBLE);
            batchShareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsReporter.reportEvent(context, "4HS3|26001");
                    toggleBatchShare();
                }
            });
        }
    }

    /**
     * 切换查看与批量分享状态
     */
    private void toggleBatchShare() {
        // There are only two states, so each call flips between viewing and batch sharing, and the
        // adapter gets the new state before the views are rearranged.
        if (listState == ListState.VIEW) {
            listState = ListState.SHARE;
        } else {
            listState = ListState.VIEW;
        }
        goodsAdapter.setListState(listState);
        ViewGroup shareBar = (ViewGroup) findViewById(R.id.layout_tab3_bottom_bar);
        View shadow = findViewById(R.id.v_tab3_goods_bottom_bar_shadow);
        switch (listState) {
            case VIEW: {
                searchLabel.setClickable(true);
                defaultSortDropdown.setClickable(true);
                priceSortText.setClickable(true);
                salesSortText.setClickable(true);
                filterText.setClickable(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                batchShareText.setText("批量推广");
                shadow.setVisibility(View.GONE);
                shareBar.setVisibility(View.GONE);
                break;
            }
            // Share mode closes the sort panel, disables search, sorting and filtering, and locks
            // the drawer closed, so the query cannot change while items are being picked. VIEW
            // mode undoes each of these steps.
            case SHARE: {
                hideSortPanel();
                searchLabel.setClickable(false);
                defaultSortDropdown.setClickable(false);
                priceSortText.setClickable(false);
                salesSortText.setClickable(false);
                filterText.setClickable(false);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                batchShareText.setText(getString(R.string.goods_batch_share_cancel));
                shadow.setVisibility(View.VISIBLE);
                shareBar.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 初始化列表状态
     */
    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_tab3_goods_list_state);
        // Retry from an error or empty view calls loadGoods again with the current filters and
        // sort.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadGoods();
            }
        });
    }

    /**
     * 初始化商品列表
     */
    private void initGoodsList() {
        goodsListView = (LoadMoreListView) findViewById(R.id.lv_tab3_goods_list);
        goodsAdapter = new GoodsListAdapter(context, goods);
        goodsListView.setAdapter(goodsAdapter);

        // Setting loadingMore before loadGoods keeps the current pageIndex and stops resetList
        // from clearing the items already shown.
        goodsListView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadingMore");
                loadingMore = true;
                loadGoods();
            }
        });

        // 商品项点击事件
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same list, so a click position indexes it
                // directly.
                Goods goods = GoodsListActivity.this.goods.get(position);
                switch (listState) {
                    // 查看
                    case VIEW: {
                        shareHelper.openGoodsDetail(goods, SOURCE_TAG);
                        break;
                    }
                    // 分享
                    case SHARE: {
                        toggleGoodsSelected(goods);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        goodsAdapter.setAddToShelfListener(new GoodsListAdapter.GoodsAddToShelfListener() {
            @Override
            public void onAddToShelfClicked(Goods goods, TextView addToView) {
                AnalyticsReporter.reportEvent(context, "4HS3|26002");
                shareHelper.addToShelf(goods, addToView);
            }
        });

        goodsAdapter.setBuyListener(new GoodsListAdapter.GoodsBuyListener() {
            @Override
            public void onBuyClicked(Goods goods) {
                AnalyticsReporter.reportEvent(context, "4HS3|26003");
                Intent intent = new Intent(context, CreateGroupBuyActivity.class);
                intent.putExtra("group_buy_goods", goods);
                startActivity(intent);
            }
        });

        goodsAdapter.setOnShareListener(new Callback2<Goods>() {
            @Override
            public void onResult(Goods goods) {
                AnalyticsReporter.reportEvent(context, "4HS3|26004");
                shareHelper.shareGoods(goods, SOURCE_TAG);
            }
        });
    }

    /**
     * 切换已选商品
     */
    private void toggleGoodsSelected(Goods goods) {
        // The cap is nine. With nine selected, tapping an unchecked item only shows a toast, while
        // tapping a checked item unchecks it and leaves eight.
        if (selectedGoods.size() >= 9 && !goods.isChecked()) {
            ToastUtils.showToastRes(context, R.string.goods_batch_share_selected_max_toast);
        } else {
            // The checked flag lives on the Goods object, so the adapter can show the mark; the
            // selectedGoods list keeps the order in which items were picked.
            goods.setChecked(!goods.isChecked());
            if (selectedGoods.contains(goods)) {
                selectedGoods.remove(goods);
            } else {
                selectedGoods.add(goods);
            }
            goodsAdapter.notifyDataSetChanged();
            shareHelper.showSelectedCount(selectedGoods, selectedCountText);
        }
    }

    /**
     * 初始化底部bar
     */
    private void initBottomBar() {
        bottomBar = (ViewGroup) findViewById(R.id.layout_choice_goods_list_bottom_bar);
        selectedCountText = (TextView) findViewById(R.id.tv_home_bottom_selected);
        TextView shareView = (TextView) findViewById(R.id.tv_home_bottom_share);
        // Shows the starting count for the empty selection; the same helper call runs again after
        // every toggle and page load.
        shareHelper.showSelectedCount(selectedGoods, selectedCountText);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.batchShare(selectedGoods, SOURCE_TAG);
            }
        });
    }

    /**
     * 初始化默认排序下拉及相关逻辑
     */
    private void initDefaultSort() {

        defaultSortDropdown = (DropdownView) findViewById(R.id.dv_tab3_default_sort);
        defaultSortList = (ListView) findViewById(R.id.lv_tb3_default_sort_factor);
        defaultSortMask = findViewById(R.id.v_tab3_default_sort_mask);
        defaultSortAdapter = new SortFactorAdapter(context, sortFactors);

        defaultSortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A factor from the dropdown replaces any price or sales sort, so both toggles go
                // back to neutral before the factor sets sortName and sortOrder and reloads at
                // once.
                priceSortText.reset();
                salesSortText.reset();
                SortFactor sortFactor = sortFactors.get(position);
                selectSortFactor(sortFactor, true);
            }
        });

        defaultSortDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsReporter.reportEvent(context, "4HS3|26005");

                if (sortPanelShown) {
                    hideSortPanel();
                } else {
                    showSortPanel();
                }
            }
        });

        defaultSortMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortPanel();
            }
        });

        // The adapter holds the sortFactors list that loadSortFactors fills later, and
        // selectSortFactor notifies it after each change.
        defaultSortList.setAdapter(defaultSortAdapter);
    }

    /**
     * 初始化排序项及其相关逻辑
     */
    private void initSortTexts() {

        priceSortText = (SortTextView) findViewById(R.id.tv_tab3_sort_by_price);
        salesSortText = (SortTextView) findViewById(R.id.tv_tab3_sort_by_sales);

        priceSortText.setDrawablePosition(SortTextView.Position.RIGHT);
        salesSortText.setDrawablePosition(SortTextView.Position.RIGHT);
        // 当价格排序时
        priceSortText.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State state) {
                AnalyticsReporter.reportEvent(context, "4HS3|26006");

                // The DEFAULT state only logs and does not reload, so the previous query's sort
                // fields stay in place until another sort is chosen.
                switch (state) {
                    case DEFAULT: {
                        Logger.log("价格-默认");
                        break;
                    }
                    case DESC: {
                        Logger.log("价格-降序");
                        // applyDefaultSort must come first: selectSortFactor overwrites sortName
                        // and sortOrder with the first factor's values, and the lines after it
                        // replace them with the price field and direction.
                        applyDefaultSort();
                        salesSortText.reset();
                        sortName = "wlPrice";
                        setSortDesc();
                        loadGoods();
                        break;
                    }
                    case ASC: {
                        Logger.log("价格-升序");
                        applyDefaultSort();
                        salesSortText.reset();
                        sortName = "wlPrice";
                        setSortAsc();
                        loadGoods();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
        // 当销量排序时
        salesSortText.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State state) {
                AnalyticsReporter.reportEvent(context, "4HS3|26007");

                switch (state) {
                    case DEFAULT: {
                        Logger.log("销量-默认");
                        break;
                    }
                    case DESC: {
                        Logger.log("销量-降序");
                        // The same order as for price: the first factor resets the dropdown text
                        // and the fields, and then the sales field and direction replace the
                        // factor's values before loading.
                        applyDefaultSort();
                        priceSortText.reset();
                        sortName = "inOrderCount30Days";
                        setSortDesc();
                        loadGoods();
                        break;
                    }
                    case ASC: {
                        Logger.log("销量-升序");
                        applyDefaultSort();
                        priceSortText.reset();
                        sortName = "inOrderCount30Days";
                        setSortAsc();
                        loadGoods();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    private void setSortDesc() {
        sortOrder = "desc";
    }

    private void setSortAsc() {
        sortOrder = "asc";
    }

    private void clearSortOrder() {
        sortOrder = "";
    }

    /**
     * Takes the factor's own sort string as given, so a factor can carry any order value the
     * server returns.
     */
    private void setSortOrder(String order) {
        sortOrder = order;
    }

    /**
     * 展示排序项目
     */
    private void showSortPanel() {
        // The guard makes repeated calls do nothing, which keeps sortPanelShown matched to the
        // mask and the dropdown state.
        if (sortPanelShown) {
            return;
        }
        defaultSortMask.setVisibility(View.VISIBLE);
        defaultSortDropdown.expand();
        ArrowAnimator.expand(defaultSortList);
        sortPanelShown = true;
    }

    /**
     * 隐藏排序项目
     */
    private void hideSortPanel() {
        // hideSortPanel is called from many places, such as the drawer, share mode and factor
        // selection, so the early return keeps the collapse animation from running on a closed
        // panel.
        if (!sortPanelShown) {
            return;
        }
        defaultSortMask.setVisibility(View.GONE);
        defaultSortDropdown.collapse();
        ArrowAnimator.collapse(defaultSortList);
        sortPanelShown = false;
    }

    /**
     * 加载结束后隐藏状态视图，并结束加载更多
     */
    private void onLoadSuccess() {
        // Runs from the observer's hideLoading hook. It hides the state views and, for a
        // load-more, ends the footer and clears loadingMore so the next refresh starts at page 1.
        stateLayout.hideAll();
        if (loadingMore) {
            goodsListView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * 重新进入加载状态
     */
    private void resetList() {
        // 如果是刷新重置，则清空列表，列表回滚至顶部，显示loading
        if (!loadingMore) {
            // A refresh drops the selection together with the items, because the selected Goods
            // objects belong to the list being replaced.
            selectedGoods.clear();
            goods.clear();
            goodsAdapter.notifyDataSetChanged();
            goodsListView.resetLoadMore();
            // Scrolls back to the top so the first page of the new query is shown from its start.
            goodsListView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
    }

    /**
     * 加载商品列表
     */
    private void loadGoods() {
        // When offline, a load-more shows the footer error and clears loadingMore so the next
        // scroll can try again. A refresh shows the network error view, whose reload listener
        // calls loadGoods, and the old items stay untouched.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                goodsListView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }
        // 查询参数
        Map<String, String> querys = new HashMap<>();
        // Search, coupon, category and banner parameters are sent only when set. The sort, owner
        // and price parameters are always sent, even as empty strings.
        if (!TextUtils.isEmpty(searchWords)) {
            querys.put("key", searchWords);
        }
        if (couponOnly) {
            querys.put("hasCoupon", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(specialCategoryCode)) {
            querys.put("specialClassCode", specialCategoryCode);
        }
        if (!TextUtils.isEmpty(thirdCategoryId)) {
            querys.put("third_class_id", thirdCategoryId);
        }
        if (!TextUtils.isEmpty(bannerFilter)) {
            querys.put("filter", bannerFilter);
        }
        querys.put("sortName", sortName);
        querys.put("sort", sortOrder);
        querys.put("owner", ownerFilter);
        querys.put("fromPrice", minPrice);
        querys.put("toPrice", maxPrice);
        // A refresh resets the page index to 1. After a successful first page it becomes 2, so the
        // next load-more asks for page 2.
        if (!loadingMore) {
            pageIndex = 1;
        }
        querys.put("pageIndex", "" + pageIndex);
        querys.put("pageSize", "" + PAGE_SIZE);
        // The observer ties the request to this page: onStart calls resetList, hideLoading calls
        // onLoadSuccess, and onSuccess appends the returned page.
        goodsApi.listJdUnionGoods(querys).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<CommonData<Goods>>(context) {
            @Override
            protected void hideLoading() {
                onLoadSuccess();
            }

            @Override
            protected void onStart() {
                resetList();
            }

            @Override
            protected void onSuccess(CommonData<Goods> data) {
                if (data != null) {
                    // The server's size value goes to the list view as its total count on every
                    // response, including load-more pages.
                    goodsListView.setTotalCount(data.getSize());
                    List<Goods> list = data.getList();
                    // pageIndex only advances when a page has items, so an empty page leaves the
                    // index where it was and the same page is asked for again.
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        goods.addAll(list);
                        goodsAdapter.notifyDataSetChanged();
                        shareHelper.showSelectedCount(selectedGoods, selectedCountText);
                    }
                }
                // Checked after appending, so an empty load-more page never shows the empty view
                // while earlier items remain.
                if (goods.isEmpty()) {
                    stateLayout.showEmpty();
                }
            }
        });
    }

    /**
     * 获取可选的排序项目列表
     */
    private void loadSortFactors() {
        // The sort column request takes no parameters, so an empty map is sent.
        HashMap<String, String> querys = new HashMap<>();
        goodsApi.listSortColumns(querys).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<CommonData<SortFactor>>(context) {
            @Override
            protected void onSuccess(CommonData<SortFactor> data) {
                if (data != null) {
                    List<SortFactor> list = data.getList();
                    // The first returned factor becomes the default and triggers the first goods
                    // load. This callback is the only place onCreate leads to loadGoods, so an
                    // empty factor list means no initial load.
                    if (list != null && !list.isEmpty()) {
                        sortFactors.addAll(list);
                        SortFactor defaultFactor = sortFactors.get(0);
                        selectSortFactor(defaultFactor, true);
                    }
                }
            }
        });
    }

    /**
     * 选中第一个默认排序因子，不立即加载
     */
    private void applyDefaultSort() {
        // Only marks the first factor and copies its fields; the caller sets its own sort fields
        // afterwards and then loads.
        if (sortFactors != null && sortFactors.size() > 0) {
            selectSortFactor(sortFactors.get(0), false);
        }
    }

    /**
     * Unchecks every factor, checks the chosen one, shows its name, closes the panel and copies
     * its code and sort into the query fields. When loadNow is true it reloads from page 1.
     */
    private void selectSortFactor(SortFactor sortFactor, boolean loadNow) {
        for (SortFactor sf : sortFactors) {
            sf.setChecked(false);
        }
        sortFactor.setChecked(true);
        defaultSortDropdown.setText(sortFactor.getShowName());
        defaultSortAdapter.notifyDataSetChanged();
        hideSortPanel();
        sortName = sortFactor.getCode();
        setSortOrder(sortFactor.getSort());
        if (loadNow) {
            loadGoods();
        }
    }

}
