// Stand-in for the JDCN face SDK's camera view (com.jdcn.fcsdk), which no registry serves.
package com.jdcn.fcsdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Shows the camera preview; the camera opens when the view is attached and previews into the
 * texture once it is there.
 */
public class FsCameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private final FsCameraProxy cameraProxy;

    public FsCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraProxy = new FsCameraProxy(context);
        setSurfaceTextureListener(this);
    }

    public FsCameraProxy getCameraProxy() {
        return cameraProxy;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cameraProxy.openCamera(getSurfaceTexture());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        cameraProxy.openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
