package com.jd.jrapp.library.widget.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * init must succeed before decodeRegion is used, and isReady reports this. The point that init
 * returns is the full image size, which the region rectangles refer to.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder and return the original dimensions of the image.
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws Exception;

    /**
     * Decode a region of the image at the given sample size.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);

    /**
     * Whether the decoder is ready to use.
     */
    boolean isReady();

    /**
     * Clean up any resources used by the decoder.
     */
    void recycle();
}
