/*
 * Controls a paged list of promotion orders inside an Activity. init() wires up the title bar, the
 * state layout and the load-more list, and loadOrders() then fetches pages through the API. The
 * loadingMore flag, shared by the list's load-more callback, resetList, finishLoadMore and
 * loadOrders, decides whether a request replaces the list from page 1 or appends the next page.
 * pageIndex advances only when a page returns items. init() must run before loadOrders() because
 * loading uses the views and adapter it sets up, and setFilter's key and value go into every
 * request.
 */
package com.jd.jr.nj.android.goodsshelf;

import androidx.collection.ArrayMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.PromotionFeeDesActivity;
import com.jd.jr.nj.android.adapter.PromotionOrderAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.PromotionOrder;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromotionOrderListController {
    /**
     * Sent as the page size with every request.
     */
    private static final int PAGE_SIZE = 10;
    private NjApiService api;
    /**
     * Set by the list's load-more callback; cleared in finishLoadMore or when a load-more attempt
     * finds no network.
     */
    private boolean loadingMore;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; reassigning it would detach the adapter.
     */
    private List<PromotionOrder> orders = new ArrayList<>();
    private LoadMoreListView listView;
    private PromotionOrderAdapter adapter;
    private String filterKey;
    private String filterValue;
    private StateLayout stateLayout;
    private boolean isMyOrders = false;
    /**
     * The next page to request, starting at 1.
     */
    private int pageIndex = 1;
    private Context context;
    private Activity activity;

    public PromotionOrderListController(Activity activity, NjApiService api) {
        // The application context serves the adapter, resources and intent targets, while the
        // Activity is used for view lookup and startActivity, since starting an activity from an
        // application context needs a new-task flag.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.api = api;
    }

    public PromotionOrderListController(Activity activity, NjApiService api, boolean isMyOrders) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.api = api;
        this.isMyOrders = isMyOrders;
    }

    /**
     * Adds one empty, non-selectable header, so positions reported by the list are shifted by one.
     * The load-more callback sets the flag before calling loadOrders so the result is appended.
     */
    private void setupList() {
        listView = (LoadMoreListView) activity.findViewById(R.id.lv_promotion_order_list);

        listView.addHeaderView(new View(context),null,false);

        adapter = new PromotionOrderAdapter(context, orders, isMyOrders);

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.info("onLoadingMore");
                loadingMore = true;
                loadOrders();
            }
        });
    }

    /**
     * A reload calls loadOrders with loadingMore as it stands, normally false, so it is a fresh
     * load from page 1.
     */
    private void setupStateLayout() {
        stateLayout = (StateLayout) activity.findViewById(R.id.layout_promotion_order_list_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadOrders();
            }
        });
    }

    /**
     * For the user's own orders only the title is set. Otherwise the right text button is restyled
     * to wrap content with an end margin and 12sp white text and opens the main screen, and the
     * right image button opens the fee description screen.
     */
    private void setupHeader() {
        if(isMyOrders){
            TitleBarHelper.setTitle(activity, "我的订单", true);
        }else{
            TitleBarHelper.setTitle(activity, "村享汇推广", true);
            TextView rightButton = TitleBarHelper.getRightTextView(activity);
            rightButton.setText("去赚钱");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(0,0, (int) context.getResources().getDimension(R.dimen.flank_padding),0);
            rightButton.setTextColor(Color.WHITE);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            rightButton.setBackgroundResource(R.drawable.xml_bg_share_fragment_btn_right);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,MainRadioActivity.class);
                    intent.putExtra("switch_tab",1);
                    activity.startActivity(intent);
                }
            });

            ImageView rightTopButton = TitleBarHelper.getRightImageView(activity);
            rightTopButton.setImageResource(R.drawable.promotion_order_top_right);
            rightTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PromotionFeeDesActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Runs from the observer's hideLoading. It clears any state overlay and, after a load-more,
     * tells the list and resets the flag so the next request is a fresh load.
     */
    private void finishLoadMore() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * Runs from the observer's onStart. A fresh load empties the rows, resets the list's load-more
     * state, scrolls to the first row after the header, and shows the loading state. A load-more
     * keeps the existing rows.
     */
    private void resetList() {
        if (!loadingMore) {
            orders.clear();
            adapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }
    }

    /**
     * Without network, a load-more shows the list's inline error and clears the flag, while a
     * fresh load shows the full-screen network error. No request is sent in either case.
     */
    public void loadOrders() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        Map<String, String> params = new ArrayMap<>();
        // a fresh load starts again from the first page
        if (!loadingMore) {
            pageIndex = 1;
        }

        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", PAGE_SIZE + "");
        // The filter is added as one extra parameter under whatever key setFilter stored.
        params.put(filterKey, filterValue);

        api.listPromotionOrders(params).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<CommonData<PromotionOrder>>(context) {
            @Override
            protected void hideLoading() {
                finishLoadMore();
            }

            @Override
            protected void onStart() {
                resetList();
            }

            @Override
            public void onSuccess(CommonData<PromotionOrder> data) {
                // For example, a first page of 10 items moves pageIndex from 1 to 2, so the next
                // load-more asks for page 2. An empty page leaves pageIndex unchanged, so a retry
                // asks for the same page. The total count from each response is passed to the
                // list.
                if (data != null) {
                    listView.setTotalCount(data.getSize());
                    List<PromotionOrder> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        pageIndex++;
                        orders.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                // The empty state appears only when nothing has been accumulated, so an empty
                // load-more keeps the rows already shown.
                if (orders.isEmpty()) {
                    stateLayout.showEmpty();
                }
            }
        });
    }

    /**
     * Replaces the single filter used by later requests; it does not trigger a reload.
     */
    public void setFilter(@NonNull String filterKey, @NonNull String filterValue) {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    /**
     * Builds the title bar, the state layout and the list. All three must be in place before
     * loadOrders or any reload runs.
     */
    public void init() {
        setupHeader();
        setupStateLayout();
        setupList();
    }
}
