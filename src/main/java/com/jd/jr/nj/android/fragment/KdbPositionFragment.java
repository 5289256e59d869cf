/*
 * Shows a position summary with two amounts and four shortcut links. initViews wires the shortcut
 * text views to the statement list, pledge and unfreeze screens, and to MainRadioActivity with a
 * switch_tab extra. loadPosition fetches the position, handleResponse parses it into PositionInfo,
 * and showPositionInfo fills the amounts and makes two rows route to URLs taken from the response.
 * The fetch is issued from loadData and again from every onResume.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.MainRadioActivity;
import com.jd.jr.nj.android.activity.OperationStatementListActivity;
import com.jd.jr.nj.android.activity.PledgeActivity;
import com.jd.jr.nj.android.activity.UnfreezeActivity;
import com.jd.jr.nj.android.bean.PositionInfo;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import org.json.JSONObject;

public class KdbPositionFragment extends BaseSearchFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_kdb_position;
    }

    @Override
    protected void initViews() {
        TextView statementsView = (TextView) findViewById(R.id.tv_kdb_position_operation_statements);
        TextView increaseLimitView = (TextView) findViewById(R.id.tv_kdb_position_increase_limit);
        TextView freezeView = (TextView) findViewById(R.id.tv_kdb_position_freeze);
        TextView viewGoodsView = (TextView) findViewById(R.id.tv_kdb_position_view_goods);

        statementsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OperationStatementListActivity.class);
                startActivity(intent);
            }
        });
        increaseLimitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PledgeActivity.class);
                startActivity(intent);
            }
        });
        freezeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnfreezeActivity.class);
                startActivity(intent);
            }
        });
        viewGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainRadioActivity.class);
                intent.putExtra("switch_tab", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        loadPosition();
    }

    private void loadPosition() {
        // Offline, only a toast appears and any amounts already shown stay as they are.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, getString(R.string.toast_network_not_available));
            return;
        }

        // Bound to the calling thread's looper, so handleResponse runs on the thread that issued
        // the request.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS: {
                        handleResponse(msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_FAILURE: {
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    }
                    case ApiRequest.RESULT_NETWORK_ERROR: {
                        // Responses may arrive after the fragment is detached, and getString needs
                        // it attached, so the toast is skipped then.
                        if (isAdded()) {
                            ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
                        }
                        break;
                    }
                    case ApiRequest.RESULT_PARSE_ERROR: {
                        if (isAdded()) {
                            ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        }
                        break;
                    }
                }
            }
        };

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.KDB_XJK_IOU_POSITION)
                .setParams(null)
                .send();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on each resume shows current amounts after returning from any of the screens
        // this fragment starts.
        loadPosition();
    }

    @UiThread
    private void handleResponse(Object object) {
        try {
            // Null or non-JSON input returns silently; only a parse exception shows the error
            // toast.
            if (object == null || !(object instanceof JSONObject)) {
                return;
            }

            JSONObject json = (JSONObject)object;
            // The whole response object is mapped onto PositionInfo by field name.
            final PositionInfo info = new Gson().fromJson(json.toString(), PositionInfo.class);
            if (info != null) {
                showPositionInfo(info);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
        }
    }

    /**
     * Views are looked up on every call, and the row listeners are replaced each time so they
     * capture the latest info's URLs.
     */
    private void showPositionInfo(final PositionInfo info) {
        TextView myIouLimitView = (TextView) findViewById(R.id.tv_kdb_position_my_iou_limit);
        TextView xjkFreezeView = (TextView) findViewById(R.id.tv_kdb_position_xjk_freeze_amount);
        RelativeLayout iouLayout = (RelativeLayout) findViewById(R.id.layout_kdb_position_iou);
        RelativeLayout xjkLayout = (RelativeLayout) findViewById(R.id.layout_kdb_position_xjk);

        myIouLimitView.setText(info.getIou_limit_amount());
        xjkFreezeView.setText(info.getXjk_freeze_amount());

        // Until the first successful response these rows get no click listener from this class, so
        // tapping them does nothing here.
        iouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeLinkRouter.route(context, info.getIou_url());
            }
        });
        xjkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeLinkRouter.route(context, info.getXjk_url());
            }
        });
    }
}
