/*
 * Shows the user's shelf of collected goods, with a category filter and a list that pages by the
 * collect time of its last loaded item. The share toggle switches between a view mode, where a tap
 * opens the item's detail, and a share mode, where a tap adds the item to a capped selection that
 * the bottom bar shares as a group. Requests go through ApiRequest with Handler callbacks keyed on
 * result codes, and Gson turns the returned JSONArray or JSONObject into beans. Categories load
 * once at start; choosing a category or reloading resets the list and the selection.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ShelfGoodsAdapter;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.GoodsCollection;
import com.jd.jr.nj.android.bean.GoodsCollectionList;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.goodsshelf.GoodsCollectionManager;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.view.DropdownView;
import com.jd.jr.nj.android.ui.view.FilterView;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NetworkUtils2;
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
 * 我的货架页面
 */
public class MyShelfActivity extends BaseActivity {

    /**
     * Key of the synthetic all-categories entry and the starting thirdClassId; matching it puts
     * the generic category label back on the dropdown.
     */
    private static final String EMPTY_KEY = "";

    // 全部标签
    private static final String ALL_LABEL = "全部";

    /**
     * Used only as the selection cap in getSelectableCount; it is not sent with the list request.
     */
    private static final int PAGE_SIZE = 10;

    private Context context = this;

    // 控件对象
    private DropdownView classifyDropdown;
    private FilterView filterView;
    private LoadMoreListView listView;
    private StateLayout stateLayout;
    private CheckBox checkAll;

    // 列表数据对象
    private ShelfGoodsAdapter adapter;
    private List<GoodsCollection> collections = new ArrayList<>();

    // 列表状态（浏览/分享）
    private ListState mode = ListState.VIEW;

    /**
     * Set by the load-more callback; it makes loadCollections append and keep the selection, and
     * finishLoading or a network failure clears it.
     */
    private boolean loadingMore;

    // 已选中的商品
    private ArrayList<GoodsCollection> selected = new ArrayList<>();

    // 货架助手
    private GoodsCollectionManager shelfHelper;

