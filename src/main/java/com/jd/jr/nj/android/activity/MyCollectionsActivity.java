/*
 * Shows the user's followed goods as a paged list that can be sorted by price drop and filtered by
 * category, and lets the user either open a good or pick goods for a batch share. onCreate builds
 * the views, then loads the categories and the first page. Tab, category and reload events start
 * again from page 1, while scrolling appends the next page; the shared loadingMore flag and
 * pageIndex tell the two apart. A request serial drops replies from loads that a newer load has
 * replaced. The title action switches between VIEW and SHARE, which decides what a row tap does
 * and which bars are shown. Selection is capped at PAGE_SIZE.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.MyCollectionGoodsAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BatchShare;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.ClickUrl;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.JdGoodsCollection;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.FilterView;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-商品关注
 */
public class MyCollectionsActivity extends BaseActivity {
    /**
     * urlType values sent to queryPromotionUrl. handleClickUrl also compares against them to
     * choose between opening a web page and sharing a poster.
     */
    private static final String PROMOTION = "promotion";
    private static final String DETAIL_PAGE = "detailPage";
    /**
     * As categoryId, EMPTY means no category filter. It is also the key of the "全部" entry that
     * loadCategories prepends.
     */
    private static final String EMPTY = "";
    private static final String ALL_LABEL = "全部";
    /**
     * Serves both as the page size in each request and as the most goods that can be selected at
     * once.
     */
    private static final int PAGE_SIZE = 10;

    private Context context = this;
    private ListState listState = ListState.VIEW;
    /**
     * Backing list handed to the adapter in initListView, so it is changed in place and never
     * reassigned.
     */
    private List<JdGoodsCollection> goods = new ArrayList<>();
    /**
     * Holds the goods whose checked flag is true. clearChecked resets both the flags and this list
     * together.
     */
    private ArrayList<JdGoodsCollection> checkedGoods = new ArrayList<>();

    /**
     * Sent as isReduce. Tab 0 sets "N" and tab 1 sets "Y".
     */
    private String sortOrder = "N";
    private String categoryId = EMPTY;
    /**
     * Next page to request, starting at 1. onSuccess advances it only when a page brings rows.
     */
    private int pageIndex = 1;

    private ViewGroup filterLayout;
    private StateLayout stateLayout;
    private LoadMoreListView listView;
    private DropdownView categoryDropdown;
    private FilterView filterView;
    private MyCollectionGoodsAdapter adapter;
    private TextView actionText;
    private CheckBox selectAllCheckBox;
    /**
     * True while an append is in progress. onLoadMore sets it and finishLoading clears it once a
     * request ends, or loadCollections clears it when a load-more finds no network.
     */
    private boolean loadingMore;
    /**
     * Number of the latest collection request; responses of older requests are ignored.
     */
    private int requestSerial;
    private NjApiService apiService;

    /**
     * Flips between VIEW and SHARE, tells the adapter, then swaps the title text. VIEW shows the
     * filter bar and hides the bottom select/share bar; SHARE does the reverse.
     */
    private void toggleListState() {
        if (listState == ListState.VIEW) {
            listState = ListState.SHARE;
        } else {
            listState = ListState.VIEW;
        }
        adapter.setListState(listState);
        ViewGroup bottomBar = findViewById(R.id.layout_my_collections_bottom_bar);
        View bottomBarShadow = findViewById(R.id.v_my_collections_bottom_bar_shadow);
        switch (listState) {
            case VIEW:
                actionText.setText("批量分享");
                filterLayout.setVisibility(View.VISIBLE);
                bottomBarShadow.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                break;
            case SHARE:
                actionText.setText("取消");
                filterLayout.setVisibility(View.GONE);
                bottomBarShadow.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every state overlay, and ends the footer's load-more only when an append was running.
     */
    private void finishLoading() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    private void clearChecked() {
        for (JdGoodsCollection good : goods) {
            good.setChecked(false);
        }
        checkedGoods.clear();
    }

    /**
     * Equals min(goods.size(), PAGE_SIZE): 23 loaded gives 10, 4 loaded gives 4, and an empty list
     * gives 0.
     */
    private int getSelectableCount() {
        return goods.size() > PAGE_SIZE ? PAGE_SIZE : goods.size();
    }


    private void initBottomBar() {
        selectAllCheckBox = findViewById(R.id.cb_my_collections_bottom_check);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        TextView shareText = findViewById(R.id.tv_my_collections_bottom_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelected();
            }
        });
    }

