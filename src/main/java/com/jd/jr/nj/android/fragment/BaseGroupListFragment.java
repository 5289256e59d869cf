/*
 * Shows a paged list of groups from a URL that the subclass supplies, filtered by a status string
 * taken from the fragment arguments. Each row can be shared by SMS or set to success or fail.
 * loadData, the state layout's reload and the list's load-more all go through loadList, which
 * sends page_index, page_size and status with ApiRequest and gets the reply through a Handler.
 * handleListData decodes that reply with Gson and appends it to items. The isLoadingMore flag,
 * which only load-more sets, decides whether a call appends the next page or clears the list and
 * restarts at page 1.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.GroupDetailListActivity;
import com.jd.jr.nj.android.adapter.FinishGroupAdapter;
import com.jd.jr.nj.android.adapter.GoodsGroupAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.GoodsGroup;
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

public  abstract class BaseGroupListFragment<T> extends BaseSearchFragment {

  private StateLayout stateLayout;
  private LoadMoreListView listView;
  private GoodsGroupAdapter adapter;

  /**
   * Rows loaded so far across all pages; onItemClick reads it by the tapped position, and
   * markFinished may remove from it.
   */
  protected List<T> items = new ArrayList<>();
  /**
   * True from a load-more until its reply arrives or the network check fails. While it is true,
   * loadList skips the reset and stopLoading ends the footer instead of only hiding the page
   * state.
   */
  private boolean isLoadingMore = false;
  /**
   * One-based number of the next page to request. A refresh sets it back to 1 and it grows only
   * when a page brings rows, so two non-empty pages leave it at 3.
   */
  private int pageIndex = 1;

  protected static final String STATUS_KEY = "status";
  /**
   * Read from the arguments under STATUS_KEY and sent as collageStatus with every list request.
   * When it equals "process", markFinished also drops the finished group from the list.
   */
  private String status;

  private RequestSuccessCallback callback;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_group_list;
  }

  @Override
  protected void initViews() {
    stateLayout = (StateLayout) findViewById(R.id.layout_fragment_group_list_state);
    // A reload goes through loadList like a first load; with isLoadingMore false it clears the
    // rows and starts again at page 1.
    stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
      @Override
      public void onReload() {
        loadList(getListUrl());
      }
    });
    listView = (LoadMoreListView) findViewById(R.id.lv_fragment_group_list);
    adapter = createAdapter();
    adapter.setLeftClickListener(new GoodsGroupAdapter.OnLeftStatusClickListener() {
      @Override
      public void onClick(GoodsGroup group) {
        ShareEntity entity = group.convert2ShareEntity();
        ShareUtils.sendSms(activity, entity);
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
        // The row is cast to GoodsGroup, so a subclass whose T is not GoodsGroup or a subtype gets
        // a ClassCastException on tap. The group's collage id goes to the detail screen as
        // collage_id.
        T t = items.get(position);
        GoodsGroup group = (GoodsGroup) t;
        Intent intent = new Intent(context, GroupDetailListActivity.class);
        intent.putExtra("collage_id", group.getCollageId());
        context.startActivity(intent);
      }
    });
    listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

      @Override
      public void onLoadMore() {
        Logger.log("onLoadingMore");
        // The flag must be set before loadList so that the call appends the next page rather than
        // clearing the list.
        isLoadingMore = true;
        loadList(getListUrl());
      }
    });
  }

  @Override
  protected void loadData() {
    loadList(getListUrl());
  }

  /**
   * Runs first in every list reply. For a load-more it ends the footer and clears the flag, so the
   * next loadList call is a refresh unless load-more sets the flag again.
   */
  private void stopLoading() {
    stateLayout.hideAll();
    if (isLoadingMore) {
      listView.finishLoadMore();
      isLoadingMore = false;
    }
  }

  @Override
  protected void parseArguments(Bundle bundle) {
    this.status = bundle.getString(STATUS_KEY);
  }



  private void setCallback(RequestSuccessCallback callback) {
    this.callback = callback;
  }

  abstract GoodsGroupAdapter createAdapter();



  /**
   * Sends the chosen status for one group to COLLAGE_FINISH. Without network it only shows a toast
   * and sends nothing. The progress dialog closes as soon as the handler gets any message, before
   * the result is checked.
   */
  private void updateCollageStatus(GoodsGroup group, final String collageStatus) {
    if (!NetworkUtils2.isNetworkAvailable(context)) {
      ToastUtils.showLongToast(context, context.getString(R.string.toast_network_not_available));
      return;
    }
    final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
    progressDialog.show();

    // A Handler built with no Looper argument binds to the calling thread, here the UI thread of
    // the dialog click, so handleMessage can update views.
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        progressDialog.dismiss();

        switch (msg.what) {
          // 成功
          case ApiRequest.RESULT_SUCCESS:
            // Only a successful update changes the local group. The other results leave it as it
            // was and show messages only while the fragment is attached.
            markFinished(group, collageStatus);
            break;
          // 异常
          case ApiRequest.RESULT_PARSE_ERROR:
            if (isAdded()) {
              ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
            }
            break;
          // 请求超时
          case ApiRequest.RESULT_NETWORK_ERROR:
            if (isAdded()) {
              ToastUtils.showLongToast(context, context.getString(R.string.toast_timeout));
            }
            break;
          // 业务操作失败
          case ApiRequest.RESULT_FAILURE:
            if (isAdded()) {
              ApiRequest.handleResponseData(context, msg.obj);
            }
            break;
        }
      }
    };

    // 设置请求参数
    Map<String, String> params = new HashMap<>();
    params.put("collageId", group.getCollageId());
    params.put("collageStatus", collageStatus);

    new ApiRequest.Builder()
        .setHandler(handler)
        .setUrl(ApiConstants.COLLAGE_FINISH)
        .setParams(params)
        .send();
  }

  /**
   * Starts either a refresh or a page append, depending on isLoadingMore. Without network no
   * request is sent: a load-more shows the footer error and clears the flag, and a refresh shows
   * the full network-error state.
   */
  private void loadList(String url) {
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

    // 刷新数据
    if (!isLoadingMore) {
      // A refresh empties the rows and notifies the adapter before rewinding paging, the footer
      // and the scroll position, so old rows are not shown while page 1 loads.
      items.clear();
      adapter.notifyDataSetChanged();
      pageIndex = 1;
      listView.resetLoadMore();
      listView.setSelectionAfterHeaderView();
      stateLayout.showLoading();
    }

    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        stopLoading();
        switch (msg.what) {
          // 成功
          case ApiRequest.RESULT_SUCCESS:
            handleListData(msg.obj);
            break;
          // 异常
          case ApiRequest.RESULT_PARSE_ERROR:
            if (isAdded()) {
              ToastUtils.showLongToast(context, getString(R.string.toast_error));
            }
            break;
          // 请求超时
          case ApiRequest.RESULT_NETWORK_ERROR:
            if (isAdded()) {
              ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
            }
            break;
          // 业务操作失败
          case ApiRequest.RESULT_FAILURE:
            if (isAdded()) {
              ApiRequest.handleResponseData(context, msg.obj);
            }
            break;
        }
      }
    };

    Map<String, String> params = new HashMap<>();
    // The page number goes as a decimal string, for example "2" after one non-empty page; page
    // size is fixed at 20.
    params.put("page_index", "" + pageIndex);
    params.put("page_size", "20");
    params.put("collageStatus", status);

    new ApiRequest.Builder()
        .setHandler(handler)
        .setUrl(url)
        .setParams(params)
        .send();
  }

  /**
   * Decodes the reply as CommonData of GoodsGroup, so the appended rows are GoodsGroup objects
   * whatever T is. Trace with items empty and a reply of 20 rows: the total count is set,
   * pageIndex goes from 1 to 2, the rows are appended and the method returns. A later reply with
   * an empty list still sets the total count but leaves pageIndex and items unchanged.
   */
  @UiThread
  private void handleListData(Object obj) {
    try {
      if (obj != null && obj instanceof JSONObject) {
        JSONObject object = (JSONObject) obj;
        Type type = new TypeToken<CommonData<GoodsGroup>>(){}.getType();
        Gson gson = new Gson();
        CommonData<T> data = gson.fromJson(object.toString(), type);
        if (data != null) {
          listView.setTotalCount(data.getSize());
          List<T> list = data.getList();
          if (list != null && list.size() > 0) {
            pageIndex++;
            items.addAll(list);
            adapter.notifyDataSetChanged();
            return;
          }
        }
      }
    } catch (Exception e) {
      // A decode failure shows an error toast and returns before the empty-state check, so an
      // empty list does not switch to the empty view.
      e.printStackTrace();
      ToastUtils.showLongToast(context, getString(R.string.toast_error));
      return;
    }
    // Reached when the reply is not a JSONObject, decodes to null or has no rows. The empty view
    // appears only if no earlier page loaded rows.
    if (items.isEmpty()) {
      stateLayout.showEmpty();
    }
  }


  /**
   * Bottom sheet with two options: position 0 sends "success" and position 1 sends "fail", while
   * other positions do nothing. The labels are the subclass prefix followed by the success and
   * failure words, in the order of those positions.
   */
  private void showStatusDialog(final GoodsGroup group) {
    final BottomPopupDialog dialog = new BottomPopupDialog(context, "请选择您要设置的状态");
    View view = View.inflate(context, R.layout.dialog_finish_group, null);
    ListView listView = (ListView) view.findViewById(R.id.lv_dialog_finish_group_option);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
          dialog.dismiss();
          updateCollageStatus(group, "success");
        } else if (position == 1) {
          dialog.dismiss();
          updateCollageStatus(group, "fail");
        }
      }
    });
    List<String> list = new ArrayList<String>();
    list.add(getTypePrefix() + "成功");
    list.add(getTypePrefix() + "失败");
    listView.setAdapter(new FinishGroupAdapter(context, list));
    dialog.setContentView(view);
    dialog.show();
  }



  abstract String getTypePrefix();

  abstract String getListUrl();

  /**
   * Updates the tapped group in place with the chosen collage status and status "finished". On the
   * "process" list it is also removed through List.remove(Object), which matches by equals; other
   * lists keep the group and just redraw.
   */
  private void markFinished(GoodsGroup group, String collageStatus) {
    ToastUtils.showLongToast(context, "已结束");
    group.setCollageStatus(collageStatus);
    group.setStatus("finished");
    if ("process".equals(status)) {
      items.remove(group);
    }
    adapter.notifyDataSetChanged();
  }


  public interface RequestSuccessCallback {
    void onRequestSuccess(Object entity);
  }

}