    // 查询参数
    private String thirdClassId = EMPTY_KEY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shelf);
        // Created before initView because the list click, delete and share callbacks all go
        // through it.
        shelfHelper = new GoodsCollectionManager(this);
        initView();
        // The category and list requests run independently, so the list can appear before the
        // filter entries.
        loadCategories();
        loadCollections();
    }

    // 初始化界面
    private void initView() {
        TitleBarHelper.setTitle(this, "我的货架", true);
        initFilter();
        initStateLayout();
        initList();
        initBottomBar();
    }

    private void initFilter() {
        classifyDropdown = findViewById(R.id.dv_my_shelf_classify);
        filterView = findViewById(R.id.fv_my_shelf_classify);

        // The dropdown starts with the generic label until a specific category is chosen.
        classifyDropdown.setText(getString(R.string.category));
        filterView.bindDropdown(classifyDropdown);
        filterView.setOnCategoryItemClickListener(new FilterView.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(Category category) {
                // Choosing the all entry restores the generic label; any other category shows its
                // value on the dropdown.
                if(EMPTY_KEY.equals(category.getKey())){
                    classifyDropdown.setText(getString(R.string.category));
                }else {
                    classifyDropdown.setText(category.getValue());
                }
                // Stored before the reload because loadCollections reads thirdClassId when it
                // builds the request.
                thirdClassId = category.getKey();
                loadCollections();
            }
        });
        TextView share = findViewById(R.id.tv_my_shelf_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMode();
            }
        });
    }

    // 切换模式
    private void toggleMode() {
        if (mode == ListState.VIEW) {
            mode = ListState.SHARE;
        } else {
            mode = ListState.VIEW;
        }
        // The adapter gets the new mode first, then the filter and bottom bar follow it; switching
        // does not change selected or the items' checked flags.
        adapter.setState(mode);

        ViewGroup bottomBar = findViewById(R.id.layout_my_shelf_bottom_bar);
        View shadow = findViewById(R.id.v_my_shelf_bottom_bar_shadow);

        switch (mode) {
            case VIEW:
                classifyDropdown.setClickable(true);
                shadow.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                break;
            case SHARE:
                // Share mode collapses the filter and disables the dropdown, so the category, and
                // with it the list, cannot change while items are being picked.
                filterView.collapse();
                classifyDropdown.setClickable(false);
                shadow.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_my_shelf_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadCollections();
            }
        });
    }

    private void initList() {
        listView = findViewById(R.id.lv_my_shelf_list);
        adapter = new ShelfGoodsAdapter(context, collections);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadingMore");
                // Set before loadCollections so the next page is appended after the current last
                // item.
                loadingMore = true;
                loadCollections();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position is used directly as the index into collections.
                GoodsCollection goods = collections.get(position);
                switch (mode) {
                    case VIEW:
                        shelfHelper.openDetailPage(goods);
                        break;
                    case SHARE:
                        toggleSelect(goods);
                        break;
                }
            }
        });
        adapter.setListener(new ShelfGoodsAdapter.ShelfDeleteListener() {
            @Override
            public void onDelete(final GoodsCollection goods) {
                // The item is removed from the list only after the manager reports removal through
                // onRemoved.
                shelfHelper.confirmRemove(goods.getSku(), new GoodsCollectionManager.OnRemoveListener() {
                    @Override
                    public void onRemoved() {
                        collections.remove(goods);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        adapter.setOnShareListener(new Callback2<GoodsCollection>() {
            @Override
            public void onResult(GoodsCollection bean) {
                shelfHelper.openPromotion(bean);
            }
        });
    }

    // 选中/取消选中某个商品
    private void toggleSelect(GoodsCollection goods) {
        // A new item is refused once the cap is reached, but unchecking is always allowed.
        // Example: 25 items loaded gives a cap of 10; with 10 selected, tapping an eleventh shows
        // the limit toast.
        if (selected.size() >= getSelectableCount() && !goods.isChecked()) {
            ToastUtils.showLongToast(context, "最多可选" + getSelectableCount() + "个");
            return;
        }
        // The item's checked flag and its membership in selected are flipped together so the
        // adapter and the share list agree.
        goods.setChecked(!goods.isChecked());
        if (selected.contains(goods)) {
            selected.remove(goods);
        } else {
            selected.add(goods);
        }
        adapter.notifyDataSetChanged();
        updateCheckAllText();
    }

    // 获取可选中的数量
    private int getSelectableCount() {
        // The cap is the smaller of the loaded count and PAGE_SIZE: 4 items give 4, 25 items give
        // 10.
        return collections.size() > PAGE_SIZE ? PAGE_SIZE : collections.size();
    }

    private void initBottomBar() {
        checkAll = findViewById(R.id.cb_my_shelf_bottom_check);
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCheckAll();
            }
        });

        TextView btnShare = findViewById(R.id.tv_my_shelf_bottom_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shelfHelper.showGroupShare(selected);
            }
        });
    }

    // 全选/全不选
    private void toggleCheckAll() {
        // Below the cap, the current picks are dropped and the first cap items in list order are
        // selected instead; at the cap, everything is cleared. Example: 3 of 10 picked becomes
        // items 0 to 9.
        if (selected.size() < getSelectableCount()) {
            clearSelection();
            for (int i = 0; i < getSelectableCount(); i++) {
                GoodsCollection bean = collections.get(i);
                bean.setChecked(true);
                selected.add(bean);
            }
        } else {
            clearSelection();
        }
        adapter.notifyDataSetChanged();
        updateCheckAllText();
    }

    // 清空选中的商品
    private void clearSelection() {
        // Clears the flag on every loaded item, not only on the selected ones, before emptying
        // selected.
        for (GoodsCollection bean : collections) {
            bean.setChecked(false);
        }
        selected.clear();
    }

    // 更新全选
    private void updateCheckAllText() {
        int checkedCount = selected.size();
        int totalCount = getSelectableCount();
        // The box counts as all-checked once the selection reaches the cap; with an empty list
        // both counts are 0, so it shows checked with 0/0.
        if (checkedCount < totalCount) {
            checkAll.setChecked(false);
            checkAll.setText("全选 " + checkedCount + "/" + totalCount);
        } else {
            checkAll.setChecked(true);
            checkAll.setText("全选 " + checkedCount + "/" + totalCount);
        }
    }

    // 加载分类
    private void loadCategories() {
        // Created on the UI thread, so handleMessage and showCategories run there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only RESULT_SUCCESS is handled, so a failed category request leaves the filter
                // list unchanged.
                if (msg.what == ApiRequest.RESULT_SUCCESS) {
                    showCategories(msg.obj);
                }
            }
        };
        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.GOODS_COLLECTION_CATEGORY)
                .setParams(null)
                .send();
    }

    // 加载数据
    private void loadCollections() {
        // Without a network, a load-more only marks the footer as failed, while a reset shows the
        // full-screen network error.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        if (!loadingMore) {
            // The selection is cleared before the list is emptied, so the old items lose their
            // checked flags, and the counter drops to 0/0 before the request.
            clearSelection();
            collections.clear();
            updateCheckAllText();
            adapter.notifyDataSetChanged();
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every result code, so loading always ends before the result is handled.
                finishLoading();
                // RESULT_SUCCESS carries the data and RESULT_FAILURE hands the response to
                // ApiRequest.handleResponseData; RESULT_PARSE_ERROR and RESULT_NETWORK_ERROR show
                // the error and timeout toasts. Any other code only ends the loading.
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        showCollections(msg.obj);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
                        break;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        // Keeps the current category on load-more pages as well as on resets.
        params.put("thirdClassId", thirdClassId);
        // After a reset this is the empty string from getLastCollectTime; on a load-more it is the
        // collect time of the last loaded item, which acts as the paging cursor.
        params.put("collectTime", getLastCollectTime() + "");
        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.GOODS_COLLECTION_LIST)
                .setParams(params)
                .send();
    }

    // 获取最后一条的收藏时间
    private String getLastCollectTime() {
        // Reached with an empty list on every reset, because loadCollections clears collections
        // before building the parameters.
        if (collections.isEmpty()) {
            return "";
        }
        return String.valueOf(collections.get(collections.size() - 1).getCollectTime());
    }

    // 结束加载
    private void finishLoading() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * showCategories:
     * 显示分类窗口内容
     */
    @UiThread
    private void showCategories(Object data) {
        try {
            // Anything other than a JSONArray, or an empty parsed list, leaves the filter entries
            // as they were.
            if (data instanceof JSONArray) {
                JSONArray categoryArray = (JSONArray) data;
                Type categoryType = new TypeToken<List<Category>>() {
                }.getType();
                Gson gson = new Gson();
                List<Category> categories = gson.fromJson(categoryArray.toString(), categoryType);
                if (categories != null && categories.size() > 0) {
                    // The all-categories entry is put in front of the server's list so the filter
                    // can go back to no category.
                    Category category = new Category(EMPTY_KEY, ALL_LABEL, true);
                    List<Category> newList = new ArrayList<>();
                    newList.add(0, category);
                    newList.addAll(categories);
                    filterView.setCategoryList(newList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showCollections:
     * 显示列表内容
     */
    private void showCollections(Object data) {
        try {
            if (data instanceof JSONObject) {
                JSONObject object = (JSONObject) data;
                Gson gson = new Gson();
                GoodsCollectionList newData = gson.fromJson(object.toString(), GoodsCollectionList.class);
                // An empty or missing page fixes the total at the loaded count and shows the
                // no-more toast; a non-empty page sets the total to Integer.MAX_VALUE and appends.
                // The server's own total is never used.
                if (newData == null || newData.getList() == null || newData.getList().isEmpty()) {
                    listView.setTotalCount(collections.size());
                    ToastUtils.showLongToast(context, "没有更多数据了");
                } else {
                    listView.setTotalCount(Integer.MAX_VALUE);
                    collections.addAll(newData.getList());
                    adapter.notifyDataSetChanged();
                    updateCheckAllText();
                }
            }
        } catch (Exception e) {
            // A parse failure shows the error toast and returns before the empty-state check.
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }
        // Also reached when the data is not a JSONObject, so an empty list then shows the empty
        // state.
        if (collections.isEmpty()) {
            stateLayout.showEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded category filter, and leaves the screen only when the
        // filter is already collapsed.
        if (filterView.isExpanded()) {
            filterView.collapse();
        } else {
            super.onBackPressed();
        }
    }
}
