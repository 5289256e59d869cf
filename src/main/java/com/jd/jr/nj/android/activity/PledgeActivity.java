/*
 * Pledge screen. On open it fetches the balance, which sets the seek bar's range, step and
 * balance. The submit button posts the pledge once the bar accepts the typed amount, and the
 * answer picks the outcome page. The static request and openOutcome helpers take any Activity, so
 * they are usable from other screens in the package.
 */
package com.jd.jr.nj.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.JsOpenNative;
import com.jd.jr.nj.android.ui.view.SaveMoneySeekBar;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 质押页，由页面跳转打开：按小金库余额（/gw/kdb/xjk/balance：balance、minValue、maxValue、step）选金额，
 * 提交质押（/gw/kdb/pledge/judge，amount），按结果打开成功、失败或处理中页；带 operate 时余额到后即提交，带 info 时显示它
 */
public class PledgeActivity extends BaseActivity {

    /** Takes the data that a request's answer carries. */
    interface OnData {
        /**
         * path tells the receiver which request answered, since one receiver handles both the
         * balance call and the pledge call.
         */
        void onData(String path, JSONObject data);
    }

    /**
     * Linked to the amount field through bindViews; on submit, validateInput checks the text and
     * getShowProgress supplies the amount.
     */
    private SaveMoneySeekBar seekBar;
    private EditText amountEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pledge);
        TitleBarHelper.setTitle(this, "质押");
        String info = getIntent().getStringExtra("info");
        ((TextView) findViewById(R.id.tv_pledge_content)).setText(info == null ? "" : info);
        seekBar = findViewById(R.id.sb_pledge_amount);
        amountEdit = findViewById(R.id.et_pledge_amount);
        // Bound before the balance arrives, so the later setRange and setBalance calls act on
        // views that are already linked.
        seekBar.bindViews(amountEdit, findViewById(R.id.tv_pledge_amount), findViewById(R.id.tv_pledge_interest));
        findViewById(R.id.btn_pledge_submit).setOnClickListener(v -> {
            if (seekBar.validateInput(amountEdit.getText().toString().trim())) {
                pledge();
            }
        });
        // The balance request is sent with no parameters (null).
        request(this, ApiConstants.KDB_XJK_BALANCE, null, this::onData);
    }

    private void pledge() {
        // The amount comes from the bar's shown value, not from the text field, which
        // validateInput has only checked.
        request(this, ApiConstants.KDB_PLEDGE_JUDGE, Collections.singletonMap("amount", String.valueOf(seekBar.getShowProgress())), this::onData);
    }

    /** An answer of path: the balance sets the bar, an outcome opens its page. */
    private void onData(String path, JSONObject data) {
        if (path.equals(ApiConstants.KDB_XJK_BALANCE)) {
            ((TextView) findViewById(R.id.tv_pledge_balance)).setText(data.optString("balance"));
            // Missing range fields read as 0. step defaults to 1, and any value below 1 is raised
            // to 1, so a step of 0 or -5 becomes 1.
            seekBar.setRange(data.optInt("minValue"), data.optInt("maxValue"), Math.max(1, data.optInt("step", 1)));
            // A missing or non-numeric balance becomes 0.
            seekBar.setBalance((float) data.optDouble("balance", 0));
            // With the operate extra, the pledge is sent as soon as the bar is set, using the
            // amount it then shows and skipping the validateInput check.
            if (getIntent().hasExtra("operate")) {
                pledge();
            }
        } else {
            // Any path other than the balance is taken as the pledge answer and mapped onto
            // JsOpenNative.
            openOutcome(this, new Gson().fromJson(data.toString(), JsOpenNative.class));
        }
    }

    /** Posts to path; its data goes to target while the screen is open, a failing answer to the shared handling. */
    static void request(final Activity screen, final String path, Map<String, String> params, final OnData target) {
        new ApiRequest.Builder().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Answers that arrive after the screen began finishing are dropped, so a closing
                // screen opens no page and shows no toast.
                if (screen.isFinishing()) {
                    return;
                }
                if (msg.what == ApiRequest.RESULT_SUCCESS) {
                    // A success without a JSONObject payload gives the receiver an empty object,
                    // so optString and optInt return their defaults.
                    target.onData(path, msg.obj instanceof JSONObject ? (JSONObject) msg.obj : new JSONObject());
                } else if (msg.what == ApiRequest.RESULT_FAILURE) {
                    ApiRequest.handleResponseData(screen, msg.obj);
                } else {
                    ToastUtils.showLongToast(screen, screen.getString(msg.what == ApiRequest.RESULT_NETWORK_ERROR ? R.string.toast_timeout : R.string.toast_error));
                }
            }
        }).setUrl(path).setParams(params).send();
    }

    /** Opens the page an outcome names (success, failed, else processing) with what it carries, and closes the screen. */
    static void openOutcome(Activity screen, JsOpenNative outcome) {
        // A null outcome and an unknown url both open the processing page; only the two known urls
        // choose success or failure. For example, PLEDGE_XJK_FAIL_URL opens PledgeFailedActivity.
        String url = outcome == null ? null : outcome.getUrl();
        Class<?> page = NativeLinkRouter.PLEDGE_XJK_SUCCESS_URL.equals(url) ? PledgeSuccessActivity.class
                : NativeLinkRouter.PLEDGE_XJK_FAIL_URL.equals(url) ? PledgeFailedActivity.class : KdbProcessingActivity.class;
        Intent intent = new Intent(screen, page);
        if (outcome != null) {
            // The four values travel as extras; biz_no and biz_type are the ones
            // KdbProcessingActivity shows.
            intent.putExtra("amount", outcome.getFreeze_amount()).putExtra("info", outcome.getInfo())
                    .putExtra("biz_no", outcome.getBiz_no()).putExtra("biz_type", outcome.getBiz_type());
        }
        screen.startActivity(intent);
        // The calling screen closes, so Back skips the form and does not return to it.
        screen.finish();
    }
}
