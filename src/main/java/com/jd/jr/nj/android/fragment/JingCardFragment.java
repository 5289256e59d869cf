/*
 * Shows a location-based, paged list of cards behind a permission gate driven by the server.
 * Loading runs from loadData through checkLocationPermission and requestLocation to loadCards,
 * because loadCards refuses to run without coordinates. Each list response carries a status code,
 * and renderStatus uses it to pick one of four panels: apply, approving, list or denied. A token
 * fetched in parseArguments is needed later by openBankCard to request a card's QR URL. The
 * refreshing flag marks a load-more and is cleared by finishLoading.
 */
package com.jd.jr.nj.android.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.JingCardAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.JingCard;
import com.jd.jr.nj.android.bean.JingCardList;
import com.jd.jr.nj.android.bean.JingCardPromotionApplyResult;
import com.jd.jr.nj.android.bean.JingCardUrl;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.JingCardLoadMoreListView;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.MessageUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.framework.permission.PermissionHelper;
import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.util.httputil.LorasHttpCallback;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JingCardFragment extends BaseSearchFragment {
    /**
     * Page size sent with each list request. It is also used to compute how many cards the list
     * view counts as loaded.
     */
    public static final int PAGE_SIZE = 50;
    private StateLayout stateLayout;
    private ViewGroup noPermissionLayout;
    private TextView noPermissionTitle;
    private TextView noPermissionText;
    private Button applyButton;
    private CheckBox agreeCheckBox;
    private TextView protocolLink;
    private ViewGroup approvingLayout;
    private TextView approvingTitle;
    private TextView approvingText;
    private Button refreshButton;
    private ViewGroup deniedLayout;
    private TextView deniedTitle;
    private TextView deniedText;
    private ViewGroup listLayout;
    private JingCardAdapter cardAdapter;
    private JingCardLoadMoreListView cardListView;
    /**
     * True only during a load-more started from the list footer. While it is set, loadCards keeps
     * existing cards and does not show the full-screen loading view.
     */
    private boolean refreshing;
    /**
     * The coordinates stay null until a location callback returns code 0. Both loadCards and
     * openBankCard send them.
     */
    private String longitude;
    private String latitude;
    private List<JingCard> cards = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * One third of the screen height. It caps the three scrollable explanation texts so long
     * server text scrolls instead of pushing the layout.
     */
    private int maxTextHeight;
    /**
     * Filled asynchronously by the biometric callback and null until then. openBankCard shows an
     * error toast while it is empty.
     */
    private String token;
    private CircleProgressDialog progressDialog;
    private NjApiService cardService;

    /**
     * Loads one page of cards for the stored coordinates. Without coordinates it shows only a
     * toast and changes no state.
     */
    private void loadCards() {
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            ToastUtils.showLongToast(context, "位置信息获取失败");
            return;
        }
        // A fresh load clears the cards and resets the list footer and paging. A load-more keeps
        // the cards and the current pageIndex.
        if (!refreshing) {
            cards.clear();
            cardAdapter.notifyDataSetChanged();
            cardListView.resetLoadMore();
            cardListView.setSelectionAfterHeaderView();
        }

        if (!refreshing) {
            pageIndex = 1;
        }

        Map<String, String> map = new HashMap<>();
        map.put("currentpage", pageIndex + "");
        map.put("pagesize", PAGE_SIZE + "");
        map.put("lon", longitude);
        map.put("lat", latitude);

        cardService.listJingCards(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<JingCardList>(context) {
                    @Override
                    protected void hideLoading() {
                        finishLoading();
                    }

                    @Override
                    protected void onStart() {
                        if (!refreshing) {
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(JingCardList jingCardList) {
                        if (jingCardList != null) {
                            List<JingCard> bankCardList = jingCardList.getBankCardList();
                            // The current count is set from pageIndex before it is incremented.
                            // The first page reports 1×50 = 50 and the second reports 100,
                            // whatever number of cards actually arrived.
                            cardListView.setCurrentCount(pageIndex * PAGE_SIZE);
                            cardListView.setTotalCount(jingCardList.getTotalSize());
                            if (bankCardList != null && !bankCardList.isEmpty()) {
                                pageIndex++;
                                cards.addAll(bankCardList);
                                cardAdapter.notifyDataSetChanged();
                            }

                            cardAdapter.notifyDataSetChanged();
                            // renderStatus runs for every non-null response, even one with no
                            // cards. The status code, not the card count, decides which panel is
                            // visible.
                            renderStatus(jingCardList);
                        }
                    }
                });
    }

    /**
     * Asks for one fresh location fix and delivers it on the main looper, so the callback can
     * update views and start loadCards directly.
     */
    private void requestLocation() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        stateLayout.showLoading();
        TencentLocationManager locationManager = TencentLocationManager.getInstance(getContext());
        locationManager.requestSingleFreshLocation(null, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                // Coordinates are stored only for code 0, which loads cards; any other code shows
                // a toast that includes the code and a reloadable error state.
                if (i == 0) {
                    longitude = String.valueOf(tencentLocation.getLongitude());
                    latitude = String.valueOf(tencentLocation.getLatitude());
                }
                Logger.debug("lon: " + longitude);
                Logger.debug("lat: " + latitude);

                // Cases 1, 2, 4 and 404 share the default branch, so every non-zero code produces
                // the same toast and error state.
                switch (i) {
                    case 0:
                        loadCards();
                        break;

                    case 1:
                    case 2:
                    case 4:
                    case 404:
                    default:
                        ToastUtils.showToast(context, "定位失败，请稍后再试，错误码：[" + i + "]");
                        stateLayout.showNetworkError();
                        break;
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        }, Looper.getMainLooper());
    }

    private void initCardList() {
        listLayout = (ViewGroup) findViewById(R.id.layout_tab_jing_card_list);
        cardListView = (JingCardLoadMoreListView) findViewById(R.id.lv_jing_card_list);
        cardAdapter = new JingCardAdapter(context, cards);
        // Setting refreshing before loadCards makes it append the next page instead of resetting
        // the list.
        cardListView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                Logger.info("onLoadingMore");
                refreshing = true;
                loadCards();
            }
        });
        cardListView.setAdapter(cardAdapter);
        cardAdapter.setOnShareListener(new Callback2<JingCard>() {
            @Override
            public void onResult(JingCard jingCard) {
                // The card's bank number and id are passed together with the biometric token.
                // openBankCard refuses the request if any of the three is empty.
                final String bankNo = jingCard.getBankNo();
                final String cardId = jingCard.getCardId();
                openBankCard(bankNo, cardId, token);
            }
        });
    }

    private void initApprovingView() {
        approvingLayout = (ViewGroup) findViewById(R.id.layout_tab_jing_card_in_approving);
        approvingTitle = (TextView) findViewById(R.id.tv_jing_card_in_approving_title);
        approvingText = (TextView) findViewById(R.id.tv_jing_card_in_approving_text);
        refreshButton = (Button) findViewById(R.id.btn_jing_card_in_approving_refresh);
        approvingText.setMaxHeight(maxTextHeight);
        approvingText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initNoPermissionView() {
        noPermissionLayout = (ViewGroup) findViewById(R.id.layout_tab_jing_card_no_permission);
        noPermissionTitle = (TextView) findViewById(R.id.tv_jing_card_no_permission_title);
        noPermissionText = (TextView) findViewById(R.id.tv_jing_card_no_permission_text);
        applyButton = (Button) findViewById(R.id.btn_jing_card_no_permission_apply);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_jing_card_no_permission_agree_protocol);
        protocolLink = (TextView) findViewById(R.id.tv_jing_card_no_permission_protocol_hyperlink);

        noPermissionText.setMaxHeight(maxTextHeight);
        noPermissionText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initDeniedView() {
        deniedLayout = (ViewGroup) findViewById(R.id.layout_tab_jing_card_permission_denied);
        deniedTitle = (TextView) findViewById(R.id.tv_jing_card_permission_deny_title);
        deniedText = (TextView) findViewById(R.id.tv_jing_card_permission_deny_text);
        deniedText.setMaxHeight(maxTextHeight);
        deniedText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_tab_jing_card_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload restarts from the permission check, so a retry also refreshes the
                // location before cards are loaded again.
                checkLocationPermission();
            }
        });
    }

    private void initStatusBarPlaceholder() {
        View viewById = findViewById(R.id.v_tab_jing_card_status_bar_palace_holder);
        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        // The placeholder view's height is set to the status bar height on its existing layout
        // params object.
        layoutParams.height = ScreenUtils.getStatusBarHeight(context);
    }

    private void finishLoading() {
        stateLayout.hideAll();
        if (refreshing) {
            cardListView.finishLoadMore();
            refreshing = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_jing_card;
    }

    @Override
    protected void initViews() {
        progressDialog = new CircleProgressDialog(context);
        // Computed before the panel init methods, which apply it as the maximum text height.
        maxTextHeight = ScreenUtils.getScreenHeight(context) / 3;
        initStatusBarPlaceholder();
        initStateLayout();
        initNoPermissionView();
        initApprovingView();
        initDeniedView();
        initCardList();
    }

    /**
     * When the no-argument check returns true, location is requested directly. Otherwise the
     * permission flow runs, and only a grant continues to requestLocation. A denial shows a
     * message and leaves the loading chain stopped.
     */
    private void checkLocationPermission() {
        if (PermissionHelper.requestLocation()) {
            requestLocation();
        } else {
            PermissionHelper.requestLocation(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    requestLocation();
                }

                @Override
                public void onDenied() {
                    MessageUtils.showPermissionDenied(context, "位置");
                }
            });
        }
    }

    @Override
    protected void loadData() {
        checkLocationPermission();
    }

    @Override
    protected void onVisibleToUser() {

    }

    @Override
    protected void onHiddenFromUser() {

    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The API service is created here, so parseArguments must run before any request method
        // uses cardService.
        cardService = RetrofitManager.getInstance().createApiService();

        BiometricManager biometricManager = BiometricManager.getInstance();
        // Requests the biometric token for the logged-in user's pin. Failures are only logged and
        // leave token empty, which later blocks openBankCard.
        biometricManager.getToken(getContext(),
                "YOUR_BIOMETRIC_APP_ID",
                LoginWebUtils.getLoginHelper().getPin(),
                new LorasHttpCallback() {
                    @Override
                    public void onFailInCurentThread(int i, String s) {
                        Logger.error("BiometricManager.getToken() onFailInCurentThread: " + s);
                    }

                    @Override
                    public void onFailInNetThread(int i, String s) {
                        Logger.error("BiometricManager.getToken() onFailInNetThread: " + s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        token = s;
                    }
                }
        );
    }

    /**
     * Hides all four panels first, then shows the one matching the status code, so only one is
     * ever visible. Click listeners are set again on each render and replace the earlier ones.
     */
    private void renderStatus(JingCardList jingCardList) {
        if (jingCardList == null) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }
        stateLayout.hideAll();
        noPermissionLayout.setVisibility(View.GONE);
        approvingLayout.setVisibility(View.GONE);
        deniedLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);

        int statusCode = jingCardList.getStatusCode();
        switch (statusCode) {
            case 0:
                noPermissionLayout.setVisibility(View.VISIBLE);
                noPermissionTitle.setText(jingCardList.getTitle());
                noPermissionText.setText(jingCardList.getText());

                // Applying requires the protocol checkbox. Otherwise a non-cancelable dialog asks
                // the user to read and check the protocol, and no request is sent.
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!agreeCheckBox.isChecked()) {
                            new AlertDialog.Builder(context)
                                    .setMessage("请阅读并勾选协议")
                                    .setPositiveButton("我知道了", null)
                                    .setCancelable(false)
                                    .show();
                        } else {
                            applyPromotion();
                        }
                    }
                });

                protocolLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link opens the protocol URL from the response that rendered this
                        // panel.
                        NativeLinkRouter.route(context, jingCardList.getFaceScanProtocolUrl());
                    }
                });
                break;

            case 10:
            case 20:
                approvingLayout.setVisibility(View.VISIBLE);
                approvingTitle.setText(jingCardList.getTitle());
                approvingText.setText(jingCardList.getText());
                // Refresh runs loadCards outside a load-more, so it clears the list and
                // re-requests page 1 to pick up a changed status.
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCards();
                    }
                });
                break;

            case 30:
                listLayout.setVisibility(View.VISIBLE);
                // The list panel shows the empty state only when no cards have been loaded at all.
                if (cards.isEmpty()) {
                    stateLayout.showEmpty();
                }
                break;

            case 40:
                deniedLayout.setVisibility(View.VISIBLE);
                deniedTitle.setText(jingCardList.getTitle());
                deniedText.setText(jingCardList.getText());
                break;

            default:
                ToastUtils.showLongToastRes(context, R.string.toast_error);
                break;
        }
    }

    /**
     * Requests the QR URL for one card with the stored coordinates and token, and routes to it on
     * success. A missing value or an empty URL shows a generic error toast.
     */
    private void openBankCard(String bankNo, String cardId, String token) {
        if (TextUtils.isEmpty(bankNo) || TextUtils.isEmpty(cardId) || TextUtils.isEmpty(token)) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("bankNo", bankNo);
        map.put("cardId", cardId);
        map.put("token", token);
        map.put("imei", "10");
        map.put("latitude", latitude);
        map.put("longitude", longitude);

        cardService.getJingCardQrUrl(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<JingCardUrl>(context) {
                    @Override
                    protected void hideLoading() {
                        hideProgress();
                    }

                    @Override
                    protected void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JingCardUrl jingCardUrl) {
                        if (jingCardUrl != null && !TextUtils.isEmpty(jingCardUrl.getForwardUrl())) {
                            // The suffix is joined with "&", so it extends the query string the
                            // forward URL is expected to carry.
                            NativeLinkRouter.route(context, jingCardUrl.getForwardUrl() + "&target_url=return_back");
                        } else {
                            ToastUtils.showLongToastRes(getContext(), R.string.toast_error);
                        }
                    }
                });
    }

    /**
     * Sends the apply request with no parameters and toasts the server message. Only result code 0
     * triggers a full reload to fetch the new status.
     */
    private void applyPromotion() {
        cardService.promoteJingCard(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<JingCardPromotionApplyResult>(context) {
                    @Override
                    protected void hideLoading() {
                        hideProgress();
                    }

                    @Override
                    protected void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JingCardPromotionApplyResult jingCardPromotionApplyResult) {
                        ToastUtils.showToast(context, jingCardPromotionApplyResult.getResMsg());
                        if (jingCardPromotionApplyResult.getResCode() == 0) {
                            loadCards();
                        }
                    }
                });
    }

    /**
     * Null checks cover the case where a request callback arrives before initViews has created the
     * dialog.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
