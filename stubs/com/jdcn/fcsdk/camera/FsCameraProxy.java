// Stand-in for the JDCN face SDK's camera helper (com.jdcn.fcsdk), which no registry serves.
package com.jdcn.fcsdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Opens the front camera, previews near 640x480 and hands NV21 frames to the preview callback
 * through reused buffers.
 */
public class FsCameraProxy {

    private final Context context;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    private int degrees_for_pre;

    public FsCameraProxy(Context context) {
        this.context = context;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getmPreviewWidth() {
        return mPreviewWidth;
    }

    public int getmPreviewHeight() {
        return mPreviewHeight;
    }

    /** Degrees that turn a preview frame upright. */
    public int getDegrees_for_pre() {
        return degrees_for_pre;
    }

    void openCamera(SurfaceTexture texture) {
        try {
            if (camera == null) {
                int id = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        id = i;
                        break;
                    }
                }
                camera = Camera.open(id);
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                if (sizes != null && !sizes.isEmpty()) {
                    Camera.Size best = sizes.get(0);
                    for (Camera.Size size : sizes) {
                        if (Math.abs(size.width * size.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
                            best = size;
                        }
                    }
                    mPreviewWidth = best.width;
                    mPreviewHeight = best.height;
                }
                parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
                camera.setParameters(parameters);
                degrees_for_pre = (info.orientation + displayDegrees()) % 360;
                camera.setDisplayOrientation((360 - degrees_for_pre) % 360);
                camera.addCallbackBuffer(new byte[mPreviewWidth * mPreviewHeight * 3 / 2]);
                camera.setPreviewCallbackWithBuffer(previewCallback);
            }
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    private int displayDegrees() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
