/*
 * Shows a non-cancelable dialog for entering an SMS code, requests the code on demand, and submits
 * it encrypted for verification. show builds the view and stores the dialog and send-code view in
 * fields that the later response handlers use, so it must run before any send or verify. Both
 * requests go through ApiRequest with a Handler that dispatches success, parse error, failure and
 * network error, and only success responses with the OK result code have an effect. A verified
 * code dismisses the dialog and posts RequestPledgeAgainEvent on the default EventBus.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.SimpleResponse;
import com.jd.jr.nj.android.bean.event.RequestPledgeAgainEvent;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.wangyin.platform.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SmsVerificationDialog {

    private Activity activity;
    /**
     * Replaced by each show call; the cancel button and the verify handler dismiss whichever
     * instance is current.
     */
    private AlertDialog dialog;

    /**
     * Kept so that a successful send can start the resend countdown on the same view.
     */
    private TextView sendCodeView;

    public SmsVerificationDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message, String phone){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View verifyView = View.inflate(activity, R.layout.dialog_sms_verification, null);
        TextView tvMsg = verifyView.findViewById(R.id.tv_sms_verification_msg);
        TextView tvPhone = verifyView.findViewById(R.id.tv_sms_verification_phone);
        EditText etVerifyCode = verifyView.findViewById(R.id.et_sms_verification_code);
        sendCodeView = verifyView.findViewById(R.id.tv_sms_verification_send_code);
        TextView btnCancel = verifyView.findViewById(R.id.tv_sms_verification_btn_cancel);
        final TextView btnOk = verifyView.findViewById(R.id.tv_sms_verification_btn_ok);
        tvMsg.setText(message);
        tvPhone.setText(phone);
        builder.setView(verifyView);
        // Back presses and outside touches can't close the dialog; only the cancel button or a
        // verified code do.
        builder.setCancelable(false);
        dialog = builder.create();

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is highlighted only at exactly six characters, but it stays
                // clickable regardless, and verifyCode does the real length check.
                if(s.length() == 6){
                    btnOk.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }else{
                    btnOk.setTextColor(Color.parseColor(""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the checks, so surrounding spaces don't count toward
                // the six characters.
                verifyCode(etVerifyCode.getText().toString().trim());
            }
        });

        // Skipped while the activity is finishing, since attaching a dialog window to an activity
        // that is going away can throw.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void sendSmsCode(){
        // Checks connectivity first, so no request is built while offline.
        if(!NetworkUtils2.isNetworkAvailable(activity)){
            ToastUtils.showLongToast(activity, activity.getString(R.string.toast_network_not_available));
            return;
        }
        // A no-argument Handler binds to the calling thread's looper; this runs from a click, so
        // results arrive on the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handleSendResponse(msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(activity, activity.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        // Failure results are passed to ApiRequest.handleResponseData to report.
                        ApiRequest.handleResponseData(activity, msg.obj);
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(activity, activity.getString(R.string.toast_timeout));
                        break;
                    default:
                        break;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("", "");

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.SEND_SMS)
                .setParams(params)
                .send();
    }

    private void handleSendResponse(Object result){
        try{
            // Anything other than a JSONObject is ignored without feedback.
            if (result != null && result instanceof JSONObject) {
                JSONObject resObject = (JSONObject) result;

                Gson gson = new Gson();
                SimpleResponse response = gson.fromJson(resObject.toString(), SimpleResponse.class);
                // Only the OK code starts the countdown; any other code is ignored here.
                if (response != null && response.getRes_code() == ApiRequest.RES_CODE_OK){
                    new ResendCountDownTimer(sendCodeView).start();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.showLongToast(activity, activity.getString(R.string.toast_error));
        }
    }

    private void verifyCode(String verifyCode){
        if(TextUtils.isEmpty(verifyCode)){
            ToastUtils.showLongToast(activity, "");
            return;
        }
        // Empty and too-short codes stop here, while longer codes pass this check.
        if(verifyCode.length() < 6){
            ToastUtils.showLongToast(activity, "");
            return;
        }

        if(!NetworkUtils2.isNetworkAvailable(activity)){
            ToastUtils.showLongToast(activity, activity.getString(R.string.toast_network_not_available));
            return;
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handleVerifyResponse(msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(activity, activity.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(activity, msg.obj);
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(activity, activity.getString(R.string.toast_timeout));
                        break;
                    default:
                        break;
                }
            }
        };

        // The encoded result starts with a 5-byte status followed by ciphertext, so it must be at
        // least 5 bytes long for the splits below.
        byte[] resultByte = CryptoUtils.newInstance(activity.getApplication()).encodeDataToServer(verifyCode,System.currentTimeMillis());
        byte[] errorCode = new byte[5];
        byte[] cipherText = new byte[((resultByte.length-5))];

        // For a 12-byte result, bytes 0-4 become errorCode and bytes 5-11 become the 7-byte
        // cipherText.
        System.arraycopy(resultByte,0,errorCode,0,5);
        System.arraycopy(resultByte,5,cipherText,0,resultByte.length-5);

        Logger.debug("result text: " + new String(resultByte));
        Logger.debug("error code: " + new String(errorCode));
        Logger.debug("cipher text: " + new String(cipherText));

        // Any status other than "00000" logs the code, shows a generic error and sends nothing.
        if(!"00000".equals(new String(errorCode))){
            Logger.error("aks encode error code: " + new String(errorCode));
            ToastUtils.showLongToastRes(activity.getApplication(), R.string.toast_error);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("", "");
        // The ciphertext bytes are turned into text with the platform default charset before
        // sending.
        params.put("verify_code", new String(cipherText));

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl("")
                .setParams(params)
                .send();
    }

    private void handleVerifyResponse(Object result){
        try{
            if (result != null && result instanceof JSONObject) {
                JSONObject resObject = (JSONObject) result;

                Gson gson = new Gson();
                SimpleResponse response = gson.fromJson(resObject.toString(), SimpleResponse.class);
                // A non-OK code leaves the dialog open with no message, so the user can try again.
                if (response != null && response.getRes_code() == ApiRequest.RES_CODE_OK){
                    // 校验成功
                    dialog.dismiss();
                    // Posted after dismissal for any subscriber of RequestPledgeAgainEvent on the
                    // default bus.
                    EventBus.getDefault().post(new RequestPledgeAgainEvent());
                }
            }
        }catch(Exception e){
            // Same fallback as the send path: a parsing error shows the generic error toast.
            e.printStackTrace();
            ToastUtils.showLongToast(activity, activity.getString(R.string.toast_error));
        }
    }

}
