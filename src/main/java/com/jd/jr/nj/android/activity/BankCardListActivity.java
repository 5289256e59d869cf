/*
 * Lists the user's bank cards, lets them pick one card and submits that choice. The card list is
 * fetched in onResume, so it reloads on first show and again each time the user returns, including
 * after the add-card web page opened from the list footer. The shared cards list is both the
 * adapter's data and the selection state. loadBankCards seeds each card's checked flag from the
 * server's chosen flag, and selectCard moves the check mark. The confirm button reads the checked
 * card and posts its id, and the screen closes on success. All views are wired in onCreate, before
 * the first onResume load needs them.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.BankCardAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.AddBankCardUrl;
import com.jd.jr.nj.android.bean.BankCard;
import com.jd.jr.nj.android.bean.PostChooseBankCardResult;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardListActivity extends BaseActivity {

    private Context context = this;

    private NjApiService apiService;
    private BankCardAdapter adapter;
    /**
     * Backs the adapter directly. It is cleared and refilled in place rather than replaced, so the
     * adapter built in initListView always sees the current cards.
     */
    private List<BankCard> cards = new ArrayList<>();
    private StateLayout stateLayout;
    private Button confirmButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        apiService = RetrofitManager.getInstance().createApiService();
        initView();
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "银行卡");
        // Only the view fields depend on this setup. The first data load waits for onResume, and
        // by then stateLayout, adapter and confirmButton all exist.
        initListView();
        initStateLayout();
        initConfirmButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up a card added through the web page opened by
        // openAddBankCard.
        loadBankCards();
    }

    private void initConfirmButton() {
        confirmButton = findViewById(R.id.btn_bank_card_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cardId = getCheckedCardId();
                submitChosenCard(cardId);
            }
        });
    }

    private void initListView() {
        ListView listView = findViewById(R.id.lv_bank_card_main);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The empty header added below occupies list position 0, so positions are shifted
                // back to card indexes. With one header, tapping the first card gives position 1
                // and index 0.
                position -= listView.getHeaderViewsCount();
                BankCard card = cards.get(position);
                selectCard(card);
            }
        });

        View headerView = new View(context);
        // The header is added as not selectable (last argument false), so it only serves as the
        // offset handled above.
        listView.addHeaderView(headerView, null, false);

        View footerView = LayoutInflater.from(context).inflate(R.layout
                .layout_bank_card_list_footer_view, null);
        // The footer gets an explicit 58dp height, converted to pixels, because a view inflated
        // with a null parent carries no list layout params of its own.
        int height = DensityUtils.dpToPx(context, 58.0F);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        footerView.setLayoutParams(params);
        // Tapping the footer starts the add-card flow instead of selecting a card.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddBankCard();
            }
        });
        listView.addFooterView(footerView, null, true);

        adapter = new BankCardAdapter(context, cards);
        listView.setAdapter(adapter);
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_bank_card_state);
        ViewGroup successView = findViewById(R.id.layout_bank_card_list_and_bottom_button);
        // The list and bottom button form the success view, which the state layout swaps with its
        // loading and error states. Reload from the error state reruns loadBankCards.
        stateLayout.setSuccessView(successView);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadBankCards();
            }
        });
    }

    private void openAddBankCard() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(context, R.string.toast_network_not_available);
            return;
        }
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        // The add-card request sends an empty parameter map, and the reply is expected to carry a
        // page URL.
        Map<String, String> params = new HashMap<>();
        apiService.addBankCard(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<AddBankCardUrl>(context) {
                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    protected void onSuccess(AddBankCardUrl data) {
                        // A null reply and an empty URL both fall through to the generic error
                        // toast.
                        if (data != null) {
                            String url = data.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                LoginWebUtils.openWebPage(context, url);
                                return;
                            }
                        }
                        ToastUtils.showToastRes(context, R.string.toast_error);
                    }
                });
    }

    private void loadBankCards() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        Map<String, String> params = new HashMap<>();
        apiService.listBankCards(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<BankCard>>(context) {
                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    protected void onStart() {
                        stateLayout.showLoading();
                    }

                    @Override
                    protected void onSuccess(List<BankCard> data) {
                        // A null or empty reply keeps the cards shown before and leaves the
                        // confirm button untouched, but the success view is still shown.
                        if (data != null && !data.isEmpty()) {
                            cards.clear();
                            cards.addAll(data);
                            for (BankCard card : cards) {
                                // The server's chosen card becomes the initial selection, so the
                                // confirm button is enabled right away when one card is marked.
                                card.setChecked(card.isChoose());
                            }
                            adapter.notifyDataSetChanged();
                            updateConfirmButton();
                        }
                        stateLayout.showSuccess();
                    }
                });
    }

    /**
     * Returns the id of the first checked card, or null when none is checked. After any tap,
     * selectCard leaves only one card checked.
     */
    private String getCheckedCardId() {
        for (BankCard card : cards) {
            if (card.isChecked()) {
                return card.getCardId();
            }
        }
        return null;
    }

    /**
     * Makes the button visible once there is at least one card and never hides it again here. The
     * button is enabled only while some card is checked.
     */
    private void updateConfirmButton() {
        if (!cards.isEmpty()) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        for (BankCard card : cards) {
            if (card.isChecked()) {
                confirmButton.setEnabled(true);
                return;
            }
        }
        confirmButton.setEnabled(false);
    }

    /**
     * Clearing every flag before checking the tapped card keeps a single selection. The list and
     * button are then refreshed to match.
     */
    private void selectCard(BankCard card) {
        for (BankCard c : cards) {
            c.setChecked(false);
        }
        card.setChecked(true);
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * A null or empty card id means nothing was checked, so it is rejected with an error toast
     * before any request. On success the screen closes, and the result body is not read.
     */
    private void submitChosenCard(String cardId) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(context, R.string.toast_network_not_available);
            return;
        }
        if (TextUtils.isEmpty(cardId)) {
            ToastUtils.showToastRes(context, R.string.toast_error);
            return;
        }
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("cardId", cardId);
        apiService.chooseBankCard(params).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PostChooseBankCardResult>(context) {
                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    protected void onSuccess(PostChooseBankCardResult data) {
                        finish();
                    }
                });
    }
}
