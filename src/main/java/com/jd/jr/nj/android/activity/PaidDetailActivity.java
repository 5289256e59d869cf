/*
 * Shows settled paid-detail rows that the user can sort by categories fetched from the server.
 * onCreate builds the Retrofit service and the views, then loadSortFactors fetches the categories
 * and the screen title and selects the first category. selectCategory stores that category's key
 * in sortType, closes the sort panel and calls loadDetails, which requests page 1 with that sort.
 * Later pages come from the list's load-more callback, which sets loadingMore so the request keeps
 * pageIndex and appends rows. The shared loadingMore flag decides in resetList, loadDetails and
 * finishLoading whether the full-page state or the list's load-more indicator is shown.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CategoryAdapter;
import com.jd.jr.nj.android.adapter.PaidDetailAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.PaidDetail;
import com.jd.jr.nj.android.bean.PaidDetailSort;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ArrowAnimator;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:结清后明细界面
 */

public class PaidDetailActivity extends BaseActivity {
    private Context context = this;

    /**
     * Created once in onCreate and used by both requests, so it must exist before loadSortFactors
     * runs.
     */
    private NjApiService apiService;

    /**
     * The title bar's text view, taken from TitleBarHelper so that a title from the sort response
     * can replace the default one.
     */
    private TextView titleView;
    private TextView sortTextView;
    private View sortMaskView;
    private ListView sortListView;
    private LoadMoreListView listView;
    private StateLayout stateLayout;

    private PaidDetailAdapter paidDetailAdapter;
    private CategoryAdapter categoryAdapter;

    /**
     * Key of the selected category. While it is empty, the sortType parameter is left out of the
     * request.
     */
    private String sortType = "";

    private List<PaidDetail> paidDetails = new ArrayList<>();
    /**
     * Backing list for CategoryAdapter. It is replaced in full each time the sort factors load.
     */
    private List<Category> categories = new ArrayList<>();

    /**
     * Tracks whether the sort list is expanded, so toggleSortPanel can skip a request for the
     * state already shown.
     */
    private boolean sortPanelShown = false;
    /**
     * True only from a load-more callback until finishLoading or the offline branch of loadDetails
     * clears it.
     */
    private boolean loadingMore = false;

    /**
     * Pages are numbered from 1. Every load that is not a load-more resets this to 1.
     */
    private int pageIndex = 1;

