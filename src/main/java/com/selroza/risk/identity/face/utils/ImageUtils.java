/*
 * Turns raw camera frames into rotated bitmaps and JPEG bytes. Each step passes a null input
 * through as null, so a chain of nv21ToBitmap, rotateBitmap and bitmapToJpeg ends in null when the
 * frame was unusable.
 */
package com.selroza.risk.identity.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /** Decodes an NV21 preview frame; null when there is none or it is too short. */
    public static Bitmap nv21ToBitmap(Context context, byte[] nv21, int width, int height) {
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes. A
        // 640x480 frame therefore needs at least 460800 bytes.
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int frameSize = width * height;
        int[] pixels = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // Each chroma row serves two luma rows, so row j reads its chroma from frameSize +
            // (j/2)*width.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (nv21[j * width + i] & 0xFF) - 16);
                // One V/U pair covers two neighbouring pixels, so it is read only on even columns.
                // In NV21, V comes before U.
                if ((i & 1) == 0) {
                    v = (nv21[uvp++] & 0xFF) - 128;
                    u = (nv21[uvp++] & 0xFF) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // The colours are fixed point with 10 fractional bits, clamped to 18 bits, and the
                // shifts move bits 10-17 of each into its byte. For example, luma 235 gives
                // 1192*219 = 261048, which becomes 254.
                pixels[j * width + i] = 0xFF000000 | ((r << 6) & 0xFF0000) | ((g >> 2) & 0xFF00) | ((b >> 10) & 0xFF);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(262143, value));
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        // A multiple of 360, including 0, returns the same bitmap object rather than a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on. For angles that are not multiples of 90, the new bitmap grows to fit
        // the rotated corners.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** JPEG bytes of bitmap; null for no bitmap. */
    public static byte[] bitmapToJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
