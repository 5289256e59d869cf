package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class ImageUtils {

    /**
     * Get the scaled width of this bitmap's image at a given height.
     * The performance is better than {@link #getScaledWidth(Drawable, int)}.
     *
     * @param bitmap    The bitmap
     * @param newHeight The given new height.
     * @return The scaled width.
     */
    public static int getScaledWidth(@NonNull Bitmap bitmap, int newHeight) {
        if (newHeight <= 0) {
            throw new IllegalArgumentException("newHeight must > 0");
        }
        return bitmap.getWidth() * newHeight / bitmap.getHeight();
    }

    /**
     * Get the scaled width of this drawable's image at a given height.
     *
     * @param drawable  The drawable.
     * @param newHeight The given new height.
     * @return The scaled width.
     */
    public static int getScaledWidth(@NonNull Drawable drawable, int newHeight) {
        if (newHeight <= 0) {
            throw new IllegalArgumentException("newHeight must > 0");
        }
        return getScaledWidth(toBitmap(drawable), newHeight);
    }

    /**
     * Drawable to bitmap.
     *
     * @param drawable The drawable.
     * @return bitmap
     */
    public static Bitmap toBitmap(@NonNull final Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Decode a bitmap from a resource.
     *
     * @param context The context.
     * @param id      The id of the resource.
     * @return The decoded bitmap.
     */
    public static Bitmap decodeResource(Context context, @DrawableRes int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Bitmap to drawable.
     *
     * @param context The context.
     * @param bitmap  The bitmap.
     * @return The drawable.
     */
    public static Drawable toDrawable(Context context, @NonNull final Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

}
