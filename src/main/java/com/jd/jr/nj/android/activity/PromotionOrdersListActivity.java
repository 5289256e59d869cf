/*
 * Shows a header of three order figures for a selectable time period, with the promotion order
 * list below it and a link to the full list. onCreate builds the API service and reads the
 * placeholder text before calling initViews, because checking the first radio button inside
 * initViews fires the change listener at once, and that listener calls resetTexts and
 * loadOverview, which need both. Each period change blanks all six header views to the
 * placeholder, then requests the figures for that period and fills the titles and values from the
 * response. The order list itself is driven by PromotionOrderListController with its own fixed
 * time filter.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.PromotionOrdersOverview;
import com.jd.jr.nj.android.goodsshelf.PromotionOrderListController;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广订单列表
 */
public class PromotionOrdersListActivity extends BaseActivity {

    private NjApiService apiService;
    /**
     * Holds the activity itself, for use inside anonymous listeners and observers, where this
     * would refer to the inner class.
     */
    private Context context = this;

    private TextView estimateFeeTitleView;
    private TextView validOrderCountTitleView;
    private TextView validOrderAmountTitleView;

    private TextView estimateFeeView;
    private TextView validOrderCountView;
    private TextView validOrderAmountView;

    /**
     * Placeholder shown in all six header views while no figures are loaded; it is read from
     * resources in onCreate before initViews runs.
     */
    private String noDataText;

    private void initViews() {
        //预估佣金、有效订单、有效销售额
        estimateFeeTitleView = findViewById(R.id.tv_promotion_list_header_title_1);
        validOrderCountTitleView = findViewById(R.id.tv_promotion_list_header_title_2);
        validOrderAmountTitleView = findViewById(R.id.tv_promotion_list_header_title_3);

        //预估佣金、有效订单、有效销售额
        estimateFeeView = findViewById(R.id.tv_promotion_list_header_amount_1);
        validOrderCountView = findViewById(R.id.tv_promotion_list_header_amount_2);
        validOrderAmountView = findViewById(R.id.tv_promotion_list_header_amount_3);

        //订单时间类型切换
        RadioGroup radioGroup = findViewById(R.id.rg_promotion_order_list_header);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the four buttons to the codes "0" to "3"; for example, the third button
                // sends "2". An id that matches none of them leaves null, which is still put into
                // the request map.
                String monthCategory = null;
                if (checkedId == R.id.rb_promotion_list_header_rb1) {
                        monthCategory = "0";
                } else if (checkedId == R.id.rb_promotion_list_header_rb2) {
                        monthCategory = "1";
                } else if (checkedId == R.id.rb_promotion_list_header_rb3) {
                        monthCategory = "2";
                } else if (checkedId == R.id.rb_promotion_list_header_rb4) {
                        monthCategory = "3";
                }

                // Blanking first means figures from the previous period never stay beside the new
                // selection while the request is pending or if it returns no body.
                resetTexts();
                loadOverview(monthCategory);
            }
        });
        RadioButton radioButton1 = findViewById(R.id.rb_promotion_list_header_rb1);
        //默认选中第一个
        radioButton1.setChecked(true);

        TextView allOrderTextView = findViewById(R.id.tv_promotion_list_header_all_orders);
        //点击“全部”事件处理
        allOrderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PromotionOrdersTotalListActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sets both the title and the value views, so the header shows only the placeholder until a
     * response arrives.
     */
    private void resetTexts() {
        estimateFeeTitleView.setText(noDataText);
        validOrderCountTitleView.setText(noDataText);
        validOrderAmountTitleView.setText(noDataText);
        estimateFeeView.setText(noDataText);
        validOrderCountView.setText(noDataText);
        validOrderAmountView.setText(noDataText);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_orders_list);

        apiService = RetrofitManager.getInstance().createApiService();

        noDataText = getResources().getString(R.string.no_data_default);

        PromotionOrderListController orderListLoader = new PromotionOrderListController(this, apiService);
        initViews();
        //初始化
        orderListLoader.init();
        // The list is filtered with time type "0", the same code as the default first button;
        // period changes in the header reload only the overview, not this list.
        orderListLoader.setFilter("orderTimeType", "0");
        //加载订单列表
        orderListLoader.loadOrders();
    }

    /**
     * 订单统计查询
     *
     * @param dateCategory 日期分类
     */
    private void loadOverview(String dateCategory) {
        Map<String, String> filterMap = new HashMap<>();
        filterMap.put("orderTimeType", dateCategory);
        apiService.estimateOrderFee(filterMap)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PromotionOrdersOverview>(context) {
                    @Override
                    public void onSuccess(PromotionOrdersOverview entity) {
                        // A null body leaves the placeholders that resetTexts set.
                        if (entity == null) {
                            return;
                        }
                        estimateFeeTitleView.setText(entity.getEstimateFeeTit());
                        validOrderCountTitleView.setText(entity.getValidOrderCountTit());
                        validOrderAmountTitleView.setText(entity.getValidOrderAmountTit());
                        estimateFeeView.setText(entity.getEstimateFee());
                        validOrderCountView.setText(entity.getValidOrderCount());
                        validOrderAmountView.setText(entity.getValidOrderAmount());
                    }
                });
    }

}
