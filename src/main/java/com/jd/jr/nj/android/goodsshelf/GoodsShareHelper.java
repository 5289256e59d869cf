/*
 * Helpers a goods list screen calls for sharing, shelving and the growth-value bar. Single and
 * batch sharing both pass a BizCatChecker check before starting their share screens. Adding to the
 * shelf calls the Retrofit API, then updates the goods object and the button text. Growth-value
 * loading fills a bottom progress bar for talent-role users and hides it for everyone else. One
 * CircleProgressDialog, created in the constructor, is shared by all flows and is shown and hidden
 * through the checker and observer callbacks. Reactive calls are composed with
 * RxSchedulers.ioToMain before subscribing.
 */
package com.jd.jr.nj.android.goodsshelf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.BatchGoodsShareActivity;
import com.jd.jr.nj.android.activity.GoodsDetailActivity;
import com.jd.jr.nj.android.activity.MyShelfActivity;
import com.jd.jr.nj.android.activity.SingleGoodsShareActivity;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BaseCommonData;
import com.jd.jr.nj.android.bean.BatchShareRequestParam;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.RestGrowthValue;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.utils.BizCatChecker;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsShareHelper {

    /**
     * Both fields hold the same Activity passed to the constructor.
     */
    private Context context;
    private Activity activity;
    /**
     * This single dialog is shared by the share, batch-share and add-to-shelf flows, so
     * overlapping requests show and dismiss the same instance.
     */
    private CircleProgressDialog progressDialog;
    /**
     * Created once per helper from the RetrofitManager singleton.
     */
    private final NjApiService api;

    public GoodsShareHelper(Activity context) {
        this.context = context;
        this.activity = context;
        api = RetrofitManager.getInstance().createApiService();
        progressDialog = new CircleProgressDialog(this.context);
    }

    /**
     * goods must be non-null. The checker controls the loading dialog through onShowLoading and
     * onHideLoading, and only onPass starts the single-share screen with the sku and bizType.
     */
    public void shareGoods(final Goods goods, final String bizType) {
        BizCatChecker.check(context, goods.getBizCat(), new BizCatChecker.BizCatCallback() {
            @Override
            public void onPass() {
                Intent intent = new Intent(context, SingleGoodsShareActivity.class);
                intent.putExtra("goods_sku", goods.getSku());
                intent.putExtra("goods_biz_type", bizType);
                context.startActivity(intent);
            }
            @Override
            public void onHideLoading() {
                progressDialog.dismiss();
            }
            @Override
            public void onShowLoading() {
                progressDialog.show();
            }
        });
    }

    /**
     * Returns an empty list rather than null when mList is null, with one sku per goods item in
     * list order.
     */
    private ArrayList<String> getSkuList(List<Goods> mList) {
        ArrayList<String> skus = new ArrayList<>();
        if (mList != null) {
            for (Goods goods : mList) {
                skus.add(goods.getSku());
            }
        }
        return skus;
    }

    /**
     * Converts a ListView position, which counts header views, into a data index. For example,
     * with one header, position 3 maps to index 2, and the header itself maps to -1.
     */
    public int adjustPosition(int position, ListView listView) {
        return position - listView.getHeaderViewsCount();
    }

    /**
     * The count is the size of the whole list passed in; elements are not filtered by their
     * checked state here.
     */
    public void showSelectedCount(List<Goods> mList, TextView selectedCountText) {
        int count = mList.size();

        selectedCountText.setText(String.format(context.getString(R.string.goods_batch_share_selected_text), count, 9));
    }

    /**
     * Builds one request parameter per non-null goods item, all tagged with the same bizType. For
     * example, three goods with one null and bizType "x" give two parameters. A null or empty
     * list, or an empty bizType, gives an empty list, which is still returned to the caller.
     */
    private ArrayList<BatchShareRequestParam> buildShareParams(List<Goods> mList, String bizType) {
        ArrayList<BatchShareRequestParam> goods = new ArrayList<>();

        if (mList != null && mList.size() > 0 && !TextUtils.isEmpty(bizType)) {
            for (Goods _goods : mList) {
                if (_goods != null) {
                    goods.add(new BatchShareRequestParam(_goods.getSku(), bizType));
                }
            }
        }

        return goods;
    }

    /**
     * Returns the category of the first checked item, or null when none is checked; mList must be
     * non-null. In batchShare that null is passed on to the checker.
     */
    private String getFirstCheckedBizCat(List<Goods> mList) {
        for (Goods goods : mList) {
            if (goods.isChecked()) {
                return goods.getBizCat();
            }
        }

        return null;
    }

    /**
     * Offers a link to the user's shelf screen after a successful add.
     */
    private void showAddedToShelfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("商品已成功加入您的个人货架，点击确认去我的货架查看。")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent(context, MyShelfActivity.class);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // A dialog is attached only while the activity is not finishing, so a response that
        // arrives during teardown does not try to show a window on a closing activity.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Passes the whole Goods object as an extra along with the biz type.
     */
    public void openGoodsDetail(Goods goods,final String bizType) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods", goods);
        intent.putExtra("goods_biz_type", bizType);
        context.startActivity(intent);
    }

    /**
     * An empty selection shows a toast and stops. Only the first checked item's category is given
     * to the checker, so the categories of the other goods are not checked here.
     */
    public void batchShare(final List<Goods> goods,final String bizType) {
        if (goods.size() == 0) {
            ToastUtils.showToastRes(context, R.string.goods_batch_share_selected_none_toast);
            return;
        }

        String bizCat = getFirstCheckedBizCat(goods);
        BizCatChecker.check(context, bizCat, new BizCatChecker.BizCatCallback() {
            @Override
            public void onPass() {
                Intent intent = new Intent(context, BatchGoodsShareActivity.class);
                // The parameters are built when the check passes, from the list as it is at that
                // moment.
                intent.putParcelableArrayListExtra("EXTRA_BATCH_GOODS_LIST", buildShareParams(goods,bizType));
                context.startActivity(intent);
            }
            @Override
            public void onHideLoading() {
                progressDialog.dismiss();
            }
            @Override
            public void onShowLoading() {
                progressDialog.show();
            }
        });
    }

    /**
     * A null goods is logged and ignored, and with no network only a toast is shown. The observer
     * shows the shared dialog on start and dismisses it in hideLoading. On success it shows the
     * shelf dialog, marks the goods as collected in memory, and changes the button text. Errors
     * are left to BaseObserver.
     */
    public void addToShelf(final Goods goods,final TextView addToShelf) {
        if (goods == null) {
            Logger.error("goods = null");
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("goodsSku", goods.getSku());

        api.addGoodsCollection(map).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<BaseCommonData>(context) {

            @Override
            protected void hideLoading() {
                progressDialog.dismiss();
            }

            @Override
            protected void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BaseCommonData data) {
                showAddedToShelfDialog();
                goods.setIsCollect("Y");

                addToShelf.setText("已加入");
            }
        });
    }

    /**
     * Does nothing when the activity has no bottom growth-value layout, and hides the layout for
     * users without the talent role. On error the bar is hidden before BaseObserver's own handling
     * runs.
     */
    public void loadGrowthValue() {
        final ViewGroup progressBar = activity.findViewById(R.id.layout_goods_list_bottom_progress_bar);
        if (progressBar == null) {
            return;
        }

        if (!UserRoleHelper.isTalentRole(context)) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        api.getRestGrowthValue(Collections.<String, String>emptyMap()).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<RestGrowthValue>(context, true) {
            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                super.onError(e);
            }

            @Override
            public void onSuccess(RestGrowthValue data) {
                showGrowthValue(data);
            }
        });
    }

    /**
     * The layout lookup and role check are repeated because this runs later, when the response
     * arrives. The bar becomes visible only after its texts and progress are filled.
     */
    private void showGrowthValue(RestGrowthValue data) {
        if (data == null) {
            return;
        }

        ViewGroup progressBar = activity.findViewById(R.id.layout_goods_list_bottom_progress_bar);
        if (progressBar == null) {
            return;
        }

        if (!UserRoleHelper.isTalentRole(context)) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        TextView tvMsg = progressBar.findViewById(R.id.tv_talent_growth_value_progress_bar_msg);
        ProgressBar pbBar = progressBar.findViewById(R.id.pb_talent_growth_value_progress_bar);
        TextView tvProgress = progressBar.findViewById(R.id.tv_talent_growth_value_progress_bar_progress);

        tvMsg.setText(data.getProgressBarDesc());
        tvProgress.setText(String.valueOf(data.getCurrentGrowthValue()));

        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. For example, with an old max of 100 and values of 300 out of 500, setting progress
        // first would clamp it to 100.
        pbBar.setMax(data.getTotalGrowthValue());
        pbBar.setProgress(data.getCurrentGrowthValue());

        progressBar.setVisibility(View.VISIBLE);
    }
}
