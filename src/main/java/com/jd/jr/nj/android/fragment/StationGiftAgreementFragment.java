/*
 * Shows a station gift agreement: two address lines from the passed StationInfo, a link to the
 * agreement text and a checkbox that must be checked to continue. Pressing next, with the box
 * checked and the network available, sends the signing request with a progress dialog. A result
 * code of 2000 opens coupon settings and finishes the host activity. If no StationInfo arrives, an
 * error toast appears and initViews leaves the screen unwired.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.CouponSettingActivity;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BaseCommonData;
import com.jd.jr.nj.android.bean.StationInfo;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.Collections;

public class StationGiftAgreementFragment extends BaseSearchFragment implements View.OnClickListener {
    /**
     * Read from the "station_info" argument; null when arguments or that entry are missing.
     */
    private StationInfo stationInfo;
    private CheckBox agreeCheckBox;
    private CircleProgressDialog progressDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_station_gift_agreement;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if (arguments == null) {
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }
        stationInfo = arguments.getParcelable("station_info");
    }

    @Override
    protected void initViews() {
        // Returning here means the click listeners, checkbox and dialog are never set, so onClick
        // cannot run with a null stationInfo.
        if (stationInfo == null) {
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }

        TextView addressLabel1View = (TextView) findViewById(R.id.tv_station_gift_agreement_address_1);
        TextView addressLabel2View = (TextView) findViewById(R.id.tv_station_gift_agreement_address_2);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_station_gift_agreement);
        TextView agreeLinkView = (TextView) findViewById(R.id.tv_station_gift_agreement_name);
        Button nextButton = (Button) findViewById(R.id.btn_station_gift_agreement_next);

        // Each address resource is a format string filled with one part of the station's address.
        addressLabel1View.setText(String.format(getString(R.string.station_gift_agreement_address1), stationInfo.getPrefixAddress()));
        addressLabel2View.setText(String.format(getString(R.string.station_gift_agreement_address2), stationInfo.getAddress()));

        agreeLinkView.setText(stationInfo.getAgreName());
        agreeLinkView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        progressDialog = new CircleProgressDialog(context);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both clickable views, distinguished by view id.
        int id = v.getId();
        if (id == R.id.tv_station_gift_agreement_name) {
            String agreeUrl = stationInfo.getAgreUrl();

            // An empty agreement URL shows an error toast instead of opening WebActivity.
            if (!TextUtils.isEmpty(agreeUrl)) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", agreeUrl);
                context.startActivity(intent);
            }
            else {
                ToastUtils.showLongToast(context, getString(R.string.toast_error));
            }
        }
        else if (id == R.id.btn_station_gift_agreement_next) {
            submitAgreement();
        }
    }

    private void submitAgreement() {
        // The checkbox is checked first, so the disagree tip appears even when offline.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showLongToast(context, getString(R.string.station_gift_agreement_disagree_tips));
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, getString(R.string.toast_network_not_available));
            return;
        }

        // The signing call is sent with an empty parameter map.
        RetrofitManager.getInstance().createApiService().signStationGiftAgreement(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<BaseCommonData>(context) {
                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(BaseCommonData baseCommonData) {
                        // Only result code 2000 moves on; any other code or a null body leaves the
                        // user on this screen.
                        if (baseCommonData != null && baseCommonData.getRes_code() == 2000) {
                            Intent intent = new Intent(context, CouponSettingActivity.class);
                            startActivity(intent);
                            // Finishing the host activity keeps back navigation from returning to
                            // the agreement after signing.
                            activity.finish();
                        }
                    }
                });
    }
}
