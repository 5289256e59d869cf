/*
 * Plays a campaign video whose id and title come from the launching intent, and lets the user
 * share its link by SMS. onCreate reads the extras, sets up the title, state layout and player,
 * then calls loadVideo, which requests the media with actType fixed to "video". StateLayout shows
 * loading, a network error or nothing, and its reload action calls loadVideo again. showVideo
 * hands the video and thumbnail URLs to the player, sets up the share label, and only then makes
 * the main layout visible. Back presses go to the player first, and pausing the screen releases
 * all videos.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.AcquireNewMedia;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AcquireNewVideoActivity extends BaseRadioActivity {

    private Context context = this;

    private JZVideoPlayerStandard videoPlayer;
    private StateLayout stateLayout;

    private ViewGroup mainLayout;
    private TextView shareView;

    private String activityId;
    private String activityTitle;

    /**
     * With no network this shows the retryable network-error state; a missing id shows a toast
     * instead, and neither case sends a request.
     */
    private void loadVideo() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        if (TextUtils.isEmpty(activityId)) {
            ToastUtils.showLongToast(context, getResources().getString(R.string.toast_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("actId", activityId);
        params.put("actType", "video");
        RetrofitManager.getInstance().createApiService().getAcquisitionAd(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<AcquireNewMedia>(context) {
                    @Override
                    protected void hideLoading() {
                        stateLayout.hideAll();
                    }

                    @Override
                    protected void onStart() {
                        stateLayout.showLoading();
                    }

                    @Override
                    protected void onSuccess(AcquireNewMedia media) {
                        showVideo(media);
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("acquire_new_activity_id");
        activityTitle = intent.getStringExtra("acquire_new_activity_title");
    }

    private void initView() {

        TitleBarHelper.setTitle(this, activityTitle);

        mainLayout = findViewById(R.id.layout_acquire_new_video_main);
        stateLayout = findViewById(R.id.layout_acquire_new_poster_state);
        // Reload re-runs loadVideo, so a retry goes through the network and id checks again.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadVideo();
            }
        });

        videoPlayer = findViewById(R.id.jzplayer_player);
        videoPlayer.backButton.setVisibility(View.VISIBLE);
        videoPlayer.fullscreenButton.setVisibility(View.INVISIBLE);
        // This is a static field on the player class, so the landscape setting also holds for any
        // other JZVideoPlayer shown later in the process.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        TextView titleView = findViewById(R.id.tv_acquire_new_video_title);
        shareView = findViewById(R.id.tv_acquire_new_video_share);

        titleView.setText(activityTitle);
    }

    /**
     * When JZVideoPlayer.backPress() returns true, the back press ends here and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_new_video);

        initData();
        initView();
        loadVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause stops playback and frees the players whenever the screen leaves the
        // foreground, not only when it is destroyed.
        JZVideoPlayer.releaseAllVideos();
    }

    private void showVideo(AcquireNewMedia media) {
        // A null body returns before the share listener is set, so mainLayout keeps the visibility
        // the layout gave it.
        if (media == null) {
            return;
        }
        final String videoUrl = media.getUrl();
        final String imageUrl = media.getImageUrl();
        // The act URL is what gets shared; the plain URL is the video stream and imageUrl is the
        // thumbnail.
        final String shareUrl = media.getActUrl();

        videoPlayer.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL);
        ImageLoaderUtils.loadImageWithPlaceholder(context, imageUrl, R.drawable.banner_img_default, true, videoPlayer.thumbImageView);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the response carried no share URL.
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setTitle(activityTitle);
                shareEntity.setUrl(shareUrl);
                shareEntity.setPicUrl(imageUrl);
                // The shared entry carries the screen title, the share URL and the thumbnail, and
                // is sent through SMS.
                ShareUtils.sendSms(AcquireNewVideoActivity.this, shareEntity);
            }
        });

        mainLayout.setVisibility(View.VISIBLE);
    }
}
