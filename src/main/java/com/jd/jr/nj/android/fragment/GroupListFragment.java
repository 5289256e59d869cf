/*
 * Shows a paged list of group-buy entries filtered by the status passed to newInstance, and lets
 * the user share an entry, open its detail screen or mark it finished. loadList and onGroupsLoaded
 * share the groups list, pageIndex and the loadingMore flag. A fresh load clears the list and
 * starts at page 1. A load-more, begun by onLoadMore, keeps the rows and asks for the next page.
 * Finishing an entry goes through showStatusDialog, then finishCollage, then markFinished, which
 * updates the entry in place and drops it when this list holds in-progress entries.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.GroupDetailListActivity;
import com.jd.jr.nj.android.adapter.FinishGroupAdapter;
import com.jd.jr.nj.android.adapter.GoodsGroupAdapter;
import com.jd.jr.nj.android.adapter.GroupSingleAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.GoodsGroup;
import com.jd.jr.nj.android.bean.GoodsGroupSingle;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.ui.dialog.BottomPopupDialog;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupListFragment extends BaseSearchFragment {
    private static final String STATUS_KEY = "status";
    private LoadMoreListView listView;
    private StateLayout stateLayout;
    private GroupSingleAdapter adapter;
    private List<GoodsGroupSingle> groups = new ArrayList<>();
    /**
     * Filter sent as collageStatus on every list request. The value "process" also makes
     * markFinished remove finished entries from this list.
     */
    private String status;
    /**
     * True only while a load-more started by onLoadMore is in flight. It decides whether loadList
     * keeps the current rows and whether errors go to the list footer or to the full-screen state.
     */
    private boolean loadingMore = false;
    /**
     * Next page to request. It is reset to 1 on a fresh load and incremented only when a page
     * returns at least one row.
     */
    private int pageIndex = 1;
    private RequestSuccessListener listener;

    /**
     * Runs first for every response, whatever the result code, so the loading state is always
     * cleared. loadingMore is reset here, so the next loadList call starts a fresh load unless
     * onLoadMore sets the flag again.
     */
    private void finishLoading() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    /**
     * Requests one page of entries. The Handler's callback routes success to onGroupsLoaded and
     * clears the loading UI first for every result.
     */
    private void loadList() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // With no network during a load-more, the footer shows an error and the flag is
            // cleared so the next scroll can retry. A fresh load shows the reloadable full-screen
            // error instead.
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        // A fresh load empties the list and notifies the adapter before resetting paging. The list
        // never renders stale rows while page 1 is loading.
        if (!loadingMore) {
            groups.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }

        // Result codes: -3 timeout, -2 error, -1 server message, 0 success
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finishLoading();
                switch (msg.what) {
                    case ApiRequest.RESULT_PARSE_ERROR:
                        if (isAdded()) {
                            ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        }
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        if (isAdded()) {
                            ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
                        }

                        break;

                    case ApiRequest.RESULT_SUCCESS:
                        onGroupsLoaded(msg.obj);
                        break;

                    case ApiRequest.RESULT_FAILURE:
                        if (isAdded()) {
                            ApiRequest.handleResponseData(context, msg.obj);
                        }
                        break;
                }
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("page_index", pageIndex + "");
        // The page size stays fixed at 20. The list view relies on the total from setTotalCount,
        // not on this size, to judge whether more pages exist.
        map.put("page_size", "20");
        map.put("collageStatus", status);

        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.COLLAGE_SINGLE_LIST).setParams(map).send();
    }

    @Override
    protected void initViews() {
        stateLayout = (StateLayout) findViewById(R.id.layout_fragment_group_list_state);
        // Reload re-runs loadList. loadingMore is false at that point, so reload always performs a
        // fresh page-1 load.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadList();
            }
        });
        listView = (LoadMoreListView) findViewById(R.id.lv_fragment_group_list);
        adapter = new GroupSingleAdapter(context, groups);
        adapter.setLeftClickListener(new GoodsGroupAdapter.OnLeftStatusClickListener() {
            @Override
            public void onClick(GoodsGroup group) {
                ShareEntity entity = group.convert2ShareEntity();
                ShareUtils.showShareEntityDialog(activity, entity);
            }
        });
        adapter.setRightClickListener(new GoodsGroupAdapter.OnRightStatusClickListener() {
            @Override
            public void onClick(GoodsGroup group) {
                showStatusDialog(group);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into groups, the same list the
                // adapter was built on.
                GoodsGroup group = groups.get(position);
                Intent intent = new Intent(context, GroupDetailListActivity.class);
                intent.putExtra("collage_id", group.getCollageId());
                context.startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Setting the flag before loadList makes it append the next page instead of
                // clearing the list.
                Logger.info("onLoadingMore");
                loadingMore = true;
                loadList();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_list;
    }

    @Override
    protected void loadData() {
        loadList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown once the fragment is destroyed.
        adapter.cancelCountdown();
    }

    /**
     * Bottom dialog with two options. Row 0 finishes the entry with "success", row 1 with "fail",
     * and the dialog is dismissed before the request starts.
     */
    private void showStatusDialog(final GoodsGroup group) {
        final BottomPopupDialog dialog = new BottomPopupDialog(context, "请选择您要设置的状态");
        View v = View.inflate(context, R.layout.dialog_finish_group, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_dialog_finish_group_option);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    dialog.dismiss();
                    finishCollage(group, "success");
                } else if (i == 1) {
                    dialog.dismiss();
                    finishCollage(group, "fail");
                }
            }
        });
        List<String> options = new ArrayList<>();
        options.add("组团成功");
        options.add("组团失败");
        FinishGroupAdapter adapter = new FinishGroupAdapter(context, options);
        listView.setAdapter(adapter);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Runs only after the finish request succeeds. It updates the tapped entry's fields in place
     * and then refreshes the adapter.
     */
    private void markFinished(GoodsGroup group, String collageStatus) {
        ToastUtils.showLongToast(context, "已结束");
        group.setCollageStatus(collageStatus);
        group.setStatus("finished");
        if ("process".equals(status)) {
            // Removes every row sharing the collage id. After a removal, i is decremented so the
            // element shifted into slot i is checked too. For example, [A,B,B,C] with B at i=1
            // drops to [A,B,C], i returns to 0, then i=1 checks the second B.
            for (int i = 0; i < groups.size(); i++) {
                GoodsGroup g = groups.get(i);
                if (group.getCollageId().equals(g.getCollageId())) {
                    groups.remove(i);
                    i--;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the chosen final status for one entry. The progress dialog is dismissed first in every
     * result branch, and only success changes the list.
     */
    private void finishCollage(final GoodsGroup group, final String collageStatus) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        progressDialog.show();

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case ApiRequest.RESULT_PARSE_ERROR:
                        if (isAdded()) {
                            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
                        }
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        if (isAdded()) {
                            ToastUtils.showLongToast(context, context.getString(R.string.toast_timeout));
                        }
                        break;

                    case ApiRequest.RESULT_SUCCESS:
                        markFinished(group, collageStatus);
                        break;

                    case ApiRequest.RESULT_FAILURE:
                        if (isAdded()) {
                            ApiRequest.handleResponseData(context, msg.obj);
                        }
                        break;
                }
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("collageId", group.getCollageId());
        map.put("collageStatus", collageStatus);

        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.COLLAGE_FINISH).setParams(map).send();
    }


    /**
     * Stores the status filter in the arguments Bundle so parseArguments can read it back into the
     * status field.
     */
    public static Fragment newInstance(String status) {
        Fragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putString(STATUS_KEY, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        status = bundle.getString(STATUS_KEY);
    }

    private void setListener(RequestSuccessListener listener) {
        this.listener = listener;
    }

    @UiThread
    private void onGroupsLoaded(Object response) {
        try {
            // Gson parses the JSON text into CommonData of GoodsGroupSingle. The TypeToken
            // subclass keeps the generic element type, which a plain class literal would lose.
            if (response != null && response instanceof JSONObject) {
                JSONObject data = (JSONObject) response;
                Type type = new TypeToken<CommonData<GoodsGroupSingle>>() {
                }.getType();
                Gson gson = new Gson();
                CommonData<GoodsGroupSingle> result = gson.fromJson(data.toString(), type);
                if (result != null) {
                    // The server's total size lets the list view decide when to stop offering
                    // load-more.
                    listView.setTotalCount(result.getSize());
                    List<GoodsGroupSingle> list = result.getList();
                    // A non-empty page advances pageIndex and appends rows, then returns before
                    // the empty check. A null or empty page leaves pageIndex unchanged.
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        groups.addAll(list);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }
        // The empty view appears only when no rows exist at all. An empty later page during
        // load-more leaves earlier rows visible.
        if (groups.isEmpty()) {
            stateLayout.showEmpty();
        }
    }

    public interface RequestSuccessListener {
        void onRequestSuccess(Object response);
    }
}