    private void initListView() {
        listView = findViewById(R.id.lv_my_collections_list);
        adapter = new MyCollectionGoodsAdapter(context, goods);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.debug("onLoadingMore");
                // Setting the flag first makes loadCollections keep the current rows and pageIndex
                // and request the next page.
                loadingMore = true;
                loadCollections();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JdGoodsCollection good = goods.get(position);
                switch (listState) {
                    case VIEW:
                        openDetail(good);
                        break;
                    case SHARE:
                        toggleChecked(good);
                        break;
                    default:
                        break;
                }
            }
        });
        // The share button on a row goes to the promotion flow, whatever the list state.
        adapter.setOnShareListener(new Callback2<JdGoodsCollection>() {
            @Override
            public void onResult(JdGoodsCollection good) {
                openPromotion(good);
            }
        });
    }

    private void initTabsAndFilter() {
        filterLayout = findViewById(R.id.layout_my_collections_filter);
        TabLayout tabs = findViewById(R.id.tb_my_collections_tabs);
        categoryDropdown = findViewById(R.id.dv_my_collections_category);
        filterView = findViewById(R.id.fv_my_collections_category);
        tabs.addTab(tabs.newTab().setText("默认"), 0, true);
        tabs.addTab(tabs.newTab().setText("降价"), 1, false);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                filterView.collapse();
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab position to sortOrder. Any other position keeps the previous order.
                switch (tab.getPosition()) {
                    case 0:sortOrder = "N";break;
                    case 1:sortOrder = "Y";break;
                    default:break;
                }
                filterView.collapse();
                // Clearing the flag makes loadCollections a fresh reload from page 1, even if an
                // append was in progress.
                loadingMore = false;
                loadCollections();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //初始化
        categoryDropdown.setText("分类");
        filterView.setButtonBackground(R.drawable.xml_bg_tab2_category_btn);
        filterView.setButtonTextColor(R.color.xml_category_button_text_selector_red);
        filterView.bindDropdown(categoryDropdown);
        filterView.setOnCategoryItemClickListener(new FilterView.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(Category category) {
                // An empty key is the "全部" entry, so the dropdown goes back to its default "分类"
                // label.
                if (EMPTY.equals(category.getKey())) {
                    categoryDropdown.setText("分类");
                } else {
                    categoryDropdown.setText(category.getValue());
                }

                categoryId = category.getKey();
                loadingMore = false;
                loadCollections();
            }
        });
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_my_collections_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadCollections();
            }
        });
    }

    private void initTitleBar() {
        TitleBarHelper.setTitle(this, "商品关注", true);
        actionText = TitleBarHelper.getRightTextView(this);
        actionText.setTextColor(Color.parseColor("#666666"));
        actionText.setText("批量分享");
        // Stays hidden until onSuccess receives a non-empty page.
        actionText.setVisibility(View.INVISIBLE);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the category filter is open, a tap only closes it and leaves the list
                // state unchanged.
                if (filterView.isExpanded()) {
                    filterView.collapse();
                } else {
                    toggleListState();
                }
            }
        });
    }

    private void loadCategories() {
        apiService.listFollowProductCategories(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<Category>>(context) {
                    @Override
                    public void onSuccess(List<Category> categories) {
                        // With a null or empty reply, the filter view keeps whatever list it had.
                        if (categories == null || categories.isEmpty()) return;
                        // Built with an empty key so that choosing it clears the category filter
                        // in onCategorySelected.
                        Category all = new Category(EMPTY, ALL_LABEL, true);
                        List<Category> list = new ArrayList<>();
                        list.add(0, all);
                        list.addAll(categories);
                        filterView.setCategoryList(list);
                    }
                });
    }

    /**
     * Runs in two modes chosen by loadingMore: a fresh load resets the list and asks for page 1,
     * while an append keeps the rows and asks for pageIndex.
     */
    private void loadCollections() {
        // Offline, an append shows the footer error and clears the flag so a later reload starts
        // fresh; a fresh load shows the full-screen network error instead.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        // A fresh load drops the selection and rows, resets the footer, scrolls to the top and
        // shows the loading state before the request goes out.
        if (!loadingMore) {
            clearChecked();
            goods.clear();
            adapter.notifyDataSetChanged();
            updateSelectionCount();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
        Map<String, String> params = new HashMap<>();

        if (!loadingMore) {
            pageIndex = 1;
        }
        // A category with a null key would leave categoryId null, so it is reset to EMPTY before
        // it goes into the params.
        if (categoryId == null) {
            categoryId = EMPTY;
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + PAGE_SIZE);
        params.put("categoryId", categoryId);
        params.put("isReduce", sortOrder);

        // Each call takes a new number. For example, if the user switches tab while page 2 is
        // loading, the page-2 reply carries 3 while requestSerial is 4, so it is ignored.
        final int serial = ++requestSerial;
        apiService.listJdGoodsCollection(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<JdGoodsCollection>>(context) {
                    @Override
                    protected void hideLoading() {
                        // Only the latest request may hide the overlays. Otherwise an older reply
                        // ending would remove the loading state of the newer one.
                        if (serial == requestSerial) {
                            finishLoading();
                        }
                    }

                    // Left empty: loading here is shown through stateLayout and the list footer.
                    @Override
                    protected void onStart() {

                    }

                    @Override
                    protected void onSuccess(CommonData<JdGoodsCollection> data) {
                        if (serial != requestSerial) return;
                        if (data != null) {
                            int size = data.getSize();
                            listView.setTotalCount(size);
                            List<JdGoodsCollection> goodsCollections = data.getList();
                            if (goodsCollections != null && !goodsCollections.isEmpty()) {
                                // pageIndex moves on only when rows arrive, so after an empty page
                                // the next append asks for the same page again.
                                pageIndex++;
                                goods.addAll(goodsCollections);
                                adapter.notifyDataSetChanged();
                                updateSelectionCount();
                                actionText.setVisibility(View.VISIBLE);
                            }
                        }

                        // The empty state appears only when no rows are loaded at all, so an
                        // append that returns nothing keeps the existing list.
                        if (goods.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    private void loadData() {
        loadCategories();
        loadCollections();
    }

    /**
     * If fewer than the cap are checked, the selection is redone as the first getSelectableCount
     * goods; otherwise everything is unchecked. For example, with 15 goods and 3 checked, the
     * result is goods 0 to 9 checked, shown as 10/10.
     */
    private void toggleSelectAll() {
        if (checkedGoods.size() < getSelectableCount()) {
            clearChecked();
            for (int i = 0; i < getSelectableCount(); i++) {
                JdGoodsCollection good = goods.get(i);
                good.setChecked(true);
                checkedGoods.add(good);
            }
        } else {
            clearChecked();
        }
        adapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    /**
     * Labels the box "全选 count/max" and ticks it once count reaches max. With no goods, 0 < 0 is
     * false, so the box shows ticked as 0/0.
     */
    private void updateSelectionCount() {
        int count = checkedGoods.size();
        int max = getSelectableCount();
        if (count < max) {
            selectAllCheckBox.setChecked(false);
        } else {
            selectAllCheckBox.setChecked(true);
        }
        String text = "全选 "+count+"/"+max;
        selectAllCheckBox.setText(text);
    }

    private void initView() {
        initTitleBar();
        initTabsAndFilter();
        initStateLayout();
        initListView();
        initBottomBar();
    }

    /**
     * Sends the SKUs of the checked goods as a JSON array string under "skus", then opens the
     * share dialog built from the reply. Offline, it only shows a toast.
     */
    public void shareSelected() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToastRes(context, R.string.toast_network_not_available);
            return;
        }
        List<String> skus = new ArrayList<>();
        for (JdGoodsCollection good : checkedGoods) {
            if (good.isChecked()) {
                skus.add(good.getSku());
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(skus);
        Map<String, String> params = new HashMap<>();
        params.put("skus", json);
        // Shown in onStart and dismissed in hideLoading.
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        apiService.batchShareFollowProducts(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<BatchShare>(context) {
                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(BatchShare batchShare) {
                        if (batchShare != null) {
                            ShareUtils.showShareEntityDialog(MyCollectionsActivity.this, batchShare.convert2ShareEntity());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open category filter first, and leaves the activity only when the filter
        // is closed.
        if (filterView.isExpanded()) {
            filterView.collapse();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);
        // Must be created before initView and loadData, because the listeners and loaders use
        // apiService.
        apiService = RetrofitManager.getInstance().createApiService();
        initView();
        loadData();
    }

    /**
     * Unchecking is always allowed. Checking a new good is refused once the cap is reached: with
     * 10 of 10 checked, the tap shows "最多可选10个" and changes nothing.
     */
    private void toggleChecked(JdGoodsCollection good) {
        if (checkedGoods.size() >= getSelectableCount() && !good.isChecked()) {
            ToastUtils.showLongToast(context, "最多可选" + getSelectableCount() + "个");
            return;
        }
        good.setChecked(!good.isChecked());
        // Keeps checkedGoods in step with the flag that was just flipped.
        if (checkedGoods.contains(good)) {
            checkedGoods.remove(good);
        } else {
            checkedGoods.add(good);
        }
        adapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    public void openPromotion(JdGoodsCollection good) {
        handleClickUrl(good, PROMOTION);
    }

    public void openDetail(JdGoodsCollection good) {
        handleClickUrl(good, DETAIL_PAGE);
    }

    /**
     * Asks the server for the good's link of the given urlType and then either opens it or shares
     * it. A null good or an empty SKU returns silently; no network shows a toast.
     */
    private void handleClickUrl(final JdGoodsCollection good, final String urlType) {
        if (good == null) return;
        final String sku = good.getSku();
        if (TextUtils.isEmpty(sku)) return;
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToastRes(context, R.string.toast_network_not_available);
            return;
        }
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("sku", sku);
        params.put("urlType", urlType);
        apiService.queryPromotionUrl(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<ClickUrl>(context) {
                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(ClickUrl clickUrl) {
                        // A reply with no link shows a generic error toast and opens nothing.
                        if (clickUrl == null || TextUtils.isEmpty(clickUrl.getClickUrl())) {
                            ToastUtils.showLongToastRes(MyCollectionsActivity.this.context, R.string.toast_error);
                            return;
                        }
                        String url = clickUrl.getClickUrl();
                        // The share entity and the poster are both built from the same link and
                        // from the good's share fields.
                        ShareEntity entity = new ShareEntity();
                        entity.setUrl(url);
                        entity.setPicUrl(good.getSharePicUrl());
                        entity.setTitle(good.getShareTitle());
                        entity.setDescription(good.getShareContent());

                        Poster poster = new Poster();
                        poster.setShareUrl(url);
                        poster.setTitle(good.getShareTitle());
                        poster.setPic(good.getImgUrl());
                        poster.setGood_price(good.getPrice());
                        // The detail page opens in the web activity carrying the share entity and
                        // poster, while the promotion link goes straight to poster sharing.
                        if (DETAIL_PAGE.equals(urlType)) {
                            WebActivityExtra extra = new WebActivityExtra.Builder().shareEntity(entity).poster(poster).build();
                            LoginWebUtils.openWebActivity(MyCollectionsActivity.this.context, url, extra);
                        } else if (PROMOTION.equals(urlType)) {
                            ShareUtils.sharePoster(MyCollectionsActivity.this.context, entity, poster);
                        }
                    }
                });
    }
}
