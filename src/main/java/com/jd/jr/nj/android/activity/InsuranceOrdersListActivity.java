/*
 * Shows a paged list of insurance orders for one business type, with commission totals in a header
 * and status tabs with counts above the list. onCreate reads the business type, builds the views,
 * then loadData requests commissions and status categories in parallel. showCategories rebuilds
 * the tabs, and each tab selection runs a fresh loadOrders for that status. Scrolling to the end
 * runs loadOrders in load-more mode, which appends the next page. The fields policyStatus,
 * pageIndex and loadingMore are the shared state that decides whether a request starts over or
 * continues, and whether a late response is still wanted.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.InsuranceOrderListAdapter;
import com.jd.jr.nj.android.adapter.LoadMoreAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CategoryWithCount;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.DataCenter;
import com.jd.jr.nj.android.bean.InsuranceCommission;
import com.jd.jr.nj.android.bean.InsuranceOrder;
import com.jd.jr.nj.android.listener.EndlessScrollListener;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceOrdersListActivity extends BaseActivity {
    private Context context = this;
    private DataCenter dataCenter;
    private StateLayout stateLayout;
    private ViewGroup headerBlock2;
    private ViewGroup headerBlock3;
    private TextView headerTitle1;
    private TextView headerTitle2;
    private TextView headerTitle3;
    private TextView headerAmount1;
    private TextView headerAmount2;
    private TextView headerAmount3;
    private TabLayout statusTabs;
    private LoadMoreAdapter adapter;
    /**
     * Backing list shared with the inner adapter; it is cleared on a fresh load and appended to on
     * each page, so adapter notifications must follow every change.
     */
    private List<InsuranceOrder> orders = new ArrayList<>();

    private NjApiService apiService;
    private CircleProgressDialog progressDialog;

    /**
     * Defaults to empty when the launch intent has no key; it is sent unchanged with every
     * request.
     */
    private String bizType = "";
    /**
     * Holds the tag of the selected tab, and is compared with each response's captured status to
     * drop stale replies.
     */
    private String policyStatus = "";
    /**
     * Next page to request, starting at 1; it advances only when a page actually returns items.
     */
    private int pageIndex = 1;

    private boolean loadingMore = false; // 正在加载更多（则不显示等待圈）

    private void adjustTabMode() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Measuring with 0, 0 uses unspecified specs, so the tabs report their natural total
        // width, which is then compared with the screen width in pixels.
        statusTabs.measure(0, 0);
        if (width >= statusTabs.getMeasuredWidth()) {
            statusTabs.setTabMode(TabLayout.MODE_FIXED);
        } else {
            statusTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    private void setupStatusTabs() {
        statusTabs = findViewById(R.id.tb_insurance_order_list_status_tabs);
        statusTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the category key set in showCategories.
                String status = (String) tab.getTag();
                if (status == null) {
                    ToastUtils.showLongToastRes(context, R.string.toast_error);
                } else {
                    policyStatus = status;
                    // Clearing loadingMore makes loadOrders start over at page 1 instead of
                    // appending to the previous tab's orders.
                    loadingMore = false;
                    loadOrders();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void bindHeaderViews() {
        headerBlock2 = findViewById(R.id.layout_insurance_order_list_header_block_2);
        headerBlock3 = findViewById(R.id.layout_insurance_order_list_header_block_3);

        headerTitle1 = findViewById(R.id.tv_insurance_order_list_header_title_1);
        headerTitle2 = findViewById(R.id.tv_insurance_order_list_header_title_2);
        headerTitle3 = findViewById(R.id.tv_insurance_order_list_header_title_3);

        headerAmount1 = findViewById(R.id.tv_insurance_order_list_header_amount_1);
        headerAmount2 = findViewById(R.id.tv_insurance_order_list_header_amount_2);
        headerAmount3 = findViewById(R.id.tv_insurance_order_list_header_amount_3);
    }

    private void setupOrderList() {
        RecyclerView list = findViewById(R.id.rv_insurance_order_list);
        InsuranceOrderListAdapter inner = new InsuranceOrderListAdapter(context, orders);
        adapter = new LoadMoreAdapter(inner);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Once a response has marked the list complete, further scroll-end events do
                // nothing.
                if (adapter.isNoMoreData()) {
                    return;
                }
                adapter.setLoadState(LoadMoreAdapter.STATE_LOADING);
                // Set before the call so loadOrders keeps the current page index and the existing
                // orders.
                loadingMore = true;
                loadOrders();
            }
        });
    }

    private void setupStateLayout() {
        stateLayout = findViewById(R.id.layout_insurance_order_list_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reloads both commissions and categories; rebuilding the tabs then leads to a
                // fresh order load through tab selection.
                loadData();
            }
        });
    }

    private void showTitle() {
        String title = dataCenter != null && !TextUtils.isEmpty(dataCenter.getName())
                ? dataCenter.getName()
                : "";
        TitleBarHelper.setTitle(this, title);
    }

    private void onLoadFinished() {
        // Removes any loading, error or empty overlay; the empty view is shown again afterwards by
        // onSuccess if no orders arrived.
        stateLayout.hideAll();
        if (loadingMore) {
            adapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            loadingMore = false;
        }
    }

    private void loadData() {
        // The two requests are independent and may complete in either order.
        loadCommissions();
        loadCategories();
    }

    private void loadCommissions() {
        Map<String, String> map = new HashMap<>();
        map.put("bizType", bizType);
        apiService.queryInsuranceCommissions(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<InsuranceCommission>>(context) {
                    @Override
                    public void onSuccess(List<InsuranceCommission> data) {
                        showCommissions(data);
                    }
                });
    }

    private void loadOrders() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // Resetting loadingMore here lets the next attempt start as a fresh load.
            stateLayout.showNetworkError();
            loadingMore = false;
            return;
        }

        // A fresh load resets the page, empties the list and its footer, and shows the full-screen
        // loading view; a load-more keeps the list and relies on the footer set by the scroll
        // listener.
        if (!loadingMore) {
            pageIndex = 1;
            orders.clear();
            adapter.notifyDataSetChanged();
            adapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            stateLayout.showLoading();
        }

        // Captured so the callbacks can tell whether the user has switched tabs meanwhile. For
        // example, a reply for status "A" arriving after the user picked "B" fails the equality
        // check and is ignored, along with its hideLoading.
        final String requestStatus = policyStatus;
        Map<String, String> map = new HashMap<>();
        map.put("bizType", bizType);
        map.put("policyStatus", policyStatus);
        map.put("pageIndex", "" + pageIndex);
        // Pages hold 10 orders.
        map.put("pageSize", "10");
        apiService.queryInsuranceOrders(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<InsuranceOrder>>(context) {
                    // Left empty so the observer does nothing at subscription time; the loading
                    // view for a fresh load is already shown above.
                    @Override
                    protected void onStart() {
                    }

                    @Override
                    protected void hideLoading() {
                        if (!requestStatus.equals(policyStatus)) {
                            return;
                        }
                        onLoadFinished();
                    }

                    @Override
                    public void onSuccess(CommonData<InsuranceOrder> data) {
                        if (!requestStatus.equals(policyStatus)) {
                            return;
                        }
                        if (data != null) {
                            // The total number of orders on the server. With a total of 25, pages
                            // of 10, 10 and 5 bring the list to 25, which meets the total and
                            // switches the footer to no-more. A total of 0 never sets that state.
                            int size = data.getSize();
                            List<InsuranceOrder> list = data.getList();
                            if (list != null && list.size() > 0) {
                                pageIndex++;
                                orders.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                            if (size > 0 && orders.size() >= size) {
                                adapter.setLoadState(LoadMoreAdapter.STATE_NO_MORE);
                            }
                        }
                        // Checked after appending, so the empty view appears only when the list is
                        // still empty after this reply.
                        if (orders.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    private void loadCategories() {
        Map<String, String> map = new HashMap<>();
        map.put("bizType", bizType);
        apiService.queryPolicyStatus(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<CategoryWithCount>>(context) {
                    @Override
                    public void onSuccess(List<CategoryWithCount> data) {
                        showCategories(data);
                    }
                });
    }

    private void initView() {
        // Order matters here: the header views, state layout, tabs and adapter must exist before
        // loadData's callbacks write to them.
        showTitle();
        bindHeaderViews();
        setupStateLayout();
        setupStatusTabs();
        setupOrderList();
        progressDialog = new CircleProgressDialog(context);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_orders_list);

        // Created before loadData, which uses it immediately.
        apiService = RetrofitManager.getInstance().createApiService();

        Intent intent = getIntent();
        dataCenter = intent.getParcelableExtra("data_type");
        // The parcelable's key, when present, becomes the business type sent with every request.
        if (dataCenter != null && !TextUtils.isEmpty(dataCenter.getKey())) {
            bizType = dataCenter.getKey();
        }

        // Builds the views before any request is sent, so responses always find their target
        // views.
        initView();
        loadData();
    }

    private void showCommissions(List<InsuranceCommission> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int size = data.size();
        // Only lists of one to three entries are shown, filling header blocks in order and hiding
        // the unused ones; an empty or null list returns early, and longer lists leave the header
        // unchanged.
        switch (size) {
            case 3:
                headerTitle1.setText(data.get(0).getTitle());
                headerAmount1.setText(data.get(0).getValue());
                headerTitle2.setText(data.get(1).getTitle());
                headerAmount2.setText(data.get(1).getValue());
                headerTitle3.setText(data.get(2).getTitle());
                headerAmount3.setText(data.get(2).getValue());
                break;

            case 2:
                headerTitle1.setText(data.get(0).getTitle());
                headerAmount1.setText(data.get(0).getValue());
                headerTitle2.setText(data.get(1).getTitle());
                headerAmount2.setText(data.get(1).getValue());
                headerBlock3.setVisibility(View.GONE);
                break;

            case 1:
                headerTitle1.setText(data.get(0).getTitle());
                headerAmount1.setText(data.get(0).getValue());
                headerBlock2.setVisibility(View.GONE);
                headerBlock3.setVisibility(View.GONE);
                break;

            default:
        }
    }

    private void showCategories(List<CategoryWithCount> data) {
        if (data == null || data.isEmpty()) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }

        // Tabs are replaced completely on each category load. Adding the first tab to an empty
        // TabLayout selects it, which fires onTabSelected and starts the order load for that
        // status.
        statusTabs.removeAllTabs();
        for (CategoryWithCount cwc : data) {
            TabLayout.Tab tab = statusTabs.newTab();
            tab.setTag(cwc.getKey());

            String category = cwc.getValue();
            String count = cwc.getCount();
            // The tab label is the category followed by its count, with only the count drawn at
            // 70% size. For example, category "All" and count "(12)" give the text "All(12)" with
            // the span covering characters 3 to 7.
            SpannableString text = new SpannableString(category + count);
            int start = category.length();
            int end = start + count.length();
            Object sizeSpan = new RelativeSizeSpan(0.7f);
            text.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tab.setText(text);

            statusTabs.addTab(tab);
        }

        // Runs after every tab is added, so the measured width includes all of them.
        adjustTabMode();
    }

}
