/*
 * Adapts the banner library's loader to ImageLoaderUtils, passing the item's path as a string; a
 * null path becomes "null".
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载，交给 ImageLoaderUtils（Picasso）
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoaderUtils.loadImage(context, String.valueOf(path), false, imageView);
    }
}
