/*
 * Shows one promotion note, identified by the id extra that PromotionNotesListActivity passes as a
 * string. loadDetail sends the request through ApiRequest and receives the outcome on a Handler. A
 * successful JSON object is parsed with Gson and bound to the title bar, the image, the heading
 * and an HTML web view. Three overlay layouts carry the progress, no-data and network-error
 * states, and tapping the network-error layout retries.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.PromotionNoteDetail;
import com.jd.jr.nj.android.ui.view.NjWebView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:推广说明-->商品详情
 */
public class PromotionNoteContentActivity extends BaseActivity {

    private Context context;
    private RelativeLayout progressLayout, noDataLayout, networkErrorLayout;
    private WebView contentWebView;
    private TextView productNameView, showTitleView;
    private ImageView picView;
    /**
     * Read once in onCreate and sent as the id parameter of every request, retries included.
     */
    private String promotionId;

    public PromotionNoteContentActivity() {
        context = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_note_detail);

        // Must be read before loadDetail, which puts it into the request parameters.
        promotionId = getIntent().getStringExtra("id");
        initView();

        loadDetail();
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "");
        // The title bar's title view is reused to show the product name.
        productNameView = TitleBarHelper.getTitleView(this);
        picView = findViewById(R.id.iv_promotion_note_detail_pic);
        showTitleView = findViewById(R.id.tv_promotion_note_detail_title);

        // The cast requires the layout to declare this view as a NjWebView, or it throws
        // ClassCastException.
        contentWebView = (NjWebView) findViewById(R.id.wv_promotion_note_detail_content);

        initLayouts();
    }

    private void initLayouts() {
        progressLayout = findViewById(R.id.layout_progressbar);
        noDataLayout = findViewById(R.id.layout_no_data);
        networkErrorLayout = findViewById(R.id.layout_network_unavailable);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }

    /**
     * Offline, only the network-error layout is shown and nothing is sent. Otherwise the error and
     * no-data layouts are hidden, and progress shows until the Handler receives a result.
     */
    private void loadDetail() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            networkErrorLayout.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        // A no-argument Handler binds to the calling thread's looper, which is the main thread
        // here because this runs from onCreate or a click. Every result hides progress.
        // RESULT_NETWORK_ERROR and RESULT_PARSE_ERROR show toasts, RESULT_FAILURE passes the
        // payload to ApiRequest.handleResponseData, and RESULT_SUCCESS parses it. Any other code
        // only hides progress.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressLayout.setVisibility(View.INVISIBLE);
                switch (msg.what) {
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(context, getString(R.string.toast_timeout));
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(context, getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_SUCCESS:
                        parseDetail(msg.obj);
                        break;
                }
            }

        };
        Map<String, String> params = new HashMap<>();
        params.put("id", promotionId);
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.PROMOTION_DES_DETAIL).setParams(params).send();
    }

    /**
     * Only a non-null JSONObject that Gson turns into a non-null object is bound. Any other
     * payload falls through to the no-data layout. An exception during parsing or binding shows
     * the error toast instead and leaves no-data hidden.
     */
    private void parseDetail(Object data) {
        try {
            if (data != null && data instanceof JSONObject) {
                JSONObject detail = (JSONObject) data;
                Gson gson = new Gson();
                PromotionNoteDetail noteDetail = gson.fromJson(detail.toString(), PromotionNoteDetail.class);
                if (noteDetail != null) {
                    bindDetail(noteDetail);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(context, getString(R.string.toast_error));
            return;
        }
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called only with a parsed detail. Image loading uses the default banner drawable as the
     * placeholder.
     */
    private void bindDetail(PromotionNoteDetail noteDetail) {
        productNameView.setText(noteDetail.getProduct_name());
        ImageLoaderUtils.loadImageWithPlaceholder(this, noteDetail.getPic_url(),
                R.drawable.banner_img_default, true, picView);
        showTitleView.setText(noteDetail.getShow_title());
        String showContent = noteDetail.getShow_content();
        // Empty content leaves the web view untouched. The charset is given as the encoding
        // argument.
        if (!TextUtils.isEmpty(showContent)) {
            //show_content 按 html 显示
            contentWebView.loadDataWithBaseURL(null, showContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * Releases the web view when the screen is destroyed; the field is null if initView never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentWebView != null) {
            contentWebView.destroy();
        }
    }

}