    private void initListView() {
        listView = findViewById(R.id.lv_paid_detail_main);
        paidDetailAdapter = new PaidDetailAdapter(context, paidDetails);
        listView.setAdapter(paidDetailAdapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Set before loading, so loadDetails keeps pageIndex and resetList skips clearing.
                // A load-more therefore appends the next page.
                loadingMore = true;
                loadDetails();
            }
        });
    }

    private void initSortViews() {
        sortTextView = findViewById(R.id.tv_paid_detail_sort);
        sortTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the panel between open and closed.
                toggleSortPanel(!sortPanelShown);
            }
        });


        categoryAdapter = new CategoryAdapter(context, categories);

        sortListView = findViewById(R.id.lv_paid_detail_sort_factor);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categories, the list CategoryAdapter shows.
                Category category = categories.get(position);
                selectCategory(category);
            }
        });
        sortListView.setAdapter(categoryAdapter);

        sortMaskView = findViewById(R.id.v_paid_detail_mask);
        sortMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mask outside the panel closes it without changing the sort.
                toggleSortPanel(false);
            }
        });
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_paid_detail_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload fetches the sort factors again, not just the rows. The selection
                // therefore returns to the first category and page 1 is loaded again.
                loadSortFactors();
            }
        });
    }

    private void finishLoading() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    private void resetList() {
        // A first or re-sorted load drops the old rows and shows the full loading state. A
        // load-more keeps its rows and indicator.
        if (!loadingMore) {
            paidDetails.clear();
            paidDetailAdapter.notifyDataSetChanged();

            listView.startLoading();
            stateLayout.showLoading();
        }
    }

    private void loadDetails() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // An offline load-more shows the error at the foot of the list. It clears the flag
            // here because no request is sent.
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                // An offline first load replaces the page with the network error state without
                // clearing the old rows.
                stateLayout.showNetworkError();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Any load that is not a load-more, such as a new sort choice, restarts at page 1. For
        // example, after three pages pageIndex is 4 and goes back to 1.
        if (!loadingMore) {
            pageIndex = 1;
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "20");

        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }

        // onStart calls resetList, which reads loadingMore, so the flag must keep the caller's
        // value until the subscription starts.
        apiService.listSettledPaidDetails(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<PaidDetail>>(context) {
                    @Override
                    protected void onStart() {
                        resetList();
                    }

                    @Override
                    protected void hideLoading() {
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(CommonData<PaidDetail> commonData) {
                        if (commonData != null) {
                            // The response's size value goes to the list even when the page has no
                            // rows.
                            listView.setTotalCount(commonData.getSize());
                            List<PaidDetail> list = commonData.getList();
                            if (list != null && !list.isEmpty()) {
                                // pageIndex moves past the page just appended. After page 1 it
                                // becomes 2, which the next load-more requests.
                                pageIndex++;
                                paidDetails.addAll(list);
                                paidDetailAdapter.notifyDataSetChanged();
                            }
                        }

                        // Checked over all loaded rows, so an empty later page keeps earlier rows
                        // on screen.
                        if (paidDetails.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    private void loadSortFactors() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The params map is empty, so the request sends no parameters.
        apiService.getPaidDetailSort(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PaidDetailSort>(context) {
                    @Override
                    protected void onStart() {
                        stateLayout.showLoading();
                    }

                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    protected void onSuccess(PaidDetailSort paidDetailSort) {
                        if (paidDetailSort != null) {
                            List<Category> list = paidDetailSort.getList();
                            String title = paidDetailSort.getTitle();
                            // An empty title keeps whatever the title bar already shows.
                            if (!TextUtils.isEmpty(title)) {
                                titleView.setText(title);
                            }
                            if (list != null && !list.isEmpty()) {
                                // Old categories are dropped before the new ones are added, so a
                                // reload does not duplicate them.
                                categories.clear();
                                categories.addAll(list);
                                // The first category becomes the default sort, and selecting it
                                // starts the first detail load.
                                Category category = categories.get(0);
                                selectCategory(category);
                                return;
                            }
                        }
                        // A null response or an empty category list ends with an error toast and
                        // no detail load. A title from the response may still have been applied.
                        ToastUtils.showLongToastRes(context, R.string.toast_error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sort panel. Only when the panel is closed does the activity
        // handle back normally.
        if (sortPanelShown) {
            toggleSortPanel(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_detail);
        apiService = RetrofitManager.getInstance().createApiService();
        // The views must exist before loadSortFactors, which uses the state layout and the title
        // view.
        initView();
        loadSortFactors();
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "明细");
        titleView = TitleBarHelper.getTitleView(this);
        initStateLayout();
        initSortViews();
        initListView();
    }

    private void toggleSortPanel(boolean display) {
        // Asking for the current state does nothing, so collapse is not run twice, for example
        // when selectCategory closes a panel that is already closed.
        if (display == sortPanelShown) {
            return;
        }

        if (display) {
            sortMaskView.setVisibility(View.VISIBLE);
            ArrowAnimator.expand(sortListView);
        } else {
            sortMaskView.setVisibility(View.GONE);
            ArrowAnimator.collapse(sortListView);
        }
        sortPanelShown = display;
    }

    private void selectCategory(Category category) {
        // Unchecking every item first leaves only the chosen category checked when it is one of
        // the listed items.
        for (Category item : categories) {
            item.setChecked(false);
        }
        category.setChecked(true);

        Logger.log(category.toString());

        sortType = category.getKey();
        sortTextView.setText(category.getValue());
        categoryAdapter.notifyDataSetChanged();

        // Closes the panel before loading. If it is already closed, toggleSortPanel returns at
        // once.
        toggleSortPanel(false);
        // On this path loadingMore is normally false, so the new sort restarts at page 1 and
        // resetList clears the old rows.
        loadDetails();
    }
}
