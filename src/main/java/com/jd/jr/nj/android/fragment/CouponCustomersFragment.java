/*
 * Shows a paged list of customers from listStationGiftClaims and adds a title-bar button that
 * opens CouponSettingActivity. loadData, the state layout's reload and the list's load-more all
 * call loadCustomers, which builds page parameters and subscribes through RxJava, with results
 * delivered on the main thread by RxSchedulers.ioToMain. The isLoadingMore flag, which only
 * load-more sets, decides in buildParams and onLoadStart whether to restart at page 1 with a
 * cleared list or fetch the next page. onLoadFinished clears the flag.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.CouponSettingActivity;
import com.jd.jr.nj.android.adapter.CouponCustomerAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.CouponCustomer;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户列表页
 */
public class CouponCustomersFragment extends BaseSearchFragment {

  private StateLayout stateLayout;
  private LoadMoreListView listView;
  private CouponCustomerAdapter adapter;

  private List<CouponCustomer> customers = new ArrayList<>();
  private boolean isLoadingMore = false;
  private int pageIndex = 1;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_coupon_customers;
  }

  /**
   * Resets pageIndex to 1 for a refresh before reading it, so it must run while isLoadingMore
   * still holds this request's value. After one non-empty page, a load-more sends page_index "2".
   */
  private Map<String, String> buildParams() {
    Map<String, String> params = new HashMap<>();
    if (!isLoadingMore) {
      pageIndex = 1;
    }
    params.put("page_index", "" + pageIndex);
    params.put("page_size", "20");
    return params;
  }

  private void initListView() {
    listView = (LoadMoreListView) findViewById(R.id.lv_coupon_customers_list);
    adapter = new CouponCustomerAdapter(context, customers);
    listView.setAdapter(adapter);
    listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

      @Override
      public void onLoadMore() {
        isLoadingMore = true;
        loadCustomers();
      }
    });
  }

  private void initStateLayout() {
    stateLayout = (StateLayout) findViewById(R.id.layout_coupon_customers_state);
    stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
      @Override
      public void onReload() {
        loadCustomers();
      }
    });
  }

  private void initSettingButton() {
    TextView right = TitleBarHelper.getRightTextView(activity);
    right.setText("促销设置");
    right.setTextColor(getResources().getColor(R.color.colorPrimary));
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, CouponSettingActivity.class);
        startActivity(intent);
      }
    });
  }

  /**
   * Ends the footer and clears the flag only for a load-more, so a later reload or loadData call
   * refreshes from page 1.
   */
  private void onLoadFinished() {
    stateLayout.hideAll();
    if (isLoadingMore) {
      listView.finishLoadMore();
      isLoadingMore = false;
    }
  }

  private void onLoadStart() {
    // Resets only on a refresh: empties the list passed to the adapter, notifies the adapter,
    // rewinds the footer and shows the loading state. A load-more keeps the existing rows.
    if (!isLoadingMore) {
      customers.clear();
      adapter.notifyDataSetChanged();
      listView.resetLoadMore();
      stateLayout.showLoading();
    }
  }

  /**
   * Without network no request is sent: a load-more shows the footer error and clears the flag,
   * and a refresh shows the network-error state.
   */
  private void loadCustomers() {
    // 检查网络状态
    if (!NetworkUtils2.isNetworkAvailable(context)) {
      if (isLoadingMore) {
        listView.showLoadMoreError();
        isLoadingMore = false;
      } else {
        stateLayout.showNetworkError();
      }
      return;
    }

    RetrofitManager.getInstance().createApiService().listStationGiftClaims(buildParams())
        .compose(RxSchedulers.ioToMain())
        .subscribe(new BaseObserver<CommonData<CouponCustomer>>(context) {

          @Override
          protected void hideLoading() {
            onLoadFinished();
          }

          @Override
          protected void onStart() {
            onLoadStart();
          }

          @Override
          public void onSuccess(CommonData<CouponCustomer> commonData) {
            // Appends rows and advances pageIndex only for a non-empty page. The empty view
            // appears only when no rows have loaded at all, so an empty later page keeps what is
            // already shown.
            if (commonData != null) {
              listView.setTotalCount(commonData.getSize());
              List<CouponCustomer> list = commonData.getList();
              if (list != null && !list.isEmpty()) {
                pageIndex++;
                customers.addAll(list);
                adapter.notifyDataSetChanged();
              }
            }
            if (customers.isEmpty()) {
              stateLayout.showEmpty();
            }
          }
        });
  }

  @Override
  protected void initViews() {
    initSettingButton();
    initStateLayout();
    initListView();
  }

  @Override
  protected void loadData() {
    loadCustomers();
  }
}
