/*
 * Shows a paged list of goods that can be filtered by a category picked from a popup grid,
 * narrowed by search words returned from a search screen, and sorted by valid time or commission.
 * Each filter, search or sort change writes shared fields (bizType, searchWords, sortName,
 * sortOrder) and then calls loadGoods, which turns them and pageIndex into one list request. A
 * load-more sets loadMoreRequested first, so loadGoods appends the next page instead of starting
 * over. Each list request gets a sequence number, and only the newest request's reply is applied.
 * Categories are fetched separately, an all entry is put first, and the entry matching bizType is
 * marked checked.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CategoryLabelAdapter;
import com.jd.jr.nj.android.adapter.TodaySaleGoodsAdapter;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.TodaySaleGoods;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SortTextView;
import com.jd.jr.nj.android.ui.view.SearchBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今日专卖
 */
@Deprecated
public class TodaySaleActivity extends BaseActivity {


    /**
     * Request code for the search screen; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_SEARCH = 1;


    //搜索栏相关
    private ClearSearchBox searchBox;
    private TextView searchText;

    //商品分类相关
    private TextView classifyText;
    private GridView goodsGrid;
    private LinearLayout popLayout;

    //加载状态相关
    private RelativeLayout progressLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout networkUnavailableLayout;

    //列表页数据相关
    private LoadMoreListView listView;
    private TodaySaleGoodsAdapter goodsAdapter;
    private CategoryLabelAdapter categoryAdapter;

    // 页面状态及数据
    private Context context = this;
    /**
     * Tells the classify label whether a tap should open or close the category popup.
     */
    private boolean popupShowing = false;
    /**
     * Backing list shared with goodsAdapter; it is cleared and appended in place, so the adapter
     * is notified after each change, and item clicks index into it by position.
     */
    private List<TodaySaleGoods> goodsList = new ArrayList<>();
    /**
     * Backing list of categoryAdapter, refilled by handleCategoryResponse with the all entry at
     * index 0.
     */
    private List<Category> categoryList = new ArrayList<>();
    /**
     * An empty key means no category filter; it is the default bizType, and showCategoryLabel
     * shows the generic label for it.
     */
    private static final String ALL_KEY = "";
    private static final String ALL_LABEL = "全部";

    //查询条件相关
    private String bizType = ALL_KEY;// ALL_KEY(全部，默认值)等
    private String searchWords = "";// 搜索关键字，如果在搜索页搜索，该字段不为空
    /**
     * Reset to 1 by a fresh load and raised only when a reply brings a non-empty page, so once
     * pages 1 and 2 have loaded, a load-more asks for page 3.
     */
    private int pageIndex = 1;//当前分页
    private boolean loadingMore = false;// 是否正在加载更多
    /**
     * Set by onLoadMore just before it calls loadGoods, and consumed there, so only that one call
     * counts as a load-more.
     */
    private boolean loadMoreRequested = false;// 下一次加载是否由加载更多触发
    /**
     * Example: if a sort change sends request 4 while request 3 is still pending, the reply to 3
     * finds requestSeq at 4 and is dropped.
     */
    private int requestSeq = 0;// 最近一次商品列表请求的序号

