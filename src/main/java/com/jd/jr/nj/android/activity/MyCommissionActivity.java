/*
 * Shows the user's commission summary and gives entry points to the introduction, commission
 * detail, paid detail and bank card pages. onCreate wires the click targets first and then fetches
 * the summary once. A progress dialog covers the request, and showSummary fills three text views
 * from the reply.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommissionSummary;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.Collections;

/**
 * 我的佣金
 */
public class MyCommissionActivity extends BaseActivity {
    private Context context = this;

    private void loadSummary() {
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        // Creates a new API service for this single call. The dialog is shown in onStart and
        // dismissed in hideLoading.
        RetrofitManager.getInstance().createApiService().getPersonalCommissionSummary(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<CommissionSummary>(context) {
                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    protected void onSuccess(CommissionSummary commissionSummary) {
                        showSummary(commissionSummary);
                    }
                });
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "我的佣金");
        ViewGroup commissionDetailLayout = findViewById(R.id.layout_my_commission_commission_detail);
        ViewGroup paidDetailLayout = findViewById(R.id.layout_my_commission_paid_detail);
        ViewGroup bankCardLayout = findViewById(R.id.layout_my_commission_bank_card);
        ViewGroup layoutIntroduction = findViewById(R.id.layout_my_commission_introduction);

        // Opens WebActivity with a fixed address passed in the "url" extra.
        layoutIntroduction.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            intent.putExtra("url", "https://www.shop.example");
            startActivity(intent);
        });
        // Each of the three rows starts its own activity and passes no extras.
        commissionDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommissionListActivity.class);
                startActivity(intent);
            }
        });
        paidDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PaidDetailActivity.class);
                startActivity(intent);
            }
        });
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BankCardListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);
        initView();
        loadSummary();
    }

    private void showSummary(CommissionSummary commissionSummary) {
        // A null reply leaves the text views as the layout defines them.
        if (commissionSummary == null) {
            return;
        }
        TextView summary = findViewById(R.id.tv_my_commission_increment_than_yesterday);
        TextView total = findViewById(R.id.tv_my_commission_total);
        TextView desc = findViewById(R.id.tv_my_commission_desc);
        summary.setText(commissionSummary.getAddToday());
        total.setText(commissionSummary.getCommissionSum());
        desc.setText(commissionSummary.getDescription());

    }

}
