/*
 * Lists the user's contracts; tapping one opens MyContractContentActivity with that contract's
 * HTML. A footer line opens the privacy policy page. onCreate sets up the state layout before the
 * list because loadContracts uses it, then loads once; the state layout's reload repeats the same
 * request.
 */
package com.jd.jr.nj.android.activity;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ContractListAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.Contract;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class MyContractListActivity extends BaseActivity {
    private StateLayout stateLayout;

    private Context context = this;
    private ContractListAdapter adapter;

    private List<Contract> contracts = new ArrayList<>();

    private void initListView() {
        ListView listView = findViewById(R.id.lv_tab4_contract);
        adapter = new ContractListAdapter(context, contracts);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MyContractContentActivity.class);
                // The extra key must match the one MyContractContentActivity reads, or the content
                // page shows nothing.
                intent.putExtra("contract_content", contracts.get(position).getContract_content());
                context.startActivity(intent);
            }
        });

        // The footer is built in code: 16 text size, gray text, and 15dp padding on every side
        // converted to pixels.
        TextView textView = new TextView(context);
        textView.setText(R.string.privacy_policy_title);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.text_gray_333333));
        int padding = DensityUtils.dpToPx(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://static.shop.example/stationAgreement/privacy.html");
                context.startActivity(intent);
            }
        });
        // Added before setAdapter, which older ListView versions require for footers.
        listView.addFooterView(textView, null, true);
        listView.setAdapter(adapter);
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_tab4_contract_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadContracts();
            }
        });
    }

    /**
     * Results replace the contracts shown. Without network only the network-error state is shown.
     */
    private void loadContracts() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        // Sends an empty parameter map and creates a new API service for each load.
        RetrofitManager.getInstance().createApiService().getContracts(new ArrayMap<>())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<List<Contract>>(context) {
                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    protected void onStart() {
                        stateLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(List<Contract> contractList) {
                        // A null or empty reply leaves the list already shown unchanged instead of
                        // clearing it.
                        if (contractList != null && !contractList.isEmpty()) {
                            contracts.clear();
                            contracts.addAll(contractList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contract);
        TitleBarHelper.setTitle(this, "我的合同");
        initStateLayout();
        initListView();
        loadContracts();
    }
}
