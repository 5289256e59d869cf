/*
 * Moves the camera preview to its largest supported size and back, and keeps one resized frame as
 * a JPEG. changeCameraPreviewSize records the new size in two fields, and checkSizeChange and
 * saveReSizeImg depend on those fields, so they only make sense after a successful change. Frames
 * are matched to a size by NV21 byte length, width × height × 3 / 2. resumePreviewSize returns to
 * the size the caller passes in.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.utils.ImageUtils;

import java.util.List;

/**
 * Switches the preview to the camera's largest size after a pass, for a sharper verify image, and
 * back for a retry. Frames are told apart by their NV21 length.
 */
public class CameraChangeHelper {

    /**
     * Size chosen by the last change; 0 until one succeeds.
     */
    private int changedWidth;
    private int changedHeight;

    public boolean changeCameraPreviewSize(Camera camera, Context context, PolicyConfigForServer policy, int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size largest = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : sizes) {
                // Compares by pixel area, and strict > keeps the first of two equal-area sizes.
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
            // No switch when the largest size is no bigger than the current one; for example a
            // 1920×1080 preview with 1920×1080 as the largest returns false.
            if (largest == null || largest.width * largest.height <= width * height) {
                return false;
            }
            // Recorded before the switch, so if setPreviewSize throws, these already hold the new
            // size although false is returned.
            changedWidth = largest.width;
            changedHeight = largest.height;
            setPreviewSize(camera, changedWidth, changedHeight);
            return true;
        } catch (Exception e) {
            // Any camera error returns false and the preview is left as it was at the time of the
            // failure.
            return false;
        }
    }

    public void resumePreviewSize(Camera camera, Context context, int width, int height) {
        try {
            setPreviewSize(camera, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkSizeChange(byte[] frame) {
        // Example: after a change to 1920×1080 a matching frame is 1920 × 1080 × 3 / 2 = 3110400
        // bytes.
        return frame.length == changedWidth * changedHeight * 3 / 2;
    }

    public boolean checkSizeResume(byte[] frame, int width, int height) {
        // Example: at 640×480 a matching frame is 460800 bytes.
        return frame.length == width * height * 3 / 2;
    }

    /** Keeps the resized frame, turned upright, as the verify request's JPEG. */
    public void saveReSizeImg(byte[] frame, int degrees) {
        // Decodes the frame at the changed size, so it must come after a successful change;
        // rotation is by the negative of degrees.
        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.nv21ToBitmap(null, frame, changedWidth, changedHeight), -degrees);
        IntentMemoryData.resizeImg = ImageUtils.bitmapToJpeg(bitmap);
    }

    private static void setPreviewSize(Camera camera, int width, int height) {
        // Preview is stopped first because the camera expects preview size changes while the
        // preview is not running.
        camera.stopPreview();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        // Adds one buffer sized for the new frames, for preview callbacks that are fed from added
        // buffers.
        camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
        camera.startPreview();
    }
}
