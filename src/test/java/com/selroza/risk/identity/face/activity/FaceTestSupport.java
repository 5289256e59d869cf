package com.selroza.risk.identity.face.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.jdcn.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.selroza.risk.identity.verify.IdentityVerityEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared parts of the identity screen tests: a front camera, policies, preview frames, the SDK's
 * results.
 */
public final class FaceTestSupport {

    /** The results the identity SDK handed to its caller, as "code msg". */
    public final List<String> results = new CopyOnWriteArrayList<>();
    public final List<String> resultJsons = new CopyOnWriteArrayList<>();

    public FaceTestSupport() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
    }

    /** Starts the SDK from host as the app does and returns the launcher's Intent. */
    public android.content.Intent start(Activity host, String json) {
        IdentityVerityEngine.getInstance().checkIdentityVerity(host, null, json, new IdentityVerityCallback() {
            @Override
            public void onVerifyResult(int resultCode, String resultMsg, String token, Bundle bundle, String callbackJson) {
                results.add(resultCode + " " + resultMsg);
                resultJsons.add(callbackJson);
            }
        });
        return shadowOf(host).getNextStartedActivity();
    }

    /** A host screen with the SDK started on it, so the face screens have their parameters. */
    public Activity startedHost(String json) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start(host, json);
        return host;
    }

    public static PolicyConfigForServer policy(String json) {
        return new Gson().fromJson(json, PolicyConfigForServer.class);
    }

    public static IdentitySdkParams params() {
        return IdentityVerityEngine.getInstance().getIdentitySdkParams();
    }

    public static Camera camera(Activity activity) {
        return ((FsCameraTextureView) activity.findViewById(R.id.cameraTextureViewId)).getCameraProxy().getCamera();
    }

    /** An NV21 frame of the camera's preview size with the given brightness. */
    public static byte[] frame(Camera camera, int luma) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) luma);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        return frame;
    }

    /** Hands count frames to the preview callback, letting the detecting thread see each. */
    public static void feed(Camera camera, int luma, int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(camera).invokePreviewCallback(frame(camera, luma));
            pause(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
