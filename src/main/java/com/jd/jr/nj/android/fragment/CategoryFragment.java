/*
 * Shows a two-pane category browser: first-level categories on the left, second-level categories
 * for the checked left entry on the right, a banner carousel above the right list, and a search
 * box that opens the search screen. loadData requests only the first-level list. Its success path
 * checks the first entry, then requests that entry's second-level categories and the banners.
 * Tapping a left entry moves the check and issues a new second-level request, and a sequence
 * counter lets only the newest such request change the right pane. The three lists are the
 * adapters' and banner's backing data, so they are changed in place and then refreshed.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.GoodsListActivity;
import com.jd.jr.nj.android.activity.SearchActivity;
import com.jd.jr.nj.android.adapter.FirstCategoryAdapter;
import com.jd.jr.nj.android.adapter.SecondCategoryAdapter;
import com.jd.jr.nj.android.bean.CategoryFirst;
import com.jd.jr.nj.android.bean.CategoryFirstList;
import com.jd.jr.nj.android.bean.CategorySecond;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.GoodsBanner;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.GlideImageLoader;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategoryFragment extends BaseSearchFragment {
    /**
     * Set from getActivity() in initViews; the request methods, click handlers and network checks
     * all read it, so they need initViews to have run first.
     */
    private Context activityContext;

    /**
     * Backing list of FirstCategoryAdapter. The click handler leaves exactly one entry checked,
     * and requestSecondCategories sends the id of the first checked entry it finds.
     */
    private List<CategoryFirst> firstCategories = new ArrayList<>();
    /**
     * Backing list of SecondCategoryAdapter; emptied at the start of every online second-level
     * request and refilled only by handleSecondCategories.
     */
    private List<CategorySecond> secondCategories = new ArrayList<>();
    /**
     * Kept in the same order as the URL list given to banner.update, so a banner click position
     * indexes straight into this list.
     */
    private List<GoodsBanner> banners = new ArrayList<>();

    private BaseAdapter firstAdapter;
    private SecondCategoryAdapter secondAdapter;
    private Banner banner;
    /**
     * Each pane has its own overlay for loading, empty and network-error states, and its reload
     * action repeats only that pane's request.
     */
    private StateLayout firstStateLayout;
    private StateLayout secondStateLayout;
    /** Incremented for each second-level request; only the latest request's response is used. */
    private int secondRequestSeq;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab3;
    }

    private void initFirstCategoryList() {
        ListView firstListView = (ListView) findViewById(R.id.lv_tab3_left_list);
        firstAdapter = new FirstCategoryAdapter(activityContext, firstCategories);
        firstListView.setAdapter(firstAdapter);
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 埋点
                AnalyticsReporter.reportClickWithParams(context, "4662|25980", firstCategories.get(position).getNj_first_class_name());

                // Clearing every flag first keeps a single checked entry, which is what
                // requestSecondCategories reads to choose the id it sends.
                uncheckAll(firstCategories);
                firstCategories.get(position).setChecked(true);
                firstAdapter.notifyDataSetChanged();
                // Must come after the flag is set, because the request takes its id from the
                // checked entry rather than from the position.
                requestSecondCategories();
            }
        });
    }

    private void initSecondCategoryList() {
        ListView secondListView = (ListView) findViewById(R.id.lv_tab3_right_list);
        secondAdapter = new SecondCategoryAdapter(activityContext, secondCategories);
        secondListView.setAdapter(secondAdapter);
    }

    private void initSearchBox() {
        // 可清除输入框
        ClearSearchBox mSearchBox = (ClearSearchBox) findViewById(R.id.et_tab3_search);
        mSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 埋点 - 搜索框
                    AnalyticsReporter.reportClick(context, "4662|25831");

                    Intent searchIntent = new Intent(activityContext, SearchActivity.class);
                    searchIntent.putExtra("search_source", "goods");
                    activityContext.startActivity(searchIntent);
                }
                // Returning true for every event consumes the whole gesture, so the box works as a
                // button that opens SearchActivity on ACTION_UP and its own touch handling never
                // runs.
                return true;
            }
        });
    }

    private void initStateLayouts() {
        firstStateLayout = (StateLayout) findViewById(R.id.layout_tab3_first_state_layout);
        firstStateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                requestFirstCategories();
            }
        });

        secondStateLayout = (StateLayout) findViewById(R.id.layout_tab3_second_state_layout);
        secondStateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                requestSecondCategories();
            }
        });
    }

    private void initStatusBarPlaceholder() {
        // 占位
        View placeHolder = findViewById(R.id.v_tab3_status_bar_palace_holder);
        // Sizes the placeholder to the status bar height so the content below it starts under the
        // status bar instead of behind it.
        placeHolder.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activityContext);
    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner_tab3_right_top);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Valid because handleBanners fills banners and the displayed URL list in the same
                // order.
                GoodsBanner goodsBanner = banners.get(position);

                // 埋点
                AnalyticsReporter.reportClickWithParams(context, "4662|25832",
                        goodsBanner.getTitle());

                Intent goodsListIntent = new Intent(activityContext, GoodsListActivity.class);
                goodsListIntent.putExtra("goods_banner", goodsBanner);
                activityContext.startActivity(goodsListIntent);
            }
        });
        // Starts with no images; handleBanners supplies them later through banner.update.
        banner.start();
    }

    @Override
    public void initViews() {
        // Assigned first because every init method below reads activityContext.
        activityContext = getActivity();
        initStatusBarPlaceholder();
        initStateLayouts();
        initSearchBox();
        initFirstCategoryList();
        initBanner();
        initSecondCategoryList();
    }

    @Override
    protected void loadData() {
        // Second-level categories and banners are not requested here; handleFirstCategories chains
        // them once the first-level list is in.
        requestFirstCategories();
    }

    /**
     * 请求一级分类
     */
    private void requestFirstCategories() {
        // Offline, the left pane shows its network-error state, whose reload action calls this
        // method again.
        if (!NetworkUtils2.isNetworkAvailable(activityContext)) {
            firstStateLayout.showNetworkError();
            return;
        }
        firstStateLayout.showLoading();

        // The no-argument Handler binds to the calling thread's looper, so responses are handled
        // on the thread that made the request.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Hidden on every outcome, so the loading indicator never stays up; failures show
                // only a toast or ApiRequest's own handling.
                firstStateLayout.hideAll();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS: {
                        handleFirstCategories(msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_FAILURE: {
                        ApiRequest.handleResponseData(activityContext, msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_NETWORK_ERROR: {
                        // The response can arrive after the fragment is detached, so the toast is
                        // shown only while it is still added.
                        if (isAdded()) {
                            ToastUtils.showLongToast(activityContext, activityContext.getString(R.string.toast_timeout));
                        }
                        break;
                    }
                    case ApiRequest.RESULT_PARSE_ERROR: {
                        if (isAdded()) {
                            ToastUtils.showLongToast(activityContext, activityContext.getString(R.string.toast_error));
                        }
                        break;
                    }
                }
            }
        };

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.JDUNION_FIRST_CATEGORY)
                .setParams(null)
                .send();
    }

    /**
     * 请求小类（或中类）
     */
    private void requestSecondCategories() {
        // Incremented before the network check, so even an offline attempt makes any earlier
        // pending response stale.
        final int requestSeq = ++secondRequestSeq;
        if (!NetworkUtils2.isNetworkAvailable(activityContext)) {
            secondStateLayout.showNetworkError();
            return;
        }

        // Cleared before loading so the previous category's items are not shown under the new
        // loading state.
        secondCategories.clear();
        secondAdapter.notifyDataSetChanged();
        secondStateLayout.showLoading();

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops responses from superseded requests: tapping A (seq 1) then B (seq 2) means
                // A's late response sees 1 != 2 and returns without touching the pane.
                if (requestSeq != secondRequestSeq) {
                    return;
                }
                secondStateLayout.hideAll();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS: {
                        handleSecondCategories(msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_FAILURE: {
                        ApiRequest.handleResponseData(activityContext, msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_NETWORK_ERROR: {
                        if (isAdded()) {
                            ToastUtils.showLongToast(activityContext, activityContext.getString(R.string.toast_timeout));
                        }
                        break;
                    }
                    case ApiRequest.RESULT_PARSE_ERROR: {
                        if (isAdded()) {
                            ToastUtils.showLongToast(activityContext, activityContext.getString(R.string.toast_error));
                        }
                        break;
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        // If no entry is checked the map stays empty and the request is sent without a category
        // id.
        for (CategoryFirst categoryFirst : firstCategories) {
            if (categoryFirst.isChecked()) {
                params.put("nj_first_class_id", categoryFirst.getNj_first_class_id());
                break;
            }
        }

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.JDUNION_SECOND_THIRD_CATEGORY)
                .setParams(params)
                .send();
    }

    private void handleFirstCategories(Object object) {
        try {
            if (object != null && object instanceof JSONObject) {
                JSONObject json = (JSONObject)object;
                // The JSONObject is re-serialised to a string so Gson can map it onto
                // CategoryFirstList, read here through its CommonData<CategoryFirst> type.
                CommonData<CategoryFirst> commonData = new Gson().fromJson(json.toString(), CategoryFirstList.class);
                if (commonData != null) {
                    List<CategoryFirst> categories = commonData.getList();
                    if (categories != null && categories.size() > 0) {
                        // Checked before being added so that requestSecondCategories, called just
                        // below, sends the first entry's id.
                        categories.get(0).setChecked(true); // 默认选中第一项

                        // Appends rather than replaces, so entries already in the list stay.
                        firstCategories.addAll(categories);
                        firstAdapter.notifyDataSetChanged();

                        findViewById(R.id.v_tab3_vertical_divide_line).setVisibility(View.VISIBLE);
                        requestSecondCategories(); // 请求第一项的小类
                        requestBanners();
                        // Returning here skips the empty state below on the one successful path.
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on null or non-JSON input, a parse exception, or an empty list; the empty state
        // is shown only if nothing was loaded before.
        if (firstCategories.isEmpty()) {
            firstStateLayout.showEmpty();
        }
    }

    private void handleSecondCategories(Object object) {
        try {
            if (object != null && object instanceof JSONObject) {
                JSONObject json = (JSONObject)object;
                // A TypeToken is needed because generic type arguments are erased at runtime and
                // Gson must know the list holds CategorySecond.
                Type type = new TypeToken<CommonData<CategorySecond>>() {}.getType();
                CommonData<CategorySecond> commonData = new Gson().fromJson(json.toString(), type);
                if (commonData != null) {
                    List<CategorySecond> categories = commonData.getList();
                    if (categories != null && categories.size() > 0) {
                        secondCategories.addAll(categories);
                        secondAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Same fallback as the first level: the empty state appears only when the right list has
        // nothing to show.
        if (secondCategories.isEmpty()) {
            secondStateLayout.showEmpty();
        }
    }

    /**
     * 请求商品banner
     */
    private void requestBanners() {
        // Banners have no state overlay, so when offline the request is skipped silently.
        if (!NetworkUtils2.isNetworkAvailable(activityContext)) {
            return;
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only success and server failure are handled; network and parse errors leave the
                // banner as it was.
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS: {
                        handleBanners(msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_FAILURE: {
                        ApiRequest.handleResponseData(activityContext, msg.obj);
                        break;
                    }
                }
            }
        };

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.JDUNION_SHUFFLING)
                .setParams(null)
                .send();
    }

    private void handleBanners(Object object) {
        try {
            if (object == null || !(object instanceof JSONObject)) {
                return;
            }

            JSONObject json = (JSONObject)object;
            Type type = new TypeToken<CommonData<GoodsBanner>>() {}.getType();
            CommonData<GoodsBanner> commonData = new Gson().fromJson(json.toString(), type);
            if (commonData != null) {
                List<GoodsBanner> loadedBanners = commonData.getList();
                if (loadedBanners != null && loadedBanners.size() > 0) {
                    // Replaces the previous banners instead of appending, unlike the category
                    // handlers.
                    banners.clear();
                    banners.addAll(loadedBanners);

                    // 更新banner
                    List<String> urls = new ArrayList<>();
                    for (GoodsBanner b : banners) {
                        urls.add(b.getPic_url());
                    }
                    banner.update(urls);
                    // The banner is made visible only after at least one image URL has been
                    // received.
                    banner.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uncheckAll(List<CategoryFirst> categories) {
        for (CategoryFirst category : categories) {
            category.setChecked(false);
        }
    }
}
