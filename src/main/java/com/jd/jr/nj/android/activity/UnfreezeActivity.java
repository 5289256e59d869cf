/*
 * Runs a chain of requests through PledgeActivity.request, each answered by onData, which branches
 * on the returned path. Opening the screen fetches the position; its frozen amount is shown and
 * becomes the seek bar's maximum. Submitting an accepted amount sends the unfreeze request, and
 * that reply's biz_no and biz_type drive an order status query. Any other path is treated as that
 * status and handed to PledgeActivity.openOutcome.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.JsOpenNative;
import com.jd.jr.nj.android.bean.PositionInfo;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.ui.view.UnfreezeMoneySeekBar;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解冻页，由页面跳转打开：金额最多为持仓页显示的冻结金额（/gw/kdb/xjk/iou/position），提交解冻并降额
 * （/gw/kdb/xjkBt/unfreezeAndReduceLimit，amount），再按订单号查订单状态（queryOrderStatus），打开成功、失败或处理中页
 */
public class UnfreezeActivity extends BaseActivity {

    private UnfreezeMoneySeekBar seekBar;
    private EditText amountEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfreeze);
        TitleBarHelper.setTitle(this, "解冻");
        seekBar = findViewById(R.id.sb_unfreeze_amount);
        amountEdit = findViewById(R.id.et_unfreeze_amount);
        seekBar.bindAmountInput(amountEdit);
        findViewById(R.id.btn_unfreeze_submit).setOnClickListener(v -> {
            String amount = amountEdit.getText().toString().trim();
            try {
                // applyAmount decides whether the typed amount is sent. A NumberFormatException
                // thrown here is caught below and reported by a toast instead of crashing.
                if (seekBar.applyAmount(amount)) {
                    // The amount goes out as the trimmed text the user typed, not as a reformatted
                    // number.
                    PledgeActivity.request(this, ApiConstants.KDB_XJK_BT_UNFREEZE_REDUCE_LIMIT,
                            Collections.singletonMap("amount", amount), this::onData);
                }
            } catch (NumberFormatException e) {
                ToastUtils.showLongToast(this, "请输入有效数字");
            }
        });
        // Requests the position at startup; its reply reaches onData and sets the cap.
        PledgeActivity.request(this, ApiConstants.KDB_XJK_IOU_POSITION, null, this::onData);
    }

    /** The position sets the cap, an unfreeze order is looked up, its status opens the outcome page. */
    private void onData(String path, JSONObject data) {
        if (path.equals(ApiConstants.KDB_XJK_IOU_POSITION)) {
            // The frozen amount stays a string: it is shown as-is and parsed only for the seek bar
            // maximum.
            String frozen = new Gson().fromJson(data.toString(), PositionInfo.class).getXjk_freeze_amount();
            ((TextView) findViewById(R.id.tv_unfreeze_content)).setText(frozen);
            try {
                // A null or non-numeric amount, e.g. "--", makes parseFloat throw
                // NullPointerException or NumberFormatException, both RuntimeException. The bar is
                // then disabled instead of taking a bad maximum.
                seekBar.setMax(Float.parseFloat(frozen));
            } catch (RuntimeException e) {
                seekBar.setEnabled(false);
            }
        } else if (path.equals(ApiConstants.KDB_XJK_BT_UNFREEZE_REDUCE_LIMIT)) {
            Map<String, String> order = new HashMap<>();
            // optString yields an empty string for a missing key, so the status query is still
            // sent, with empty values.
            order.put("biz_no", data.optString("biz_no"));
            order.put("biz_type", data.optString("biz_type"));
            PledgeActivity.request(this, ApiConstants.KDB_XJK_BT_QUERY_ORDER_STATUS, order, this::onData);
        } else {
            // Any path not matched above reaches here; the reply is parsed into JsOpenNative and
            // passed on to open the outcome page.
            PledgeActivity.openOutcome(this, new Gson().fromJson(data.toString(), JsOpenNative.class));
        }
    }
}
