/*
 * Loads a remote image into an ImageView through the Picasso singleton and skips the request when
 * the URL is null or empty; exceptions thrown while starting the load are printed and swallowed.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoaderUtils {

    public static void loadImage(final Context context, @androidx.annotation.Nullable String url, boolean isRoundBitmap, ImageView imageView) {

        if (TextUtils.isEmpty(url)) return;
        try {
            // isRoundBitmap only decides whether Picasso's fade-in is switched off with noFade().
            if (isRoundBitmap) {
                Picasso.get().load(url).noFade().into(imageView);
            } else {
                Picasso.get().load(url).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithPlaceholder(final Context context, @androidx.annotation.Nullable String url,
                                                @androidx.annotation.DrawableRes int placeholderResId, boolean isRoundBitmap, ImageView imageView) {
        // With no URL the placeholder is shown at once, whereas loadImage leaves the view's
        // previous image in place.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        try {
            if (isRoundBitmap) {
                Picasso.get().load(url).placeholder(placeholderResId).noFade().into(imageView);
            } else {
                Picasso.get().load(url).placeholder(placeholderResId).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
