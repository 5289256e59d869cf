/*
 * Cover tile that shows a loaded cover image with a small file-type badge over it. Callers set the
 * badge either from a type string or as a directory, and load the image from a URI with a default
 * placeholder.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

public class CoverView extends RelativeLayout {

    private ImageView coverImage;
    private ImageView fileTypeIcon;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_cover_view, this, true);

        coverImage = rootView.findViewById(R.id.iv_cover_view_img);
        fileTypeIcon = rootView.findViewById(R.id.iv_cover_view_file_type);
    }

    public void showDirectoryIcon() {
        // Swaps in the directory badge and redraws, replacing any file-type icon set earlier.
        fileTypeIcon.setImageResource(R.drawable.file_type_dir);
        invalidate();
    }

    public void setFileType(String type) {
        // A null type returns before anything changes or redraws.
        if (type == null) {
            return;
        }

        // Only "video", "audio" and "pdf" change the badge. Any other string keeps the current
        // icon but still triggers invalidate.
        switch (type) {
            case "video":
                fileTypeIcon.setImageResource(R.drawable.file_type_video);
                break;
            case "audio":
                fileTypeIcon.setImageResource(R.drawable.file_type_audio);
                break;
            case "pdf":
                fileTypeIcon.setImageResource(R.drawable.file_type_pdf);
                break;
        }

        invalidate();
    }

    public void setImage(String uri) {
        // Loading goes through ImageLoaderUtils, with banner_img_default passed as the placeholder
        // drawable.
        ImageLoaderUtils.loadImageWithPlaceholder(getContext(), uri, R.drawable.banner_img_default, true, coverImage);
    }
}
