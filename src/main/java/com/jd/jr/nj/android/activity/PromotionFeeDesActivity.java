/*
 * Shows a promotion-fee description fetched from the server, with its title in the title bar and
 * its text in the page. Opening the screen and each reload from the state layout run the same
 * request. It shows the network error when offline, loading while it runs, and the empty state for
 * a null result.
 */
package com.jd.jr.nj.android.activity;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.PromotionDes;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;

public class PromotionFeeDesActivity extends BaseActivity {

    private Context context;

    private StateLayout stateLayout;
    private TextView desTitleView;

    public PromotionFeeDesActivity() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_fee_des);

        // The title starts empty and is filled from the response through desTitleView.
        TitleBarHelper.setTitle(this, "", false);
        desTitleView = TitleBarHelper.getTitleView(this);
        initStateLayout();

        loadDescription();
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_promotion_fee_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadDescription();
            }
        });
    }

    private void loadDescription() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        // A new service instance is created for each load.
        NjApiService api = RetrofitManager.getInstance().createApiService();
        api.getPromotionDes(new ArrayMap<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PromotionDes>(context) {
                    @Override
                    protected void onStart() {
                        stateLayout.showLoading();
                    }

                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    public void onSuccess(PromotionDes promotionDes) {
                        if (promotionDes != null) {
                            showDes(promotionDes);
                        } else {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    private void showDes(PromotionDes promotionDes) {
        TextView desView = findViewById(R.id.tv_promotion_fee_des);

        desTitleView.setText(promotionDes.getTitle());

        String des = promotionDes.getDesc();
        // A null description leaves the text view unchanged. Each pair of a literal backslash
        // followed by n in the text becomes a real line break, so such text shows on separate
        // lines.
        if (des != null) {
            des = des.replace("\\n", "\n");
            desView.setText(des);
        }
    }
}
