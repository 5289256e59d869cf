/*
 * Shows every promotion order, with one tab per order status, and fetches the list of statuses
 * from the server. onCreate registers the tab listener before requesting the statuses. When the
 * response arrives, addTabs creates one tab per category, with the category key as the tag and its
 * value as the label. Selecting a tab sets the status filter on the list controller and reloads
 * the orders. TabLayout selects the first tab added by itself, which starts the first load. After
 * the tabs are laid out, the strip switches to fixed mode if all tabs fit within the screen width.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.ApiClient;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.goodsshelf.PromotionOrderListController;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推广订单全部列表
 */

public class PromotionOrdersTotalListActivity extends BaseActivity {

    /**
     * Filter key under which the selected tab's status key is sent to the list controller.
     */
    private static final String ORDER_STATUS_KEY = "orderStatus";
    private NjApiService apiService;
    private Context context = this;
    private TabLayout statusTabs;

    private PromotionOrderListController orderListLoader;

    private void initTabs() {
        statusTabs = findViewById(R.id.tb_promotion_order_list_status_tabs);
        statusTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the Category key set in addTabs; a tab without one shows an error
                // toast and loads nothing.
                String status = (String) tab.getTag();
                if (status == null) {
                    ToastUtils.showLongToastRes(context, R.string.toast_error);
                    return;
                }

                orderListLoader.setFilter(ORDER_STATUS_KEY, status);
                orderListLoader.loadOrders();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void loadCategories() {
        Map<String, String> filterMap = new HashMap<>();
        // Requests the status list with no filter parameters.
        apiService.listOrderStatuses(filterMap)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<Category>>(context) {
                    @Override
                    public void onSuccess(List<Category> entity) {
                        addTabs(entity);
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_orders_total_list);
        apiService = RetrofitManager.getInstance().createApiService();

        orderListLoader = new PromotionOrderListController(this, apiService);

        apiService = new ApiClient().createApiService();
        // A missing extra defaults to false. The flag goes to the controller that the tab listener
        // uses, since this is the last assignment to orderListLoader.
        boolean fromTalent = getIntent().getBooleanExtra("from_talent", false);
        orderListLoader = new PromotionOrderListController(this, apiService, fromTalent);
        initTabs();

        loadCategories();

        orderListLoader.init();
    }

    private void addTabs(List<Category> categories) {
        // A null or empty status list leaves the tab strip without tabs, so no status filter is
        // ever applied.
        if (categories == null || categories.isEmpty()) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = statusTabs.newTab();
            tab.setTag(categories.get(i).getKey());
            tab.setText(categories.get(i).getValue());
            statusTabs.addTab(tab);
        }
        // Posted so the measurement happens after the tabs are added and laid out.
        statusTabs.post(new Runnable() {
            @Override
            public void run() {

                //计算宽度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;

                //计算tab需要的宽度
                statusTabs.measure(0, 0);
                int tabsWidth = statusTabs.getMeasuredWidth();

                // For example, on a screen 1080 pixels wide, tabs needing 720 pixels switch to
                // fixed mode and stretch to full width; tabs needing 1300 keep the mode set in the
                // layout.
                if (screenWidth > tabsWidth) {
                    //可滚动设置为false,显示所有tab
                    statusTabs.setTabMode(TabLayout.MODE_FIXED);
                    statusTabs.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

}
