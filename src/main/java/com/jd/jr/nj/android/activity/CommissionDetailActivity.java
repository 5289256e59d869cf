/*
 * Shows a promoter's commission entries, filtered by payout state and by chosen categories, under
 * a summary block that is loaded separately. reloadAll fires three independent requests: the
 * summary, the category list and the first page of entries. Entries are paged: a fresh load
 * (isLoadingMore false) resets pageIndex to 1 and replaces the list, while a scroll-triggered load
 * appends the next page. requestSeq lets only the newest entries request touch the shared list and
 * loading views. The filter button first collapses the app bar by the measured redBlockHeight and
 * then toggles the category panel, whose open state is held in categoryPanelShown and which Back
 * also closes.
 */
package com.jd.jr.nj.android.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CommissionCategoryAdapter;
import com.jd.jr.nj.android.adapter.CommissionDetailAdapter;
import com.jd.jr.nj.android.adapter.LoadMoreAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommissionCategory;
import com.jd.jr.nj.android.bean.CommissionItem;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.PromoterCommission;
import com.jd.jr.nj.android.listener.EndlessScrollListener;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.DividerItemDecoration;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AnimationHelper;
import com.jd.jr.nj.android.utils.ArrowAnimator;
import com.jd.jr.nj.android.utils.CategoryUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jrapp.library.common.dialog.DialogBuilder;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionDetailActivity extends BaseActivity {
    /**
     * Alias of this activity, passed to adapters, the network check and every observer.
     */
    private final Context context = this;
    private NjApiService apiComponent;

    private StateLayout stateLayout;
    private DropdownView filterView;
    private ViewGroup categoryPanel;
    private CommissionCategoryAdapter categoryAdapter;
    private View maskView;
    private LoadMoreAdapter productAdapter;
    private AppBarLayout appBarLayout;

    private final List<CommissionCategory> categories = new ArrayList<>();
    private final List<CommissionItem> items = new ArrayList<>();

    /**
     * Refreshed on every global layout of the red block and used as the negative offset that fully
     * collapses the app bar; it stays 0 until the first layout pass, so the bar would then be
     * animated to offset 0.
     */
    private int redBlockHeight;

    /**
     * Holds the result of CategoryUtils.joinCheckedKeys from the last confirm and is sent as cat2;
     * it keeps its value when the paid-state tab changes.
     */
    private String selectedCategory = "";
    // 这次要么all，要么wait或者grant
    private String selectedReqType = "all";
    /**
     * Guards showCategoryPanel and hideCategoryPanel, so calling either one twice in a row does
     * nothing the second time.
     */
    private boolean categoryPanelShown = false;
    /**
     * True only while a scroll-triggered page request is pending; it decides whether a request
     * replaces or appends entries, and every filter change sets it to false before loading.
     */
    private boolean isLoadingMore = false;
    /**
     * The 1-based page to request next; it grows only when a page returns entries, so after two
     * pages of 10 it is 3.
     */
    private int pageIndex = 1;
    /**
     * Number of the latest entries request; a response from an older request is ignored.
     */
    private int requestSeq = 0;

    private void initFilter() {
        filterView = findViewById(R.id.dv_commission_detail_filter);
        filterView.setText("筛选");
        // The panel is toggled only in onAnimationEnd, so it opens or closes after the app bar has
        // been moved to the collapsed offset.
        filterView.setOnClickListener(v -> {
            // 应该把AppBarLayout收起来
            AnimationHelper.animateToOffset(appBarLayout, -redBlockHeight, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (categoryPanelShown) {
                        hideCategoryPanel();
                    } else {
                        showCategoryPanel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        });
    }

    private void initProductList() {
        // CommissionDetailAdapter is wrapped by LoadMoreAdapter, which adds the footer state; both
        // work on the shared items list, so changes to items are announced through productAdapter.
        RecyclerView recyclerView = findViewById(R.id.lv_promotion_expense_product_lib);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(CommissionDetailActivity.this, R.drawable.xml_commission_detail_recycler_divider, false, false);

        CommissionDetailAdapter adapter = new CommissionDetailAdapter(context, items);
        productAdapter = new LoadMoreAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(productAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Once STATE_NO_MORE is set for the current filter, scrolling fetches nothing more
                // until a fresh load resets the footer.
                if (productAdapter.isNoMoreData()) {
                    return;
                }

                // The footer state and isLoadingMore are set before the call, so
                // loadCommissionItems keeps pageIndex and the loaded entries instead of starting
                // over.
                productAdapter.setLoadState(LoadMoreAdapter.STATE_LOADING);
                isLoadingMore = true;
                loadCommissionItems();
            }
        });
    }

    /**
     * Runs from the observer's onStart for every request, whatever its seq; a fresh load empties
     * the list and shows the loading view, while a page load keeps the entries already shown.
     */
    private void onRequestStarted() {
        if (!isLoadingMore) {
            items.clear();
            productAdapter.notifyDataSetChanged();
            stateLayout.showLoading();
        }
    }

    /**
     * seq is compared in hideLoading and onSuccess; for example, if the user picks "wait" (seq 1)
     * and then "grant" (seq 2) and response 1 arrives last, it is dropped and does not end the
     * loading state, so "wait" entries never mix into the "grant" list.
     */
    private void loadCommissionItems() {
        // The counter moves even when there is no network, so a response still in flight from an
        // earlier request is dropped too.
        final int seq = ++requestSeq;
        if (!NetworkUtils2.isNetworkConnected(context)) {
            stateLayout.showNetworkError();
            isLoadingMore = false;
            return;
        }

        // A fresh load resets pageIndex and sets the footer to STATE_HIDDEN, which also clears a
        // STATE_NO_MORE left by the previous filter, so scrolling can page again.
        if (!isLoadingMore) {
            pageIndex = 1;
            productAdapter.notifyDataSetChanged();
            productAdapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            stateLayout.showLoading();
        }

        Map<String, String> map = new HashMap<>();
        map.put("reqType", selectedReqType);
        map.put("cat2", selectedCategory);
        map.put("pageIndex", "" + pageIndex);
        // pageSize is fixed at 10 and sent as a string like pageIndex.
        map.put("pageSize", "10");
        apiComponent
                .listCommissions(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommonData<CommissionItem>>(context) {
                    @Override
                    protected void onStart() {
                        onRequestStarted();
                    }

                    @Override
                    protected void hideLoading() {
                        // Only the newest request hides the state views and resets the footer.
                        if (seq == requestSeq) {
                            onRequestFinished();
                        }
                    }

                    @Override
                    public void onSuccess(CommonData<CommissionItem> result) {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (result != null) {
                            // size is taken as the total number of entries across all pages.
                            int size = result.getSize();
                            List<CommissionItem> pageItems = result.getList();
                            if (pageItems != null && pageItems.size() > 0) {
                                ++pageIndex;
                                items.addAll(pageItems);
                                productAdapter.notifyDataSetChanged();
                            }

                            // With size 25, pages of 10, 10 and 5 bring items to 25, which is at
                            // least 25, so the footer switches to STATE_NO_MORE; a size of 0 or
                            // less never sets it.
                            if (size > 0 && items.size() >= size) {
                                // 拉取完了
                                productAdapter.setLoadState(LoadMoreAdapter.STATE_NO_MORE);
                            }
                        }

                        // The empty view appears after any newest response that leaves no entries,
                        // including a null result.
                        if (items.isEmpty()) {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    /**
     * Called from hideLoading for both fresh and paged requests; after a paged request the footer
     * goes back to STATE_HIDDEN.
     */
    private void onRequestFinished() {
        stateLayout.hideAll();

        if (isLoadingMore) {
            productAdapter.setLoadState(LoadMoreAdapter.STATE_HIDDEN);
            isLoadingMore = false;
        }
    }

    /**
     * Retrying from the state layout runs all three requests again, not only the entries.
     */
    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_promotion_expense_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                reloadAll();
            }
        });
    }

    /**
     * The layout listener stays registered, so redBlockHeight follows later size changes of the
     * red block.
     */
    private void initRedBlock() {
        appBarLayout = findViewById(R.id.appbar_layout_commission_detail);
        ViewGroup redBlockLayout = findViewById(R.id.layout_commission_detail_red_block);
        ViewTreeObserver observer = redBlockLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                redBlockHeight = redBlockLayout.getHeight();
                Logger.error("onGlobalLayout() redBlockHeight:" + redBlockHeight);
            }
        });
    }

    /**
     * Each tab reacts only to being checked and ignores the unchecked event of the tab it
     * replaces; it closes the panel, keeps the category selection and starts a fresh load.
     */
    private void initPaidStateTabs() {
        RadioButton allRadioButton = findViewById(R.id.rb_commission_detail_paid_state_rb1);
        RadioButton waitPaidRadioButton = findViewById(R.id.rb_commission_detail_paid_state_rb2);
        RadioButton grantPaidRadioButton = findViewById(R.id.rb_commission_detail_paid_state_rb3);
        allRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                hideCategoryPanel();
                selectedReqType = "all";
                isLoadingMore = false;
                loadCommissionItems();
            }
        });
        waitPaidRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedReqType = "wait";
                hideCategoryPanel();
                isLoadingMore = false;
                loadCommissionItems();
            }
        });
        grantPaidRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedReqType = "grant";
                hideCategoryPanel();
                isLoadingMore = false;
                loadCommissionItems();
            }
        });
    }

    private void initTitleBar() {
        TitleBarHelper.setTitle(this, "佣金明细", true);
        TextView paidDetailTextView = TitleBarHelper.getRightTextView(this);
        paidDetailTextView.setText("发放记录");
        paidDetailTextView.setTextColor(Color.parseColor("#2C68FF"));
        // Opens PaidDetailActivity without extras.
        paidDetailTextView.setOnClickListener(v -> {
            Intent intent = new Intent(CommissionDetailActivity.this.context, PaidDetailActivity.class);
            CommissionDetailActivity.this.context.startActivity(intent);
        });
    }

    private void initView() {
        initTitleBar();
        initRedBlock();
        initPaidStateTabs();
        initFilter();
        initCategoryPanel();
        initStateLayout();
        initProductList();
    }

    /**
     * Fills three title and amount pairs from the summary; the rule link opens the payment-rules
     * dialog, and the second divider and fourth block are hidden whatever the data holds. A null
     * summary leaves the texts as they are.
     */
    private void bindPromoterCommission(PromoterCommission commission) {
        TextView rule = findViewById(R.id.tv_tab4_red_block_title1_right);
        TextView title1 = findViewById(R.id.tv_tab4_red_block_title1);
        TextView content1 = findViewById(R.id.tv_tab4_red_block_content1);

        TextView title2 = findViewById(R.id.tv_tab4_red_block_title2);
        TextView content2 = findViewById(R.id.tv_tab4_red_block_content2);

        TextView title3 = findViewById(R.id.tv_tab4_red_block_title3);
        TextView content3 = findViewById(R.id.tv_tab4_red_block_content3);

        View divider2 = findViewById(R.id.v_tab4_red_block_second_vertical_divider);
        ViewGroup warn = findViewById(R.id.layout_tab4_red_block_title4_and_content4);

        rule.setVisibility(View.VISIBLE);
        rule.setOnClickListener(v -> this.showExplainDialog());
        // 第二个竖直分割线要隐藏
        divider2.setVisibility(View.GONE);

        warn.setVisibility(View.GONE);

        if (commission != null) {
            title1.setText(commission.getTitleMonthWait());
            content1.setText(commission.getMonthWaitAmount());

            title2.setText(commission.getTitleToday());
            content2.setText(commission.getTodayPreAmount());

            title3.setText(commission.getTitleSeven());
            content3.setText(commission.getSevenDayAmount());
        }
    }

    /**
     * Sends an empty parameter map; the empty onStart and hideLoading hooks mean no loading view
     * is shown for the summary.
     */
    private void loadPromoterCommission() {
        Map<String, String> map = Collections.emptyMap();
        apiComponent.
                getPromoterCommission(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PromoterCommission>(context) {
                    @Override
                    protected void onStart() {

                    }

                    @Override
                    protected void hideLoading() {

                    }

                    @Override
                    public void onSuccess(PromoterCommission result) {
                        bindPromoterCommission(result);
                    }
                });
    }

    /**
     * Reset only unchecks the listed categories, without touching selectedCategory or reloading;
     * confirm closes the panel, builds the new selection and starts a fresh load; a mask click
     * closes the panel without applying anything.
     */
    private void initCategoryPanel() {
        categoryPanel = findViewById(R.id.layout_commission_detail_category);
        ListView listView = findViewById(R.id.lv_commission_detail_category);
        TextView resetTextView = findViewById(R.id.tv_commission_detail_category_reset);
        TextView confirmTextView = findViewById(R.id.tv_commission_detail_category_confirm);

        maskView = findViewById(R.id.v_commission_detail_category_mask);

        categoryAdapter = new CommissionCategoryAdapter(this.context, categories);
        listView.setAdapter(categoryAdapter);

        // 重置按钮
        resetTextView.setOnClickListener(view -> {
            Logger.log("点击了重置");
            CategoryUtils.uncheckAll(categories);
            categoryAdapter.notifyDataSetChanged();
        });

        // 确定按钮
        confirmTextView.setOnClickListener(view -> {
            Logger.log("点击了确定");
            hideCategoryPanel();
            selectedCategory = CategoryUtils.joinCheckedKeys(categories);
            isLoadingMore = false;
            loadCommissionItems();
        });

        maskView.setOnClickListener(v -> {
            Logger.log("点击了mask");
            hideCategoryPanel();
        });
    }

    /**
     * Fetches the rule text each time it is called; the progress dialog is shown from onStart and
     * dismissed in hideLoading, and the text appears in a dialog with a single button.
     */
    private void showExplainDialog() {
        CircleProgressDialog dialog = new CircleProgressDialog(this);
        apiComponent
                .getPaymentRules(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<String>(context) {
                    @Override
                    protected void onStart() {
                        dialog.show();
                    }

                    @Override
                    protected void hideLoading() {
                        dialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(String msg) {
                        new DialogBuilder(CommissionDetailActivity.this)
                                .setMessage(msg)
                                .addButton(0, "我知道了", "#333333")
                                .build()
                                .show();
                    }
                });
    }

    /**
     * The request's result replaces the shared categories list, which the panel adapter reads
     * directly.
     */
    private void loadCategories() {
        Map<String, String> params = new HashMap<>();
        apiComponent.listCommissionCategories(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<CommissionCategory>>(context) {
                    @Override
                    protected void onSuccess(List<CommissionCategory> data) {
                        // A null or empty response leaves the panel unchanged; otherwise
                        // categories are replaced, after CategoryUtils.removeAllOption.
                        if (data != null && !data.isEmpty()) {
                            List<CommissionCategory> categoryList = CategoryUtils.removeAllOption(data);
                            categories.clear();
                            categories.addAll(categoryList);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void showCategoryPanel() {
        if (categoryPanelShown) {
            return;
        }

        maskView.setVisibility(View.VISIBLE);
        ArrowAnimator.expand(categoryPanel);
        filterView.expand();
        categoryPanelShown = true;
    }

    private void hideCategoryPanel() {
        if (!categoryPanelShown) {
            return;
        }

        maskView.setVisibility(View.GONE);
        ArrowAnimator.collapse(categoryPanel);
        filterView.collapse();
        categoryPanelShown = false;
    }

    /**
     * The three requests run independently with no order between their responses; the entries use
     * whatever reqType and category are selected at that moment.
     */
    private void reloadAll() {
        loadPromoterCommission();
        loadCategories();
        loadCommissionItems();
    }

    /**
     * Back closes an open category panel instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (categoryPanelShown) {
            hideCategoryPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_detail);
        apiComponent = RetrofitManager.getInstance().createApiService();

        initView();
        reloadAll();

    }
}
