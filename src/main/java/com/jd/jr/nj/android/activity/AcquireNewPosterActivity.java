/*
 * Loads one campaign poster for the activity id and type passed in the launching intent and lets
 * the user save it as an image. onCreate reads the extras, sets up the title bar and views, then
 * requests the poster. On success a PictureCardView is built from the response, added to the
 * scroll view and asked to generate its image. The spinner, the scroll view and the title-bar
 * button change visibility only once that image reports ready, and the button then captures the
 * scroll view to a JPEG file.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.AcquireNewMedia;
import com.jd.jr.nj.android.poster.PictureCardView;
import com.jd.jr.nj.android.poster.PosterCard;
import com.jd.jr.nj.android.ui.view.SpinView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.android.utils.ImageSaver;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ScreenshotUtils;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AcquireNewPosterActivity extends BaseActivity {

    private Context context = this;

    private ScrollView posterScrollView;
    private SpinView progressView;

    /**
     * Null until a poster response arrives; savePoster reads it, and savePoster can only run after
     * onImageReady has shown the share button.
     */
    private PosterCard posterView;

    private String activityType;
    private String activityId;
    private String activityTitle;

    private TextView shareButton;


    /**
     * With no network, or with either the id or the type missing, this shows a toast and sends no
     * request; both values go out as actId and actType.
     */
    private void loadPoster() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, getResources().getString(R.string.toast_network_not_available));
            return;
        }
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(activityType)) {
            ToastUtils.showLongToast(context, getResources().getString(R.string.toast_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("actId", activityId);
        params.put("actType", activityType);
        RetrofitManager.getInstance().createApiService().getAcquisitionAd(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<AcquireNewMedia>(context) {
                    @Override
                    protected void hideLoading() {

                    }

                    @Override
                    protected void onStart() {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onSuccess(AcquireNewMedia media) {
                        // A null body ends here, leaving the spinner visible and the share button
                        // hidden.
                        if (media == null) {
                            return;
                        }
                        String url = media.getActUrl();
                        String image = media.getUrl();

                        posterView = new PictureCardView(context, url, image);
                        posterScrollView.addView(posterView.getView());
                        // The listener is registered before generateShareImage is called, so the
                        // ready callback has a receiver when the image is done.
                        posterView.setListener(new PosterCard.PosterCardListener() {
                            @Override
                            public void onImageReady() {
                                progressView.setVisibility(View.INVISIBLE);
                                posterScrollView.setVisibility(View.VISIBLE);
                                shareButton.setVisibility(View.VISIBLE);
                            }
                        });
                        posterView.generateShareImage();
                    }
                });
    }

    /**
     * Captures the whole scroll view, painting the poster's own background colour behind it, and
     * saves the bitmap under the image cache directory.
     */
    private void savePoster() {
        int backgroundColor = posterView.getBackgroundColor();
        Bitmap posterBitmap = ScreenshotUtils.captureScrollViewWithColor(posterScrollView, backgroundColor);
        // The name is the current epoch milliseconds plus ".jpg", so each save gets a new file
        // unless two saves land in the same millisecond.
        String filename = System.currentTimeMillis() + ".jpg";
        ImageSaver.saveImage(context, posterBitmap, AppConstants.IMAGE_CACHE_DIR, filename);
    }

    private void initData() {
        Intent intent = getIntent();
        activityType = intent.getStringExtra("acquire_new_activity_type");
        activityId = intent.getStringExtra("acquire_new_activity_id");
        activityTitle = intent.getStringExtra("acquire_new_activity_title");
    }

    private void initView() {
        TitleBarHelper.setTitle(this, activityTitle);
        shareButton = TitleBarHelper.getRightTextView(this);

        progressView = findViewById(R.id.sv_share_type_selector_progress);
        posterScrollView = findViewById(R.id.layout_share_type_selector_poster);

        shareButton.setText("分享");
        // Stays hidden until onImageReady, which keeps savePoster from running before posterView
        // exists.
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoster();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_new_poster);

        initData();
        initView();
        loadPoster();
    }
}
