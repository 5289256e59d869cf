/*
 * Shows the promotion overview: a title, a description and a grid of promotion items, all from one
 * getPromotionDes response. Loading uses the same offline, loading and empty states as the fee
 * description screen, and reload from the state layout repeats it. Tapping a grid item opens
 * PromotionNoteContentActivity with that item's id as a string extra.
 */
package com.jd.jr.nj.android.activity;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.PromotionItemAdapter;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.PromotionDes;
import com.jd.jr.nj.android.bean.PromotionItem;
import com.jd.jr.nj.android.ui.view.MultiLineGridView;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NetworkUtils2;

import java.util.List;

public class PromotionNotesListActivity extends BaseActivity {

    private Context context;

    private StateLayout stateLayout;

    public PromotionNotesListActivity() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_notes);

        TitleBarHelper.setTitle(this, "推广说明", true);
        initStateLayout();

        loadDescription();
    }

    private void initStateLayout() {
        stateLayout = findViewById(R.id.layout_promotion_home_state);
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
        // A new service instance is created on each load.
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
        // The layout must declare this grid as a MultiLineGridView, or the cast throws
        // ClassCastException.
        GridView promotionGrid = (MultiLineGridView) findViewById(R.id.gv_promotion);
        TextView titleView = findViewById(R.id.tv_promotion_home_title);
        TextView desView = findViewById(R.id.tv_promotion_home_des);

        titleView.setText(promotionDes.getTitle());

        // Each pair of a literal backslash followed by n becomes a real line break; a null
        // description leaves the text view as it was.
        String des = promotionDes.getDesc();
        if (des != null) {
            des = des.replace("\\n", "\n");
            desView.setText(des);
        }

        final List<PromotionItem> list = promotionDes.getPromotionList();
        // With a null or empty item list no adapter or click listener is set, so the grid stays
        // empty. Each successful load builds a new adapter over the returned list.
        if (list != null && !list.isEmpty()) {
            PromotionItemAdapter adapter = new PromotionItemAdapter(context, list);
            promotionGrid.setAdapter(adapter);
            promotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter was built from. The id is
                    // turned into a string because PromotionNoteContentActivity reads it with
                    // getStringExtra.
                    PromotionItem item = list.get(position);
                    Intent intent = new Intent(context, PromotionNoteContentActivity.class);
                    intent.putExtra("id", item.getId() + "");
                    context.startActivity(intent);
                }
            });
        }
    }

}
