/*
 * Plain mutable pair of a Bitmap and a String. Both start null, and the setters change them
 * independently, with nothing linking the two.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.graphics.Bitmap;

/**
 * 下载图片的结果：图片，或失败时的说明
 */
public class BitmapBean {

    private Bitmap bitmap;

    private String message;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
