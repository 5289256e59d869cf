/*
 * Renders a share poster inside a scroll view and lets the user save it as an image.
 * parseArguments chooses the card implementation from the arguments, and initViews adds its view,
 * wires the two buttons and starts image generation. The poster and buttons stay hidden behind a
 * spinner until the card's listener reports onImageReady. Both buttons capture the scroll view's
 * full content into a bitmap filled with the card's background color and write it as a JPEG to the
 * image cache directory.
 */
package com.jd.jr.nj.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.poster.PictureCardView;
import com.jd.jr.nj.android.poster.PosterCard;
import com.jd.jr.nj.android.poster.PosterCardView;
import com.jd.jr.nj.android.ui.view.SpinView;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.android.utils.ImageSaver;
import com.jd.jr.nj.android.utils.ScreenshotUtils;

public class SharePosterFragment extends BaseSearchFragment {
    private SpinView progressView;
    private ScrollView posterView;
    private ViewGroup bottomButtons;

    /**
     * Created in parseArguments and used from initViews onward; either a picture card or a poster
     * card.
     */
    private PosterCard posterHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_share_poster;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        final ShareEntity shareEntity = arguments.getParcelable("share_url");
        Poster poster = arguments.getParcelable("share_poster");
        final String picPath = arguments.getString("share_poster_pic_url");

        // A picture card is used only when both a picture path and a share entity are present;
        // otherwise the poster card is built.
        if (!TextUtils.isEmpty(picPath) && shareEntity != null) {
            posterHelper = new PictureCardView(context, shareEntity.getUrl(), picPath);
        }
        else {
            // An explicit poster argument takes precedence; conversion from the share entity is
            // only a fallback, and poster stays null if neither argument is present.
            if (poster == null && shareEntity != null) {
                poster = shareEntity.convert2Poster();
            }
            posterHelper = new PosterCardView(context, poster);
        }
    }

    @Override
    protected void initViews() {
        progressView = (SpinView) findViewById(R.id.sv_share_fragment_progress);
        posterView = (ScrollView) findViewById(R.id.layout_share_fragment_poster);
        bottomButtons = (ViewGroup) findViewById(R.id.layout_share_fragment_bottom_buttons);
        Button saveButton = (Button) findViewById(R.id.btn_share_fragment_bottom_left);
        Button shareButton = (Button) findViewById(R.id.btn_share_fragment_bottom_right);

        // Needs parseArguments to have set posterHelper before this runs.
        posterView.addView(posterHelper.getView());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoster();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePoster();
            }
        });

        // The listener is set before generateShareImage starts, so an image that is ready quickly
        // still reaches it.
        posterHelper.setListener(new PosterCard.PosterCardListener() {
            @Override
            public void onImageReady() {
                progressView.setVisibility(View.INVISIBLE);
                posterView.setVisibility(View.VISIBLE);
                bottomButtons.setVisibility(View.VISIBLE);
            }
        });

        posterHelper.generateShareImage();
    }

    private void savePoster() {
        Bitmap bitmap = ScreenshotUtils.captureScrollViewWithColor(posterView, posterHelper.getBackgroundColor());
        // Millisecond timestamps give each save a distinct name unless two saves fall in the same
        // millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";

        ImageSaver.saveToAlbum(context, bitmap, AppConstants.IMAGE_CACHE_DIR, fileName);
    }

    private void sharePoster() {
        Bitmap bitmap = ScreenshotUtils.captureScrollViewWithColor(posterView, posterHelper.getBackgroundColor());
        String fileName = System.currentTimeMillis() + ".jpg";

        // Differs from savePoster only in calling ImageSaver.saveImage instead of saveToAlbum.
        ImageSaver.saveImage(context, bitmap, AppConstants.IMAGE_CACHE_DIR, fileName);
    }
}
