/*
 * Shows promotion fees as a paged list of commission details. The list is filtered by a month
 * chosen from a horizontal strip and by two dependent category levels, both picked from one shared
 * grid panel. Opening the screen and every reload fire three independent requests: the title-bar
 * link text, the month list and the category tree. A non-empty month list selects its first month,
 * which starts the first details request. The category response only preselects the first
 * level-one and level-two entries without loading, so their keys apply from the next details
 * request. Each filter change restarts at page 1, scrolling to the end appends the next page, and
 * a sequence number drops responses from superseded requests.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CategoryGridAdapter;
import com.jd.jr.nj.android.adapter.ProductLibAdapter;
import com.jd.jr.nj.android.adapter.PromotionExpenseMonthAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommissionCategory;
import com.jd.jr.nj.android.bean.CommissionDetail;
import com.jd.jr.nj.android.bean.CommissionMonthly;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.PaidDetailSort;
import com.jd.jr.nj.android.listener.IntCallback;
import com.jd.jr.nj.android.ui.view.CenterLayoutManager;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SpaceItemDecoration;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ArrowAnimator;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:推广费用
 */
public class PromotionExpenseActivity extends BaseActivity {

    /**
     * Set to this in the constructor, and used as the Context for adapters, requests and intents.
     */
    private Context context;
    private NjApiService apiService;

    private StateLayout stateLayout;
    private DropdownView cat1Dropdown, cat2Dropdown;
    private LoadMoreListView productListView;
    private PromotionExpenseMonthAdapter monthAdapter;
    private CategoryGridAdapter classifyAdapter;
    private ProductLibAdapter productAdapter;
    private View classifyMask;
    private GridView classifyGrid;
    private RecyclerView monthRecycler;
    /**
     * Backing list of monthAdapter. Each non-empty month response replaces its contents in place,
     * so the adapter keeps the same list object.
     */
    private List<CommissionMonthly> months;
    /**
     * Category tree from the server: each entry pairs one level-one Category with its level-two
     * list, and cat1List and cat2List are derived from it.
     */
    private List<CommissionCategory> commissionCategories;
    /**
     * Items currently shown in the shared grid. Each dropdown tap refills it from cat1List or
     * cat2List, so the grid shows one level at a time.
     */
    private List<Category> classifyItems;
    private List<Category> cat1List, cat2List;
    private List<CommissionDetail> details;
    /**
     * cat1Open and cat2Open track which panel is showing; a panel is only opened while the other
     * is closed, so both are never true at once. loadingMore marks the details request in flight
     * as an appended page rather than a fresh first page.
     */
    private boolean cat1Open, cat2Open, loadingMore;
    /**
     * Empty keys mean no filter, because loadDetails leaves cat1 or cat2 out of the request;
     * selectedMonth is always sent.
     */
    private String selectedMonth, cat1Key, cat2Key;
    /**
     * 1-based number of the next details page to request. A fresh load resets it to 1, and each
     * non-empty page advances it.
     */
    private int pageIndex;
    // Number of the latest details request; a response from an older request is ignored.
    private int requestSeq;
    private TextView titleActionView;

    /**
     * Fields are set here, before onCreate, so the adapters wrap these same list objects and the
     * first requests start with empty keys and page 1.
     */
    public PromotionExpenseActivity() {
        context = this;
        months = new ArrayList<>();
        commissionCategories = new ArrayList<>();
        classifyItems = new ArrayList<>();
        cat1List = new ArrayList<>();
        cat2List = new ArrayList<>();
        details = new ArrayList<>();
        cat1Key = "";
        cat2Key = "";
        selectedMonth = "";
        pageIndex = 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_expense);

        apiService = RetrofitManager.getInstance().createApiService();

