/*
 * Lets the user reorder a grid of function entries by dragging and saves the new order to the
 * server. onCreate builds the views, then loadFunctions fetches the list. On success,
 * handleLoadResult records each loaded config id in configIds, in server order, and appends the
 * entries to the functions list handed to the adapter. Drag callbacks switch the adapter's edit
 * mode on and off, which also blocks tap routing. On back or the done button, isSortChanged
 * compares the adapter's current order with configIds. Only a changed order is posted, and success
 * opens the main screen with tab index 1.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.FunctionGridAdapter;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.bean.SortResult;
import com.jd.jr.nj.android.search.callback.OnTabChangeListener;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.DragGridView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FunctionSortActivity extends BaseActivity {
	private Context context = this;

	private StateLayout stateLayout;
	private FunctionGridAdapter adapter;
	private List<Function> functions = new ArrayList<>();
	private List<String> configIds = new ArrayList<>();

	private TextView doneView;
	private TextView dragTipsView;

	/**
	 * Finishes at once when nothing was loaded or the order is unchanged. Otherwise it asks
	 * whether to save: cancel finishes without saving, and save calls saveSort, which finishes
	 * only on success. The dialog is not cancelable, so one of the two buttons must be chosen.
	 */
	private void confirmExit() {
		if (configIds.isEmpty() || !isSortChanged()) {
			finish();
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("是否保存排序结果？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveSort();
					}
				})
				.setCancelable(false)
				.create();
		dialog.show();
		// getButton only returns the button after show(), so the colour has to be set after the
		// dialog is shown.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(getResources().getColor(R.color.colorPrimary));
	}

	/**
	 * Builds one SortResult per position with a 1-based showSort. For example, adapter order [B,
	 * A] gives B with "1" and A with "2". The loop is bounded by functions.size() but reads the
	 * adapter's list, so both lists must have the same length.
	 */
	private String buildSortJson() {
		List<SortResult> sortList = new ArrayList<>();
		List<Function> sortedFunctions = adapter.getFunctions();
		for (int i = 0; i < functions.size(); i++) {
			SortResult sortResult = new SortResult();
			sortResult.setConfigId(sortedFunctions.get(i).getConfig_id());
			sortResult.setShowSort(String.valueOf(i + 1));
			sortList.add(sortResult);
		}
		return new Gson().toJson(sortList);
	}

	private void initGridView() {
		final DragGridView gridView = (DragGridView) findViewById(R.id.gv_function_sort);
		adapter = new FunctionGridAdapter(context, functions);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the adapter is in edit mode; otherwise the tapped entry
				// is routed through NativeLinkRouter.
				if (adapter.isEditing()) {
					return;
				}
				Function function = functions.get(position);
				NativeLinkRouter.routeFunction(context, function);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				gridView.startDrag(position);
				// Returning false reports the long press as not consumed after the drag starts.
				return false;
			}
		});
		// The drag callback reuses OnTabChangeListener: onTabUnselected enters edit mode and
		// onTabSelected leaves it. Which drag events fire each method is decided by DragGridView.
		gridView.setDragCallback(new OnTabChangeListener() {
			@Override
			public void onTabSelected(int position) {
				adapter.exitEditMode();
			}

			@Override
			public void onTabUnselected(int position) {
				adapter.enterEditMode();
			}
		});
	}

	private void initStateLayout() {
		stateLayout = (StateLayout) findViewById(R.id.layout_activity_function_sort);
		stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
			@Override
			public void onReload() {
				loadFunctions();
			}
		});
	}

	private void initDragTipsView() {
		dragTipsView = (TextView) findViewById(R.id.tv_function_sort_drag_tips);
	}

	private void initTitleBar() {
		TitleBarHelper.setTitle(this, "功能区排序", true, new TitleBarHelper.TitleBarListener() {
			@Override
			public void onBackClick() {
				confirmExit();
			}
		});
		doneView = TitleBarHelper.getRightTextView(this);
		doneView.setText("完成");
		doneView.setTextColor(getResources().getColor(R.color.colorPrimary));
		// Same rule as confirmExit, except that a changed order is saved without asking.
		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (configIds.isEmpty() || !isSortChanged()) {
					finish();
					return;
				}
				saveSort();
			}
		});
		// Stays hidden until handleLoadResult receives a non-empty list.
		doneView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Compares ids position by position and returns true at the first difference. For example,
	 * loaded [A, B] against adapter order [B, A] differs at index 0. A null loaded id is skipped,
	 * and the adapter list must hold at least configIds.size() entries.
	 */
	private boolean isSortChanged() {
		List<Function> sortedFunctions = adapter.getFunctions();
		for (int i = 0; i < configIds.size(); i++) {
			String loadedId = configIds.get(i);
			String sortedId = sortedFunctions.get(i).getConfig_id();
			if (loadedId != null && !loadedId.equals(sortedId)) {
				return true;
			}
		}
		return false;
	}

	private void saveSort() {
		// Without a network, only a toast is shown and the screen stays open.
		if (!NetworkUtils2.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, getString(R.string.toast_network_not_available));
			return;
		}
		final CircleProgressDialog dialog = new CircleProgressDialog(context);
		dialog.show();
		// The no-argument Handler binds to the calling thread's Looper; here that is the UI
		// thread, because saveSort runs from click callbacks.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The spinner is dismissed for every result code before the code is handled.
				dialog.dismiss();
				// RESULT_SUCCESS: success, RESULT_FAILURE: failure response,
				// RESULT_PARSE_ERROR: error, RESULT_NETWORK_ERROR: timeout
				switch (msg.what) {
					case ApiRequest.RESULT_SUCCESS:
						ToastUtils.showToast(context, "排序变更成功");
						// On success this screen closes and MainRadioActivity is started with
						// switch_tab set to 1. Every other result keeps the screen open, so the
						// user can try again.
						finish();
						Intent intent = new Intent(context, MainRadioActivity.class);
						intent.putExtra("switch_tab", 1);
						startActivity(intent);
						break;
					case ApiRequest.RESULT_FAILURE:
						ApiRequest.handleResponseData(context, msg.obj);
						break;
					case ApiRequest.RESULT_PARSE_ERROR:
						ToastUtils.showToast(context, getString(R.string.toast_error));
						break;
					case ApiRequest.RESULT_NETWORK_ERROR:
						ToastUtils.showToast(context, getString(R.string.toast_timeout));
						break;
				}
			}
		};
		Map<String, String> params = new HashMap<>();
		params.put("sortList", buildSortJson());
		new ApiRequest.Builder()
				.setHandler(handler)
				.setUrl(ApiConstants.ALL_CONFIG_SORT)
				.setParams(params)
				.send();
	}

	private void loadFunctions() {
		if (!NetworkUtils2.isNetworkAvailable(context)) {
			stateLayout.showNetworkError();
			return;
		}
		// The loading state is replaced by hideAll() when any result arrives; handleLoadResult may
		// then switch to the empty state.
		stateLayout.showLoading();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stateLayout.hideAll();
				// RESULT_SUCCESS: success, RESULT_FAILURE: failure response,
				// RESULT_PARSE_ERROR: error, RESULT_NETWORK_ERROR: timeout
				switch (msg.what) {
					case ApiRequest.RESULT_SUCCESS:
						handleLoadResult(msg.obj);
						break;
					case ApiRequest.RESULT_FAILURE:
						ApiRequest.handleResponseData(context, msg.obj);
						break;
					case ApiRequest.RESULT_PARSE_ERROR:
						ToastUtils.showToast(context, getString(R.string.toast_error));
						break;
					case ApiRequest.RESULT_NETWORK_ERROR:
						ToastUtils.showToast(context, getString(R.string.toast_timeout));
						break;
				}
			}
		};
		new ApiRequest.Builder()
				.setHandler(handler)
				.setUrl(ApiConstants.ALL_CONFIG_SORT_ALL)
				.setParams(null)
				.send();
	}

	private void initView() {
		initTitleBar();
		initDragTipsView();
		initStateLayout();
		initGridView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_function_sort);
		// The views must exist before loading, because the result handler uses the adapter,
		// doneView and dragTipsView.
		initView();
		loadFunctions();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same save prompt and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only a JSONObject payload is parsed. It is turned back into a string so Gson can map it to
	 * CommonData<Function>. Results are appended to configIds and functions, and doneView and the
	 * drag tips become visible only when the list is non-empty.
	 */
	private void handleLoadResult(Object data) {
		List<Function> list;
		try {
			if (data instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) data;
				Type type = new TypeToken<CommonData<Function>>() {
				}.getType();
				CommonData<Function> commonData = new Gson().fromJson(jsonObject.toString(), type);
				if (commonData != null && (list = commonData.getList()) != null && list.size() > 0) {
					for (Function config : list) {
						configIds.add(config.getConfig_id());
					}
					functions.addAll(list);
					adapter.notifyDataSetChanged();
					doneView.setVisibility(View.VISIBLE);
					dragTipsView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// A parse exception shows an error toast; the empty check below still runs.
			e.printStackTrace();
			ToastUtils.showToast(context, getString(R.string.toast_error));
		}
		// Shows the empty state whenever nothing has been loaded: an empty list, data that is not
		// a JSONObject, or a parse failure.
		if (functions.isEmpty()) {
			stateLayout.showEmpty();
		}
	}
}
