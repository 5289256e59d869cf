/*
 * Host-supplied hook that loads an image URL into an ImageView for a dialog's Activity.
 */
package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 弹窗图片加载器，由宿主通过DialogBuilder.setGlobalImageLoader设置
 */
public interface ImageLoader {

    void load(Activity activity, ImageView imageView, String url);
}
