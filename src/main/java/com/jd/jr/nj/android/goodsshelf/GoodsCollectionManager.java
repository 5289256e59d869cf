/*
 * Handles three actions on collected goods: fetching a promotion link, removing an item after the
 * user confirms, and loading group-share data before opening the shelf share screen. The promotion
 * link is either opened as a web page or sent by SMS. Each network action first checks
 * connectivity, then shows a progress dialog and sends an ApiRequest with a Handler. That Handler
 * dismisses the dialog and dispatches on the result code. On success the payload goes to a private
 * handle method, while failure, parse error and network error each get a shared toast response.
 * The constructor's Activity is both the Context for dialogs and toasts and the Activity used for
 * SMS sharing.
 */
package com.jd.jr.nj.android.goodsshelf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.MyShelfShareActivity;
import com.jd.jr.nj.android.bean.GoodsCollection;
import com.jd.jr.nj.android.bean.GroupInitData;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsCollectionManager {
    /**
     * The two urlType values are sent to the server as given and compared again in
     * handlePromotionResult to decide between opening a web page and sending an SMS.
     */
    private static final String PROMOTION = "promotion";
    private static final String DETAIL_PAGE = "detailPage";
    /**
     * Both fields hold the same Activity passed to the constructor.
     */
    private Context context;
    private Activity activity;


    public GoodsCollectionManager(Activity context) {
        this.context = context;
        this.activity = context;
    }

    /**
     * Requests the link with urlType "promotion"; on success it is sent by SMS together with the
     * goods' share picture, title and content.
     */
    public void openPromotion(GoodsCollection goodsCollection) {
        queryPromotionUrl(goodsCollection, PROMOTION);
    }

    /**
     * Reached only from the confirm button in confirmRemove. A null sku is logged and ends the
     * call before any dialog or request, and with no network only a toast is shown.
     */
    private void removeGoods(String sku, final OnRemoveListener listener) {
        Logger.debug("sku:" + sku);
        if (sku == null) {
            Logger.error("sku = null");
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }

        // The dialog is dismissed as the first step of handleMessage for every result code,
        // including unknown ones, so it cannot stay on screen after a response.
        final CircleProgressDialog dialog = new CircleProgressDialog(context);
        dialog.show();

        // A Handler built without a Looper binds to the calling thread; the call comes from a
        // dialog click on the main thread, so results are handled there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        ToastUtils.showToast(context, "当前商品删除成功，分享链接中对应的商品已失效");
                        // The listener is optional and is notified only on success, not on any
                        // error case.
                        if(listener != null) {
                            listener.onRemoved();
                        }
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showToast(context, context.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showToast(context, context.getString(R.string.toast_timeout));
                        break;
                    default:
                        break;
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        // This endpoint takes the sku under "goodsSku", while queryPromotionUrl sends it as "sku".
        params.put("goodsSku", sku);

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.GOODS_COLLECTION_REMOVE)
                .setParams(params)
                .send();
    }

    /**
     * Requests the link with urlType "detailPage"; on success it is opened as a web page.
     */
    public void openDetailPage(GoodsCollection goodsCollection) {
        queryPromotionUrl(goodsCollection, DETAIL_PAGE);
    }

    /**
     * goodsCollection must be non-null because getSku is called once the network check passes.
     * urlType and goodsCollection are captured by the Handler so the response is routed to the
     * action that was asked for.
     */
    private void queryPromotionUrl(final GoodsCollection goodsCollection, final String urlType) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }

        final CircleProgressDialog dialog = new CircleProgressDialog(context);
        dialog.show();

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handlePromotionResult(msg.obj, urlType, goodsCollection);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showToast(context, context.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showToast(context, context.getString(R.string.toast_timeout));
                        break;
                    default:
                        break;
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("sku", goodsCollection.getSku());
        params.put("urlType", urlType);

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.JDUNION_PROMOTION_URL)
                .setParams(params)
                .send();
    }

    /**
     * Returns early only when data is a JSONObject whose res_code equals RES_CODE_OK. A null, a
     * non-JSONObject, any other code, or an exception all fall through to the generic error toast.
     * For example, a missing res_code reads as 0 through optInt. If urlType matched neither
     * constant, an OK response would return without doing anything or showing a toast.
     */
    private void handlePromotionResult(Object data, String urlType, GoodsCollection goodsCollection) {
        try {
            if (data != null && data instanceof JSONObject) {
                JSONObject json = (JSONObject) data;
                int resCode = json.optInt("res_code");
                if (resCode == ApiRequest.RES_CODE_OK) {
                    // optString yields an empty string when clickUrl is absent, and that empty
                    // value is still passed on.
                    String url = json.optString("clickUrl");
                    if (DETAIL_PAGE.equals(urlType)) {
                        LoginWebUtils.openWebPage(context, url);
                    } else if (PROMOTION.equals(urlType)) {
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.setUrl(url);
                        shareEntity.setPicUrl(goodsCollection.getSharePicUrl());
                        shareEntity.setTitle(goodsCollection.getShareTitle());
                        shareEntity.setDescription(goodsCollection.getShareContent());
                        // SMS sharing takes the Activity rather than the plain Context.
                        ShareUtils.sendSms(activity, shareEntity);
                    }

                    return;
                }
            }
        } catch (Exception e) {
            // The exception is only printed; control then reaches the error toast below.
            e.printStackTrace();
        }

        ToastUtils.showToast(context, context.getString(R.string.toast_error));
    }

    /**
     * Shows a confirmation dialog warning that shared links to the item will stop working. Only
     * the positive button starts removeGoods; the negative button just closes the dialog.
     */
    public void confirmRemove(final String sku, final OnRemoveListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否确认将该商品从货架中删除，商品一旦删除，已分享链接中的商品将失效。")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert is closed before removeGoods opens its own progress dialog.
                        dialog.dismiss();
                        removeGoods(sku, listener);
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The collections are not sent with the request. They are captured and handed to the share
     * screen only after the init data arrives successfully.
     */
    public void showGroupShare(final ArrayList<GoodsCollection> collections) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }

        final CircleProgressDialog dialog = new CircleProgressDialog(context);
        dialog.show();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                switch (msg.what) {
                    case ApiRequest.RESULT_SUCCESS:
                        handleGroupInitResult(msg.obj, collections);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showToast(context, context.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showToast(context, context.getString(R.string.toast_timeout));
                        break;
                    default:
                        break;
                }
            }
        };

        new ApiRequest.Builder()
                .setHandler(handler)
                .setUrl(ApiConstants.COLLAGE_INIT)
                .setParams(null)
                .send();
    }

    /**
     * The JSON is turned back into a string and parsed by Gson into GroupInitData. Only a non-null
     * result starts MyShelfShareActivity, with the init data and the collections as extras. Every
     * other path shows the error toast.
     */
    private void handleGroupInitResult(Object data, ArrayList<GoodsCollection> collections) {
        try {
            if (data != null && data instanceof JSONObject) {
                JSONObject json = (JSONObject) data;
                Gson gson = new Gson();
                GroupInitData initData = gson.fromJson(json.toString(), GroupInitData.class);
                if (initData != null) {
                    Intent intent = new Intent(context, MyShelfShareActivity.class);
                    intent.putExtra("shelf_share_init", initData);
                    intent.putParcelableArrayListExtra("shelf_share_list", collections);
                    context.startActivity(intent);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToastUtils.showToast(context, context.getString(R.string.toast_error));
    }

    /**
     * Callback given to confirmRemove, invoked only after the server reports a successful removal.
     */
    public static interface OnRemoveListener {
        public void onRemoved();
    }
}
