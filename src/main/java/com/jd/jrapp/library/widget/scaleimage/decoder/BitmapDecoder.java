package com.jd.jrapp.library.widget.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Implementers can provide a custom class to decode images into a {@link Bitmap}.
 */
public interface BitmapDecoder {

    /**
     * Decode an image from a URI into a {@link Bitmap}.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
