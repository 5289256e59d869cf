package com.jd.jrapp.library.widget.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.l0;

/**
 * Implementers can provide a custom class to decode images into a {@link Bitmap}.
 */
public interface BitmapDecoder {

    /**
     * Decode an image from a URI into a {@link Bitmap}.
     */
    @l0
    Bitmap decode(Context context, @l0 Uri uri) throws Exception;
}
