/*
 * Shows a paged, sortable goods list for the title and bizType passed in the intent, with a share
 * mode in which up to nine goods can be picked and shared together. onCreate reads the extras,
 * builds the header, list and bottom bar, and then loads the sort config. When that config
 * arrives, it fills the sort labels and checks the first sort radio, and that radio's listener
 * starts the first loadGoods. Sorting, load-more and reload all go through loadGoods, which sends
 * pageIndex, PAGE_SIZE, bizType, sortField and sortOrder. Its observer clears the list on fresh
 * loads and appends later pages. listState decides whether tapping an item opens its details or
 * toggles it in selectedGoods.
 */
package com.jd.jr.nj.android.activity;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.GoodsListAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.HomeGoodsConfig;
import com.jd.jr.nj.android.bean.HomeGoodsSort;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.goodsshelf.GoodsShareHelper;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SortTextView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceGoodsListActivity extends BaseActivity {

    /**
     * Sent as pageSize on every goods request.
     */
    private static final int PAGE_SIZE = 10;

    private Context context = this;

    private NjApiService apiService;

    private LoadMoreListView listView;
    private StateLayout stateLayout;

    private GoodsListAdapter goodsAdapter;
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Goods picked in share mode. toggleSelection caps it at nine, and resetListView empties it on
     * every fresh load.
     */
    private ArrayList<Goods> selectedGoods = new ArrayList<>();

    /**
     * VIEW opens details when an item is tapped; SHARE toggles the item's selection instead.
     * toggleShareMode is the only place this value changes.
     */
    private ListState listState = ListState.VIEW;
    private GoodsShareHelper batchShareHelper;

    private ViewGroup bottomBar;
    private TextView selectedCountView;

    // 是否是上拉加载
    private boolean loadingMore;

    private int pageIndex = 1;

    private String title = "";
    private String bizType = "";

    private RadioButton sortRadio1;
    private RadioButton sortRadio2;
    private RadioButton sortRadio3;
    private SortTextView priceSortView;
    private TextView batchShareButton;

    private HomeGoodsConfig config;

    /**
     * Key of the chosen sort field, taken from config fields 0 to 3 by the radios and the price
     * view.
     */
    private String sortField = "";
    /**
     * Set to "asc" or "desc" by the price view and to "" when that view reports DEFAULT; the
     * radios leave it as it is.
     */
    private String sortOrder = "";

    private void toggleShareMode() {
        if (listState == ListState.VIEW) {
            listState = ListState.SHARE;
        } else {
            listState = ListState.VIEW;
        }

        // The adapter is told first so rows redraw for the new mode before the controls change.
        goodsAdapter.setListState(listState);

        switch (listState) {
            case VIEW:
                // Back in view mode the sort controls work again, and the button text returns to
                // the configured label.
                sortRadio1.setClickable(true);
                sortRadio2.setClickable(true);
                sortRadio3.setClickable(true);
                priceSortView.setClickable(true);

                batchShareButton.setText(getBatchShareText());
                bottomBar.setVisibility(View.GONE);
                break;
            case SHARE:
                // While sharing, the sort controls cannot be clicked; a reload through them would
                // run resetListView, which empties selectedGoods.
                sortRadio1.setClickable(false);
                sortRadio2.setClickable(false);
                sortRadio3.setClickable(false);
                priceSortView.setClickable(false);

                batchShareButton.setText(getString(R.string.goods_batch_share_cancel));
                bottomBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to "批量推广" when no config has arrived yet or when its name is empty.
     */
    private String getBatchShareText() {
        if (config == null) {
            return "批量推广";
        }

        String label = config.getBatchShareShowName();
        if (TextUtils.isEmpty(label)) {
            label = "批量推广";
        }

        return label;
    }

    private void initBottomBar() {
        bottomBar = (ViewGroup) findViewById(R.id.layout_choice_goods_list_bottom_bar);
        selectedCountView = (TextView) findViewById(R.id.tv_home_bottom_selected);
        TextView shareButton = (TextView) findViewById(R.id.tv_home_bottom_share);

        // Shows the starting count, which is zero because nothing has been selected yet.
        batchShareHelper.showSelectedCount(selectedGoods, selectedCountView);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsReporter.reportClickWithParams(context, "4Y85|25999", title);
                // Shares whatever is currently selected, together with this screen's bizType.
                batchShareHelper.batchShare(selectedGoods, bizType);
            }
        });
    }

    /**
     * 初始化界面HEADER
     */
    private void initHeader() {
        // Final so the price view's listener can clear the radio checks.
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_goods_list_header);
        sortRadio1 = (RadioButton) findViewById(R.id.rb_goods_list_header_rb1);
        sortRadio2 = (RadioButton) findViewById(R.id.rb_goods_list_header_rb2);
        sortRadio3 = (RadioButton) findViewById(R.id.rb_goods_list_header_rb3);
        priceSortView = (SortTextView) findViewById(R.id.tv_goods_list_header_rb4);
        batchShareButton = (TextView) findViewById(R.id.tv_goods_list_header_batch_share);

        sortRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the radio being checked reloads; the radio being unchecked also fires with
                // false and is ignored, so each switch loads once.
                if (isChecked) {
                    priceSortView.reset();
                    Logger.debug("条件1");

                    try {
                        // Field 0 belongs to this radio. If config is still null, or has too few
                        // fields, the exception is caught and no load happens; for example, with
                        // two fields, the third radio's get(2) throws and nothing is sent.
                        sortField = config.getFields().get(0).getSortFieldKey();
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
                if (isChecked) {
                    priceSortView.reset();
                    Logger.debug("条件2");

                    try {
                        AnalyticsReporter.reportClickWithParams(context, "4Y85|25992", title);
                        sortField = config.getFields().get(1).getSortFieldKey();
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
                if (isChecked) {
                    priceSortView.reset();
                    Logger.debug("条件3");

                    try {
                        AnalyticsReporter.reportClickWithParams(context, "4Y85|25993", title);
                        sortField = config.getFields().get(2).getSortFieldKey();
                        loadGoods();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        priceSortView.reset();
        priceSortView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State state) {
                switch (state) {
                    case DEFAULT:
                        Logger.debug("价格---");
                        // DEFAULT only clears the order and does not reload.
                        sortOrder = "";
                        break;
                    case ASC:
                        // Clearing the radios first means their false callbacks do nothing; the
                        // price field at index 3 then drives the query with an explicit order.
                        radioGroup.clearCheck();
                        Logger.debug("价格↑");

                        try {
                            AnalyticsReporter.reportClickWithParams(context, "4Y85|25994", title);
                            sortField = config.getFields().get(3).getSortFieldKey();
                            sortOrder = "asc";
                            loadGoods();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case DESC:
                        radioGroup.clearCheck();
                        Logger.debug("价格↓");

                        try {
                            AnalyticsReporter.reportClickWithParams(context, "4Y85|25994", title);
                            sortField = config.getFields().get(3).getSortFieldKey();
                            sortOrder = "desc";
                            loadGoods();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // For this role the batch share button and its divider are hidden, so share mode cannot be
        // entered.
        if (UserRoleHelper.isSubRoleForty(context)) {
            batchShareButton.setVisibility(View.GONE);
            findViewById(R.id.v_goods_list_header_vertical_divider_line).setVisibility(View.GONE);
        } else {
            batchShareButton.setVisibility(View.VISIBLE);
            batchShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleShareMode();
                }
            });
        }
    }

    private void initList() {
        listView = (LoadMoreListView) findViewById(R.id.lv_choice_goods_list);

        goodsAdapter = new GoodsListAdapter(context, goodsList);
        listView.setAdapter(goodsAdapter);

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.debug("onLoadingMore");
                loadingMore = true;
                loadGoods();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // batchShareHelper.adjustPosition turns the clicked list position into an index
                // into goodsList.
                Goods goods = goodsList.get(batchShareHelper.adjustPosition(position, listView));

                switch (listState) {
                    case VIEW:
                        AnalyticsReporter.reportClickWithParams(context, "4Y85|25995", title);
                        batchShareHelper.openGoodsDetail(goods, bizType);
                        break;
                    case SHARE:
                        // In share mode a tap selects or deselects the item instead of opening it.
                        toggleSelection(goods);
                        break;
                    default:
                        break;
                }

            }
        });

        goodsAdapter.setAddToShelfListener(new GoodsListAdapter.GoodsAddToShelfListener() {
            @Override
            public void onAddToShelfClicked(Goods goods, TextView shelfButton) {
                AnalyticsReporter.reportClickWithParams(context, "4Y85|25996", title);
                batchShareHelper.addToShelf(goods, shelfButton);
            }
        });

        goodsAdapter.setBuyListener(new GoodsListAdapter.GoodsBuyListener() {
            @Override
            public void onBuyClicked(Goods goods) {
                AnalyticsReporter.reportClickWithParams(context, "4Y85|25997", title);
                // The tapped goods is passed as the "group_buy_goods" extra to the group-buy
                // screen.
                Intent intent  = new Intent(context, CreateGroupBuyActivity.class);
                intent.putExtra("group_buy_goods", goods);
                startActivity(intent);
            }
        });

        goodsAdapter.setOnShareListener(new Callback2<Goods>() {
            @Override
            public void onResult(Goods goods) {
                AnalyticsReporter.reportClickWithParams(context, "4Y85|25998", title);
                batchShareHelper.shareGoods(goods, bizType);
            }
        });
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_choice_goods_list_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadGoods();
            }
        });
    }

    private void updateSortLabels() {
        if (config == null) {
            return;
        }

        batchShareButton.setText(getBatchShareText());
        batchShareButton.setText(getBatchShareText());

        // The fields fill the sort labels in order: indexes 0 to 2 go to the three radios and
        // index 3 to the price view.
        List<HomeGoodsSort> list = config.getFields();

        if (list == null) {
            return;
        }

        int size = list.size();

        // Each label is set only if config has that many fields; with three fields the price view
        // keeps its layout text.
        if (size > 0) {
            sortRadio1.setText(list.get(0).getSortFieldName());
        }

        if (size > 1) {
            sortRadio2.setText(list.get(1).getSortFieldName());
        }

        if (size > 2) {
            sortRadio3.setText(list.get(2).getSortFieldName());
        }

        if (size > 3) {
            priceSortView.setText(list.get(3).getSortFieldName());
        }
    }

    private void finishLoading() {
        stateLayout.showSuccess();

        // Called from the observer's hideLoading; clearing the flag here means later reloads are
        // fresh loads.
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * 恢复列表初始状态
     */
    private void resetListView() {
        // 如果不是上拉加载，刷新界面
        if (!loadingMore) {
            // Selections are dropped along with the goods they came from when a fresh list
            // replaces them.
            selectedGoods.clear();
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
    }

    private void loadConfigAndGoods() {
        // Goods are not loaded here directly; the config reply checks the first radio, and that
        // starts loadGoods. The growth value request runs alongside.
        loadSortConfig();
        batchShareHelper.loadGrowthValue();
    }

    /**
     * 获取精选商品列表
     */
    private void loadGoods() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                // The flag is cleared here, so a later reload from the state layout starts again
                // at page 1.
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        Map<String, String> params = new ArrayMap<>();
        if (!loadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + PAGE_SIZE);

        params.put("bizType", bizType);
        // An empty sortName or sort is still sent, which is the case until a sort field or order
        // has been chosen.
        params.put("sortName", sortField);
        params.put("sort", sortOrder);

        apiService.queryUnionGoods(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<Goods>>(context) {
                    /**
                     * 发起请求前的操作
                     */
                    @Override
                    protected void onStart() {
                        resetListView();
                    }

                    @Override
                    public void onSuccess(CommonData<Goods> data) {
                        if (data != null) {
                            listView.setTotalCount(data.getSize());
                            List<Goods> list = data.getList();
                            // pageIndex advances only on a non-empty page, so an empty reply
                            // leaves the next load-more on the same page.
                            if (list != null && list.size() > 0) {
                                pageIndex++;
                                goodsList.addAll(list);
                                goodsAdapter.notifyDataSetChanged();
                                // 更新分享提示个数
                                batchShareHelper.showSelectedCount(selectedGoods, selectedCountView);
                            }
                        }

                        if (goodsList.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        finishLoading();
                    }
                });
    }

    /**
     * Its onStart and hideLoading are left empty, so this request never clears the list or changes
     * the state layout.
     */
    private void loadSortConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("bizType", bizType);

        apiService.getHomeGoodsSortConfig(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<HomeGoodsConfig>(context) {
                    /**
                     * 发起请求前的操作
                     */
                    @Override
                    protected void onStart() {

                    }

                    @Override
                    protected void hideLoading() {

                    }

                    @Override
                    public void onSuccess(HomeGoodsConfig config) {
                        if (config == null) {
                            return;
                        }
                        // Stored before updateSortLabels and the radio check, since both read
                        // config. Checking an already checked radio fires no change event, so a
                        // second config reply would not reload on its own.
                        ChoiceGoodsListActivity.this.config = config;
                        updateSortLabels();
                        sortRadio1.setChecked(true);
                    }
                });
    }

    private void initData() {
        // The title and bizType come from the intent extras; they label the title bar and
        // analytics and are sent with every request.
        title = getIntent().getStringExtra("goods_title");
        bizType = getIntent().getStringExtra("goods_biz_type");

        apiService = RetrofitManager.getInstance().createApiService();
        // Created here because initBottomBar and the list listeners use it.
        batchShareHelper = new GoodsShareHelper(this);
    }

    private void initView() {
        TitleBarHelper.setTitle(this, title, true);
        initStateLayout();
        initHeader();
        initList();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_goods_list);
        initData();
        initView();
        // Runs after initData because it needs batchShareHelper.
        initBottomBar();
        loadConfigAndGoods();
    }

    private void toggleSelection(Goods goods) {
        // With nine already selected, tapping an unchecked item only shows a toast; tapping a
        // checked one still deselects it.
        if (selectedGoods.size() >= 9 && !goods.isChecked()) {
            ToastUtils.showLongToastRes(context, R.string.goods_batch_share_selected_max_toast);
            return;
        }

        // The goods' checked flag and its membership in selectedGoods are flipped together so the
        // row and the count stay in step.
        goods.setChecked(!goods.isChecked());

        if (selectedGoods.contains(goods)) {
            selectedGoods.remove(goods);
        } else {
            selectedGoods.add(goods);
        }

        goodsAdapter.notifyDataSetChanged();
        batchShareHelper.showSelectedCount(selectedGoods, selectedCountView);
    }
}
