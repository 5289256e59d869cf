/*
 * Shows a paged, searchable list of tasks from the TASK_LIST endpoint and lets the user claim one
 * through TASK_CLAIM. loadTasks handles both fresh loads and paging. The loadingMore flag, set by
 * the list's load-more callback, decides whether the list is cleared and pageIndex reset to 1, or
 * whether the next page is appended. Replies arrive on a Handler: hideLoading first clears the
 * loading UI and the flag, then handleTaskList parses the JSON into CommonData<Task>, appends the
 * rows and advances pageIndex. The search term comes back from SearchActivity through
 * onActivityResult, and tapping the search chip clears it; both paths reload from page 1. A
 * successful claim removes the task from the local list without reloading.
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
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.TaskListAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Task;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SearchBarHelper;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskListActivity extends BaseActivity {

    /**
     * Kept as a field so the anonymous listeners and handlers can reach the activity without
     * writing TaskListActivity.this.
     */
    private Context context = this;
    private StateLayout stateLayout;
    private LoadMoreListView listView;
    private TaskListAdapter taskAdapter;
    /**
     * The adapter is built on this same list instance, so it must be changed in place and followed
     * by notifyDataSetChanged; reassigning it would detach the adapter.
     */
    private List<Task> tasks = new ArrayList<>();
    /**
     * True only from onLoadMore until the reply is handled or the network check fails; it switches
     * loadTasks into append mode.
     */
    private boolean loadingMore = false;
    private ClearSearchBox searchBox;
    private TextView searchWordsView;
    private static final int REQUEST_CODE_SEARCH = 1;
    /**
     * Sent as task_name on every list request; it is set from the search result and reset when the
     * chip is tapped.
     */
    private String searchWords = "";
    /**
     * Next page to request; it starts at 1 and only grows when a non-empty page arrives.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        initView();
        // Runs after initView because loadTasks immediately uses stateLayout and listView.
        loadTasks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, only the request code and a non-null Intent; empty words
        // are ignored, so the current filter stays in place.
        if (requestCode == REQUEST_CODE_SEARCH && data != null) {
            String words = data.getStringExtra("search_words");
            if (!TextUtils.isEmpty(words)) {
                searchWordsView.setText(words);
                searchWordsView.setVisibility(View.VISIBLE);
                // The hint is blanked while the chip shows the active words, so the two texts
                // don't overlap.
                searchBox.setHint("");

                searchWords = words;
                loadTasks();
            }
        }
    }

    private void initView() {
        initSearchBar();
        initStateLayout();
        initListView();
    }

    private void initSearchBar() {
        SearchBarHelper helper = new SearchBarHelper(this);
        searchBox = helper.getSearchBox();
        searchWordsView = helper.getSearchWordsView();

        TextView claimed = helper.getRightTextView();
        claimed.setText("已领取任务");
        claimed.setTextColor(getResources().getColor(R.color.blue));
        claimed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyTaskActivity.class);
                startActivity(intent);
            }
        });

        // Returning true consumes every touch, so the box never takes focus or opens a keyboard;
        // only ACTION_UP opens SearchActivity, with the current words passed along so it can
        // prefill them.
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_source", "task_list");
                    intent.putExtra("search_words_exist", searchWordsView.getText().toString().trim());
                    startActivityForResult(intent, REQUEST_CODE_SEARCH);
                }
                return true;
            }
        });

        // Tapping the chip drops the filter, restores the hint and reloads the unfiltered list.
        searchWordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWordsView.setText("");
                searchWordsView.setVisibility(View.GONE);
                searchBox.setHint("请输入您要搜索的内容");

                searchWords = "";
                loadTasks();
            }
        });
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_task_list_state);
        // Called from the error or empty view; loadingMore is false there, so the list reloads
        // from page 1.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadTasks();
            }
        });
    }

    private void initListView() {
        listView = (LoadMoreListView) findViewById(R.id.lv_task_list);
        taskAdapter = new TaskListAdapter(context, tasks);
        listView.setAdapter(taskAdapter);

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.debug("onLoadingMore");
                // Must be set before loadTasks so the call appends the next page instead of
                // clearing the list.
                loadingMore = true;
                loadTasks();
            }
        });

        taskAdapter.setOnTaskClickListener(new TaskListAdapter.TaskClickListener() {
            @Override
            public void onClaimTask(String taskId) {
                claimTask(taskId);
            }
        });
    }

    private void loadTasks() {
        // When offline, a paging attempt shows the footer error and clears the flag so a later
        // scroll can retry; a fresh load shows the full-screen network error instead.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            if (loadingMore) {
                listView.showLoadMoreError();
                loadingMore = false;
            } else {
                stateLayout.showNetworkError();
            }
            return;
        }

        // A fresh load empties the rows, resets paging and the footer, scrolls to the top and
        // shows the loading view before the request goes out.
        if (!loadingMore) {
            tasks.clear();
            taskAdapter.notifyDataSetChanged();
            pageIndex = 1;
            listView.resetLoadMore();
            listView.setSelectionAfterHeaderView();
            stateLayout.showLoading();
        }

        // Codes: RESULT_SUCCESS success, RESULT_FAILURE response passed to ApiRequest,
        // RESULT_PARSE_ERROR error, RESULT_NETWORK_ERROR timeout. hideLoading runs first for
        // every code, so the loading state and footer never stay stuck.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideLoading();

                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handleTaskList(msg.obj);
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
        // Example: after page 1 returns 20 rows, pageIndex is 2, so the next load-more requests
        // page_index 2 with page_size 20.
        params.put("page_index", "" + pageIndex);
        params.put("page_size", "20");
        params.put("task_name", searchWords);

        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setHandler(handler).setUrl(ApiConstants.TASK_LIST).setParams(params).send();
    }

    /**
     * Clears the state overlay on every reply; in paging mode it also closes the footer and resets
     * the flag, so the next scroll can trigger another page.
     */
    private void hideLoading() {
        stateLayout.hideAll();
        if (loadingMore) {
            listView.finishLoadMore();
            loadingMore = false;
        }
    }

    @UiThread
    private void handleTaskList(Object obj) {
        try {
            if (obj != null && obj instanceof JSONObject) {
                JSONObject res = (JSONObject) obj;
                // A TypeToken keeps the generic Task argument, which a plain Class would lose to
                // erasure, so Gson builds Task objects in the list.
                Type type = new TypeToken<CommonData<Task>>() {}.getType();
                CommonData<Task> data = new Gson().fromJson(res.toString(), type);

                if (data != null) {
                    listView.setTotalCount(data.getSize());
                    List<Task> list = data.getList();

                    if (list != null && !list.isEmpty()) {
                        // pageIndex only advances when rows arrive; an empty or missing page falls
                        // through without moving it.
                        pageIndex++;
                        tasks.addAll(list);
                        taskAdapter.notifyDataSetChanged();

                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }

        // Reached when the reply is not a JSONObject, the parsed data is null or the page is
        // empty; the empty view appears only if no rows are loaded at all, so an empty later page
        // leaves earlier rows visible.
        if (tasks.isEmpty()) {
            stateLayout.showEmpty();
        }
    }

    /**
     * Checks the network and a non-empty id before the progress dialog appears, so an early return
     * never leaves a dialog open.
     */
    private void claimTask(final String taskId) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
            return;
        }

        final CircleProgressDialog dialog = new CircleProgressDialog(context);
        dialog.show();

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed first for every result code, so the dialog closes whatever the
                // outcome.
                dialog.dismiss();

                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handleClaimResult(msg.obj, taskId);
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
        params.put("task_id", taskId);

        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.setHandler(handler).setUrl(ApiConstants.TASK_CLAIM).setParams(params).send();
    }

    private void handleClaimResult(Object obj, String taskId) {
        try {
            if (obj != null && obj instanceof JSONObject) {
                JSONObject res = (JSONObject) obj;
                // Only res_code RES_CODE_OK removes the task. Any other code shows nothing from this
                // method.
                if (res.optInt("res_code") == ApiRequest.RES_CODE_OK) {
                    String info = res.optString("info");
                    ToastUtils.showLongToast(context, info);

                    removeTask(taskId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
        }
    }

    /**
     * Removes only the first task whose id matches; iterator.remove avoids a
     * ConcurrentModificationException from changing the list while looping over it.
     */
    private void removeTask(String taskId) {
        Iterator<Task> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (taskId != null && taskId.equals(task.getTask_id())) {
                iterator.remove();
                taskAdapter.notifyDataSetChanged();

                break;
            }
        }
        // If the claim emptied the list, the empty view is shown and the load-more footer is
        // reset.
        if (tasks.isEmpty()) {
            stateLayout.showEmpty();
            listView.resetLoadMore();
        }
    }

}
