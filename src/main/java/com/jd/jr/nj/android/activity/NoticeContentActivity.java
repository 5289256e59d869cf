/*
 * Shows one notice. The notice id comes in as an intent extra, and loadNotice posts it to the
 * detail endpoint. A Handler created on the UI thread receives the result code. On success the
 * parsed NoticeDetail is bound into the title, date and web view; otherwise a toast or the no-data
 * layout appears. The three overlay layouts are toggled so only the state of the latest attempt
 * shows, and tapping the network-unavailable layout retries the same request. The web view field
 * is set only once a detail is bound, and onDestroy releases it then.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.NoticeDetail;
import com.jd.jr.nj.android.ui.view.NjWebView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoticeContentActivity extends BaseActivity{
    private Context context = this;
    private RelativeLayout progressLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout networkUnavailableLayout;
    /**
     * Read in onCreate before the request is built. With no intent it stays 0, and with an intent
     * lacking the extra it becomes -1. Either value is sent as the id string.
     */
    private long noticeId;
    /**
     * Null until bindDetail runs, so onDestroy destroys only a view that received content.
     */
    private WebView webView;

    private void loadNoticeId(){
        Intent intent = getIntent();
        if (intent!=null){
            noticeId = intent.getLongExtra("notice_id",-1);
        }
    }

    private void initViews(){
        progressLayout = findViewById(R.id.layout_progressbar);
        noDataLayout = findViewById(R.id.layout_no_data);

        networkUnavailableLayout = findViewById(R.id.layout_network_unavailable);
        networkUnavailableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNotice();
            }
        });
    }

    private void loadNotice(){
        // Offline, the progress layout is never shown, and the retry layout stays visible until a
        // later call passes this check.
        if (!NetworkUtils2.isNetworkAvailable(context)){
            networkUnavailableLayout.setVisibility(View.VISIBLE);
            return;
        }
        networkUnavailableLayout.setVisibility(View.INVISIBLE);

        // Hides a no-data result left by an earlier attempt before the new request starts.
        noDataLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        // Result codes: RESULT_SUCCESS is a parsed body, RESULT_FAILURE is passed to
        // ApiRequest.handleResponseData, RESULT_PARSE_ERROR is an error toast, and
        // RESULT_NETWORK_ERROR is a timeout toast. The progress layout is hidden for every code,
        // including codes not listed here.
        Handler handler = new Handler(){
            // The Handler was created on the UI thread, so this runs there, which parseDetail's
            // @UiThread needs.
            @Override
            public void handleMessage(Message msg) {
                progressLayout.setVisibility(View.INVISIBLE);

                switch (msg.what){
                    case ApiRequest.RESULT_SUCCESS:
                        parseDetail(msg.obj);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context,msg.obj);
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(context,getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(context,getString(R.string.toast_timeout));
                        break;
                }
            }
        };

        Map<String,String> params = new HashMap<>();
        // String concatenation turns the long into its decimal text, so 42 is sent as "42".
        params.put("id",""+noticeId);

        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.NOTICE_DETAIL).setParams(params).send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_content);

        loadNoticeId();

        TitleBarHelper.setTitle(this,"公告通知");

        initViews();
        loadNotice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView!=null){
            webView.destroy();
        }
    }

    @UiThread
    private void parseDetail(Object data){
        try{
            // A body that is not a JSONObject, or one Gson maps to null, falls through to the
            // no-data layout below.
            if (data!=null&&data instanceof JSONObject){
                JSONObject jsonObject = (JSONObject)data;
                NoticeDetail noticeDetail = new Gson().fromJson(jsonObject.toString(),NoticeDetail.class);
                if (noticeDetail!=null){
                    bindDetail(noticeDetail);
                    return;
                }
            }
        }catch (Exception e){
            // A parse exception shows only the error toast. Returning here keeps the no-data
            // layout hidden.
            e.printStackTrace();
            ToastUtils.showLongToast(context,getString(R.string.toast_error));
            return;
        }
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void bindDetail(NoticeDetail noticeDetail){
        TextView titleTextView = findViewById(R.id.tv_notice_content_title);
        TextView dateTextView = findViewById(R.id.tv_notice_content_date);
        // Kept in the field so onDestroy can destroy it later.
        webView = (NjWebView) findViewById(R.id.tv_notice_content_content);

        titleTextView.setText(noticeDetail.getTitle());
        dateTextView.setText(noticeDetail.getCreated_date());

        String content = noticeDetail.getContent();
        // Null or empty content leaves the web view blank. The null base URL and history URL load
        // the HTML as inline data.
        if (!TextUtils.isEmpty(content)){
            webView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
        }
    }
}