    //排序相关
    private String sortOrder = "";// 排序方式, 支持：asc(ASC), desc(DESC).
    private String sortName = "";// 排序字段，支持：validTime(有效时间排序), commission(推广费排序)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_sale);
        // initView must run before reload, because loadGoods uses the list view, the goods adapter
        // and the status layouts it sets up.
        initView();
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked; an intent with empty or missing
        // search words leaves the current search as it is.
        if (requestCode == REQUEST_SEARCH && data != null) {
            String searchWords = data.getStringExtra("search_words");
            if (!TextUtils.isEmpty(searchWords)) {
                searchText.setText(searchWords);
                searchText.setVisibility(View.VISIBLE);
                searchBox.setHint("");
                // The local variable shadows the field, so the field is set through this before
                // loadGoods reads it.
                this.searchWords = searchWords;
                loadGoods();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initSearchViews();
        initStatusViews();
        initClassifyViews();
        initSortViews();
        initGoodsList();
        initCategoryAdapter();
    }

    /**
     * 重新加载商品列表和分类信息
     */
    public void reload() {
        loadGoods();
        loadCategories();
    }


    /**
     * 获取商品列表
     */
    private void loadGoods() {
        // Moves the one-shot flag into loadingMore and clears it, so the next filter or sort
        // change starts a fresh load even if this call was a load-more.
        loadingMore = loadMoreRequested;
        loadMoreRequested = false;
        // The counter moves even when the offline branch returns early, so an offline call also
        // makes any reply still pending stale.
        final int seq = ++requestSeq;
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // While offline, a load-more is reported as failed on the list, and any other load
            // shows the network-unavailable layout, which reloads the page when tapped.
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                networkUnavailableLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        networkUnavailableLayout.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.INVISIBLE);
        // A load that is not a load-more starts over from page 1 with an empty list and the scroll
        // position reset, so a new filter, search or sort never mixes with old rows.
        if (!loadingMore) {
            pageIndex = 1;
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            progressLayout.setVisibility(View.VISIBLE);
        }
        // A Handler built with no looper binds to the calling thread's looper, here the main
        // thread, so the reply is handled on the UI thread that handleGoodsResponse expects.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A stale reply also skips finishLoading, so the progress layout and load-more
                // state stay as the newer request left them.
                if (seq != requestSeq) {
                    return;
                }
                // finishLoading runs before any branch, so every outcome of the latest request,
                // including error codes and parse failures, hides the progress layout and clears
                // the loadingMore flag.
                finishLoading();
                // RESULT_SUCCESS is a successful reply, RESULT_FAILURE is passed on to
                // ApiRequest.handleResponseData, RESULT_PARSE_ERROR shows the generic error toast
                // and RESULT_NETWORK_ERROR shows the timeout toast.
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handleGoodsResponse(msg.obj);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(context, context.getString(R.string.toast_timeout));
                        break;
                }

            }
        };
        // Page size is fixed at 20; search is sent only when words are set, while sort_name and
        // sort are always sent and are empty until a sort is chosen.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("page_index", pageIndex + "");
        requestData.put("page_size", "20");
        requestData.put("location", "sell");
        requestData.put("biz_type", bizType);
        if (!TextUtils.isEmpty(searchWords)) {
            requestData.put("search", searchWords);
        }
        requestData.put("sort_name", sortName);
        requestData.put("sort", sortOrder);
        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.BESTSELL_LIST)
                .setParams(requestData)
                .send();
    }

    /**
     * 加载结束，隐藏进度等
     */
    private void finishLoading() {
        // The progress layout is hidden every time, but the load-more footer is finished only when
        // a load-more was in flight.
        progressLayout.setVisibility(View.INVISIBLE);
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * 获取分类信息
     */
    private void loadCategories() {
        // Only a successful reply is handled; any other result is dropped without a message and
        // the category list keeps its contents, which start empty.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ApiRequest.RESULT_SUCCESS) {
                    handleCategoryResponse(msg.obj);
                }
            }
        };

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.BESTSELL_CONFIG)
                .setParams(null)
                .send();

    }


    private void initSearchViews() {
        SearchBarHelper searchBarHelper = new SearchBarHelper(this);
        searchBox = searchBarHelper.getSearchBox();
        searchText = searchBarHelper.getSearchWordsView();
        // A touch on the box opens the search screen and passes the words now shown; returning
        // true consumes every touch event, so the box's own touch handling does not run.
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_source", "today_sale");
                    intent.putExtra("search_words_exist", searchText.getText().toString().trim());
                    startActivityForResult(intent, REQUEST_SEARCH);
                }
                return true;
            }
        });

        // Tapping the shown search words clears the search and reloads from page 1, keeping the
        // category and sort.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                searchText.setVisibility(View.GONE);
                searchBox.setHint("请输入您要搜索的商品");
                searchWords = "";
                loadGoods();
            }
        });
    }


    /**
     * 初始化加载状态view
     */
    private void initStatusViews() {
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progressbar);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        networkUnavailableLayout = (RelativeLayout) findViewById(R.id.layout_network_unavailable);
        //点击网络失效提示，重新加载页面
        networkUnavailableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the categories again as well as the goods, in case the first category
                // request failed while offline.
                reload();
            }
        });
    }

    /**
     * 初始化排序view
     */
    private void initSortViews() {
        final SortTextView timeView = (SortTextView) findViewById(R.id.tv_today_sale_time);
        final SortTextView commissionView = (SortTextView) findViewById(R.id.tv_today_sale_commission);
        timeView.setDrawablePosition(SortTextView.Position.RIGHT);
        // Choosing ASC or DESC resets the commission view, so only one sort field is active at a
        // time. DEFAULT only logs: sortName and sortOrder keep their last values, and nothing
        // reloads.
        timeView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State state) {
                switch (state) {
                    case DEFAULT://默认
                        Logger.log("时间-默认");
                        break;
                    case ASC://升序
                        Logger.log("时间-升序");
                        commissionView.reset();
                        sortOrder = "asc";
                        sortName = "validTime";
                        loadGoods();
                        break;
                    case DESC://降序
                        Logger.log("时间-降序");
                        commissionView.reset();
                        sortOrder = "desc";
                        sortName = "validTime";
                        loadGoods();
                        break;
                }

            }
        });

        commissionView.setDrawablePosition(SortTextView.Position.RIGHT);
        // Mirrors the time listener: ASC or DESC resets the time view and reloads sorted by
        // commission, while DEFAULT only logs.
        commissionView.setOnStateChangeListener(new SortTextView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SortTextView.State state) {
                switch (state) {
                    case DEFAULT://默认
                        Logger.log("推广费-默认");
                        break;
                    case ASC://升序
                        Logger.log("推广费-升序");
                        timeView.reset();
                        sortOrder = "asc";
                        sortName = "commission";
                        loadGoods();
                        break;
                    case DESC://降序
                        Logger.log("推广费-降序");
                        timeView.reset();
                        sortOrder = "desc";
                        sortName = "commission";
                        loadGoods();
                        break;
                }

            }
        });
    }


    /**
     * 初始化分类view
     */
    private void initClassifyViews() {

        classifyText = (TextView) findViewById(R.id.tv_today_sale_classify);
        goodsGrid = (GridView) findViewById(R.id.gv_today_sale);
        popLayout = (LinearLayout) findViewById(R.id.layout_today_sale_pop);
        ImageView popLayoutMask = (ImageView) findViewById(R.id.iv_today_sale_mask);
        popLayoutMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        classifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is attached to the grid on every tap of the label, not once during
                // setup.
                goodsGrid.setAdapter(categoryAdapter);
                if (popupShowing) {
                    hidePopup();
                } else {
                    showPopup();
                }
            }
        });
    }

    /**
     * 显示分类弹出layout
     */
    private void showPopup() {
        // Visibility, the popupShowing flag and the arrow drawable change together, so the next
        // label tap toggles correctly.
        popLayout.setVisibility(View.VISIBLE);
        popupShowing = true;
        TextViewUtils.setRightDrawable(classifyText, R.drawable.classify_up);
    }

    /**
     * 隐藏分类弹出layout
     */
    private void hidePopup() {
        popLayout.setVisibility(View.GONE);
        popupShowing = false;
        TextViewUtils.setRightDrawable(classifyText, R.drawable.classify_down);
    }

    /**
     * 初始化商品列表
     */
    private void initGoodsList() {
        listView = (LoadMoreListView) findViewById(R.id.lv_today_sale_list);
        goodsAdapter = new TodaySaleGoodsAdapter(context, goodsList);
        goodsAdapter.setOnShareListener(new Callback2<TodaySaleGoods>() {
            @Override
            public void onResult(TodaySaleGoods goods) {
                // The poster picture is passed along with the share entity built from the same
                // goods item.
                String picUrl = goods.getPoster_pic();
                ShareEntity shareEntity =  goods.convert2ShareEntity();
                ShareUtils.shareUrl(TodaySaleActivity.this, shareEntity, picUrl);
            }
        });
        listView.setAdapter(goodsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position indexes goodsList directly, and its biz_url is opened
                // through LoginWebUtils.
                TodaySaleGoods goods = goodsList.get(position);
                String biz_url = goods.getBiz_url();
                LoginWebUtils.openWebPage(context,biz_url);
            }
        });
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // A load-more leaves pageIndex and goodsList untouched in loadGoods, so it requests
                // the page after the last non-empty one and appends the rows instead of replacing
                // them.
                loadMoreRequested = true;
                loadGoods();
            }
        });
    }

    /**
     * 初始化分类选项适配器
     */
    private void initCategoryAdapter() {
        categoryAdapter = new CategoryLabelAdapter(context, categoryList);
        categoryAdapter.setOnClickListener(new Category.OnClickListener() {
            @Override
            public void onClick(Category category) {
                // The label is updated and only the tapped entry stays checked before bizType
                // changes; loadGoods then starts again from page 1, because loadMoreRequested is
                // false, and the popup closes.
                showCategoryLabel(category);
                uncheckAll(categoryList);
                category.setChecked(true);
                categoryAdapter.notifyDataSetChanged();
                bizType = category.getKey();
                loadGoods();
                hidePopup();
            }
        });
    }


    /**
     * 处理商品数据请求返回结果
     */
    @UiThread
    private void handleGoodsResponse(Object obj) {
        try {
            // The instanceof check also rejects null, and any reply that is not a JSONObject falls
            // through to the empty-list check below.
            if (obj != null && obj instanceof JSONObject) {
                JSONObject jsonData = (JSONObject) obj;
                Type type = new TypeToken<CommonData<TodaySaleGoods>>() {
                }.getType();
                CommonData<TodaySaleGoods> todaySaleCommonData = new Gson().fromJson(jsonData.toString(), type);
                if (todaySaleCommonData != null) {
                    // The reply's size goes to the list view before the page's rows are appended.
                    listView.setTotalCount(todaySaleCommonData.getSize());
                    List<TodaySaleGoods> goods = todaySaleCommonData.getList();
                    // An empty or missing page leaves pageIndex unchanged; if rows are already
                    // shown nothing else happens, otherwise the no-data layout appears.
                    if (goods != null && !goods.isEmpty()) {
                        pageIndex++;
                        goodsList.addAll(goods);
                        goodsAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A parse exception shows the error toast and returns before the empty-list check, so
            // the no-data layout is not shown for it.
            e.printStackTrace();
            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
            return;
        }
        if (goodsList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 处理分类请求返回结果
     */
    private void handleCategoryResponse(Object obj) {
        try {
            if (obj != null && obj instanceof JSONArray) {
                JSONArray jsonData = (JSONArray) obj;
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                List<Category> data = new Gson().fromJson(jsonData.toString(), type);
                if (data != null && data.size() > 0) {
                    // The list is replaced only when the reply has entries, so an empty array
                    // keeps the previous categories; the all entry is rebuilt and placed first on
                    // each replacement.
                    Category catAll = new Category(ALL_KEY, ALL_LABEL, true);
                    categoryList.clear();
                    categoryList.add(0, catAll);
                    categoryList.addAll(data);
                    // Only the entry whose key equals bizType is checked, and the label follows
                    // it; with bizType still empty, the all entry is checked and the label reads
                    // 分类. If nothing matches, none is checked and the label stays as it was.
                    for (Category info : categoryList) {
                        if (TextUtils.equals(info.getKey(), bizType)) {
                            info.setChecked(true);
                            showCategoryLabel(info);
                        } else {
                            info.setChecked(false);
                        }
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分类label
     */
    private void showCategoryLabel(Category category) {
        // Calling equals on the constant means a category with a null key takes the else branch
        // instead of throwing.
        if (ALL_KEY.equals(category.getKey())) {
            classifyText.setText("分类");
        } else {
            classifyText.setText(category.getValue());
        }
    }


    /**
     * 取消选中所有分类
     */
    private void uncheckAll(List<Category> data) {
        // Clears the flags only; the caller checks the chosen entry and then notifies the adapter.
        for (Category category : data) {
            category.setChecked(false);
        }
    }
}
