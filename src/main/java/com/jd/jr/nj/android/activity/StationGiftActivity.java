/*
 * Hosts the station gift flow in one fragment container. On each resume it either opens the
 * coupon-customer list directly, when the launching intent asked for it, or loads the station's
 * agreement status. It then shows the promotion agreement fragment if the agreement is not yet
 * accepted, and the customer list otherwise. The toolbar title follows whichever fragment is
 * shown.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.StationInfo;
import com.jd.jr.nj.android.fragment.CouponCustomersFragment;
import com.jd.jr.nj.android.fragment.StationGiftAgreementFragment;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.Collections;

public class StationGiftActivity extends BaseActivity {

    private Context context = this;

    /**
     * Both fragment fields are created on first display and reused on later calls.
     */
    private Fragment customerFragment;

    private Fragment promoFragment;

    private StateLayout stateLayout;

    /**
     * Set once from the intent in onCreate; when true the status request is skipped on every
     * resume.
     */
    private boolean openCouponCustomer;

    /**
     * Reports progress through stateLayout: the network error state when offline, the loading
     * state while the request runs, and everything hidden once it ends. A null body shows an error
     * toast instead of a fragment.
     */
    private void loadStationInfo() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        NjApiService service = RetrofitManager.getInstance().createApiService();
        service.getStationGiftAgreement(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<StationInfo>(context) {

                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    protected void onStart() {

                        stateLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(StationInfo data) {
                        if (data == null) {
                            ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        } else if (!data.isAgreAccepted()) {
                            showPromoFragment(data);
                        } else {
                            showCustomerFragment();
                        }
                    }
                });

    }



    /**
     * The first call uses replace, which swaps out whatever the container holds; later calls only
     * show the existing fragment. commitAllowingStateLoss lets the commit go through even after
     * state has been saved, which a network callback can run into.
     */
    private void showCustomerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.customerFragment == null) {
            this.customerFragment = new CouponCustomersFragment();
            transaction.replace(R.id.layout_station_gift_container, this.customerFragment);
        } else {
            transaction.show(this.customerFragment);
        }
        transaction.commitAllowingStateLoss();
        setToolbarTitle("已领券客户");
    }

    private void setToolbarTitle(String title) {
        TitleBarHelper.setTitle(this, title);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_gift);

        setToolbarTitle("");

        openCouponCustomer = getIntent().getBooleanExtra("go_coupon_customer", false);

        stateLayout = findViewById(R.id.layout_station_gift_state);

    }

    /**
     * Runs on every resume, so the agreement status is queried again each time the activity
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 直接进入已领券客户页面
        if (openCouponCustomer) {
            showCustomerFragment();
        } else {
            loadStationInfo();
        }

    }

    /**
     * The station data is attached only when the fragment is first created; later calls show the
     * same instance with its original arguments.
     */
    private void showPromoFragment(StationInfo data) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (this.promoFragment == null) {
            this.promoFragment = new StationGiftAgreementFragment();
            Bundle args = new Bundle();
            args.putParcelable("station_info", data);
            this.promoFragment.setArguments(args);
            transaction.replace(R.id.layout_station_gift_container, this.promoFragment);
        } else {
            transaction.show(this.promoFragment);
        }
        transaction.commitAllowingStateLoss();
        setToolbarTitle("惠民促销");
    }

}