        // Views and adapters must exist before loadAll, since the response callbacks write
        // straight into them.
        initView();
        loadAll();
    }

    private void initView() {
        initTitleBar();
        initDropdowns();
        initStateLayout();
        initMonthList();
        initProductList();
    }

    private void initTitleBar() {
        TitleBarHelper.setTitle(this, "推广费用", true);

        // The right-hand action stays hidden until loadSortTitle gets a result, and then opens
        // PaidDetailActivity.
        titleActionView = TitleBarHelper.getRightTextView(this);
        titleActionView.setVisibility(View.GONE);
        titleActionView.setTextColor(getResources().getColor(R.color.colorPrimary));

        titleActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PaidDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_promotion_expense_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadAll();
            }
        });
    }

    private void initDropdowns() {
        cat1Dropdown = findViewById(R.id.dv_promotion_expense_c1);
        cat2Dropdown = findViewById(R.id.dv_promotion_expense_c2);
        cat1Dropdown.setText("全部");
        cat2Dropdown.setText("全部");

        classifyGrid = findViewById(R.id.gv_promotion_expense_classify);
        classifyMask = findViewById(R.id.v_promotion_expense_classify_mask);
        classifyAdapter = new CategoryGridAdapter(context, classifyItems);
        classifyAdapter.setBackgroundRes(R.drawable.xml_bg_tab2_category_btn);
        classifyAdapter.setTextColorRes(R.color.xml_category_button_text_selector_red);
        // The grid serves both levels, so a tapped item is routed by whichever panel flag is set;
        // with neither open the tap is ignored.
        classifyAdapter.setOnClickListener(new Category.OnClickListener() {
            @Override
            public void onClick(Category category) {
                if (cat1Open) {
                    selectCat1(category, true);
                } else if (cat2Open) {
                    selectCat2(category, true);
                }
            }
        });
        classifyGrid.setAdapter(classifyAdapter);

        // Refills the grid with level-one items first. If the level-two panel is open, this tap
        // only closes it and a second tap is needed to open level one; otherwise it toggles the
        // level-one panel.
        cat1Dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyItems.clear();
                classifyItems.addAll(cat1List);
                classifyAdapter.notifyDataSetChanged();
                if (cat2Open) {
                    hideCat2Panel();
                } else {
                    if (cat1Open) {
                        hideCat1Panel();
                    } else {
                        showCat1Panel();
                    }
                }
            }
        });

        // Mirror of the level-one handler: it loads level-two items, then closes an open level-one
        // panel if there is one, or else toggles its own panel.
        cat2Dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyItems.clear();
                classifyItems.addAll(cat2List);
                classifyAdapter.notifyDataSetChanged();
                if (cat1Open) {
                    hideCat1Panel();
                } else {
                    if (cat2Open) {
                        hideCat2Panel();
                    } else {
                        showCat2Panel();
                    }
                }
            }
        });

        // Tapping the mask closes whichever panel is open, since the hide methods return early for
        // a closed panel.
        classifyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCat1Panel();
                hideCat2Panel();
            }
        });
    }

    private void initMonthList() {
        monthRecycler = findViewById(R.id.rv_promotion_expense_month);

        CenterLayoutManager monthLayoutManager = new CenterLayoutManager(context);
        monthLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        monthRecycler.setLayoutManager(monthLayoutManager);

        // Both the left and right decoration keys get 5dp converted to pixels for the current
        // display density.
        HashMap<String, Integer> itemSpaceMap = new HashMap<>();
        int sideSpace = DensityUtils.dpToPx(context, 5.0F);
        itemSpaceMap.put("left_decoration", sideSpace);
        itemSpaceMap.put("right_decoration", sideSpace);
        monthRecycler.addItemDecoration(new SpaceItemDecoration(itemSpaceMap));

        monthAdapter = new PromotionExpenseMonthAdapter(context, months);
        monthAdapter.setOnMonthClickListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                hideCat1Panel();
                hideCat2Panel();

                monthRecycler.smoothScrollToPosition(position);

                // The position is used as an index into months, the same list the adapter was
                // built with.
                CommissionMonthly month = months.get(position);
                selectMonth(month);
            }
        });
        monthRecycler.setAdapter(monthAdapter);
    }

    private void initProductList() {
        productListView = findViewById(R.id.lv_promotion_expense_product_lib);

        productAdapter = new ProductLibAdapter(context, details);
        productListView.setAdapter(productAdapter);

        // Reaching the end of the list requests the next page; the flag makes loadDetails keep
        // pageIndex and append rows instead of clearing them.
        productListView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadingMore = true;

                loadDetails();
            }
        });
    }

    /**
     * Marks only the given month as checked, stores its date as the month parameter and starts a
     * fresh page-1 load with the current category keys.
     */
    private void selectMonth(CommissionMonthly month) {
        for (CommissionMonthly m : months) {
            m.setChecked(false);
        }
        month.setChecked(true);
        selectedMonth = month.getDate();
        monthAdapter.notifyDataSetChanged();

        loadingMore = false;
        loadDetails();
    }

    /**
     * Adds one level-one entry per tree node in server order, so index 0 is the first node's level
     * one.
     */
    private void buildCat1List() {
        cat1List.clear();
        for (CommissionCategory commCategory : commissionCategories) {
            Category category = commCategory.getCat1();
            cat1List.add(category);
        }
    }

    /**
     * Copies the level-two list of the first node whose level one equals cat1 (by equals, not
     * identity); with no match cat2List stays empty. Example: for the tree [A:[a1,a2], B:[]] and
     * cat1 B, the result is an empty list.
     */
    private void updateCat2List(Category cat1) {
        cat2List.clear();
        for (CommissionCategory commCategory : commissionCategories) {
            Category category = commCategory.getCat1();
            if (cat1.equals(category)) {
                List<Category> list = commCategory.getCat2();
                cat2List.addAll(list);
                break;
            }
        }
    }

    /**
     * Checks only cat1, updates its key and label, closes its panel, then rebuilds level two. The
     * first level-two entry is selected with reload false, so at most one details request follows.
     * With no level-two entries the second key is cleared and its label reset, so the request
     * carries cat1 only.
     */
    private void selectCat1(Category cat1, boolean reload) {
        for (Category category : cat1List) {
            category.setChecked(false);
        }
        cat1.setChecked(true);

        cat1Key = cat1.getKey();
        cat1Dropdown.setText(cat1.getValue());
        classifyAdapter.notifyDataSetChanged();
        hideCat1Panel();

        updateCat2List(cat1);
        if (cat2List.size() > 0) {
            selectCat2(cat2List.get(0), false);
        } else {
            cat2Key = "";
            cat2Dropdown.setText("全部");
        }

        // reload is false when the selection comes from the category response, so that
        // preselection fires no request.
        if (reload) {
            loadingMore = false;
            loadDetails();
        }
    }

    /**
     * Checks only cat2 among the current level-two items, updates its key and label and closes its
     * panel; reload decides whether a fresh page-1 load starts.
     */
    private void selectCat2(Category cat2, boolean reload) {
        for (Category category : cat2List) {
            category.setChecked(false);
        }
        cat2.setChecked(true);

        cat2Key = cat2.getKey();
        cat2Dropdown.setText(cat2.getValue());
        classifyAdapter.notifyDataSetChanged();
        hideCat2Panel();

        if (reload) {
            loadingMore = false;
            loadDetails();
        }
    }

    /**
     * The early return makes the call idempotent, so the expand only runs on a closed panel.
     */
    private void showCat1Panel() {
        if (cat1Open) {
            return;
        }
        classifyMask.setVisibility(View.VISIBLE);
        ArrowAnimator.expand(classifyGrid);
        cat1Dropdown.expand();
        cat1Open = true;
    }

    /**
     * Idempotent like showCat1Panel, so the mask and the month tap can close both panels without
     * checking which one is open.
     */
    private void hideCat1Panel() {
        if (!cat1Open) {
            return;
        }
        classifyMask.setVisibility(View.GONE);
        ArrowAnimator.collapse(classifyGrid);
        cat1Dropdown.collapse();
        cat1Open = false;
    }

    /**
     * Same steps as showCat1Panel for level two; both panels share the one mask and grid.
     */
    private void showCat2Panel() {
        if (cat2Open) {
            return;
        }
        classifyMask.setVisibility(View.VISIBLE);
        ArrowAnimator.expand(classifyGrid);
        cat2Dropdown.expand();
        cat2Open = true;
    }

    private void hideCat2Panel() {
        if (!cat2Open) {
            return;
        }
        classifyMask.setVisibility(View.GONE);
        ArrowAnimator.collapse(classifyGrid);
        cat2Dropdown.collapse();
        cat2Open = false;
    }

    /**
     * The three requests are independent and their callbacks may run in any order; only the month
     * response starts a details load.
     */
    private void loadAll() {
        loadSortTitle();
        loadMonths();
        loadCategories();
    }

    /**
     * When offline this is skipped without any error state, which leaves the action hidden.
     */
    private void loadSortTitle() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        apiService.getPaidDetailSort(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PaidDetailSort>(context, true) {
                    @Override
                    protected void onSuccess(PaidDetailSort paidDetailSort) {
                        // A null result keeps the action hidden, and an empty title falls back to
                        // the fixed default text.
                        if (paidDetailSort != null) {
                            String title = paidDetailSort.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                titleActionView.setText(title);
                            } else {
                                titleActionView.setText("明细");
                            }
                            titleActionView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Unlike the other loaders this has no network check, and it drives the whole screen's loading
     * state through onStart and hideLoading. A null or empty list keeps the previous months and
     * loads no details.
     */
    private void loadMonths() {
        apiService.getMonthlyCommissionSummary(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<CommissionMonthly>>(context) {
                    @Override
                    protected void onStart() {
                        stateLayout.showLoading();
                    }

                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    protected void onSuccess(CommonData<CommissionMonthly> commonData) {
                        if (commonData != null) {
                            List<CommissionMonthly> list = commonData.getList();
                            if (list != null && !list.isEmpty()) {
                                months.clear();
                                months.addAll(list);
                                CommissionMonthly month = months.get(0);
                                selectMonth(month);
                            }
                        }
                    }
                });
    }

    /**
     * A non-empty tree replaces the old one and preselects its first level-one entry and that
     * entry's first level-two entry without loading details. An empty or null tree changes
     * nothing.
     */
    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        apiService.listCommissionCategories(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<CommissionCategory>>(context) {
                    @Override
                    protected void onSuccess(List<CommissionCategory> list) {
                        if (list != null && !list.isEmpty()) {
                            commissionCategories.clear();
                            commissionCategories.addAll(list);
                            buildCat1List();
                            Category cat1 = cat1List.get(0);
                            selectCat1(cat1, false);
                        }
                    }
                });
    }

    /**
     * Sends one page request for the current month and category keys. The sequence number is taken
     * before the network check, so even an offline attempt invalidates any request still in
     * flight. Offline, a load-more shows the list's load-more error and clears the flag, while a
     * fresh load shows the screen's network error.
     */
    private void loadDetails() {
        final int seq = ++requestSeq;
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                productListView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A fresh load restarts at page 1, and a load-more reuses the page advanced by the
        // previous success. Example: page 1 returns 20 items, pageIndex becomes 2, and the next
        // load-more asks for page 2.
        if (!loadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "20");
        params.put("month", selectedMonth);
        if (!TextUtils.isEmpty(cat1Key)) {
            params.put("cat1", cat1Key);
        }
        if (!TextUtils.isEmpty(cat2Key)) {
            params.put("cat2", cat2Key);
        }
        apiService.listCommissionDetails(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<CommissionDetail>>(context) {
                    // onStart runs for this newest request, so it needs no sequence check;
                    // resetList only clears anything for fresh loads.
                    @Override
                    protected void onStart() {
                        resetList();
                    }

                    // Only the newest request may end the loading state; otherwise an older one
                    // finishing late would hide the indicator of the request still running.
                    @Override
                    protected void hideLoading() {
                        if (seq == requestSeq) {
                            finishLoading();
                        }
                    }

                    @Override
                    public void onSuccess(CommonData<CommissionDetail> commonData) {
                        // Stale pages are dropped so that rows from an earlier month or category
                        // never mix into the current list.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (commonData != null) {
                            // The response's size value is handed to the list view on every page.
                            productListView.setTotalCount(commonData.getSize());
                            List<CommissionDetail> list = commonData.getList();
                            if (list != null && !list.isEmpty()) {
                                // pageIndex advances only on a non-empty page, so after an empty
                                // page the next load-more requests the same page again.
                                pageIndex++;
                                details.addAll(list);
                                productAdapter.notifyDataSetChanged();
                            }
                        }
                        // Empty is shown whenever the list holds nothing after this response; for
                        // a fresh load that means the first page was empty or missing.
                        if (details.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    /**
     * Runs only for the newest request, and clears the load-more flag so the next request counts
     * as fresh unless a new load-more sets it.
     */
    private void finishLoading() {
        stateLayout.hideAll();
        if (loadingMore) {
            productListView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * Fresh loads drop the old rows before the request so the list and the loading state start
     * empty; a load-more keeps the rows it appends to.
     */
    private void resetList() {
        if (!loadingMore) {
            details.clear();
            productAdapter.notifyDataSetChanged();
            productListView.startLoading();
            stateLayout.showLoading();
        }
    }

    /**
     * Back first closes an open category panel and only leaves the screen when neither is open.
     */
    @Override
    public void onBackPressed() {
        if (cat1Open) {
            hideCat1Panel();
            return;
        }
        if (cat2Open) {
            hideCat2Panel();
            return;
        }
        super.onBackPressed();
    }
}
