// Stand-in for the JDCN face SDK (com.jdcn.fcsdk), a device engine no registry serves.
// It sees a face in a frame whose mean brightness is between 40 and 220, asks for each action of
// the config ("face_actions") in turn and passes once the still phase and every action have held
// a face for FRAMES_PER_STEP frames.
package com.jdcn.fcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class FsEngine {

    public static final int FRAMES_PER_STEP = 3;

    private static final FsEngine INSTANCE = new FsEngine();

    private FsEngineCallback callback;
    private Bundle config = new Bundle();
    private boolean running;
    private int step;
    private int faceFrames;
    private final List<byte[]> bestFrames = new ArrayList<>();

    public static FsEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void setFaceSDKCallback(FsEngineCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean initFaceSDKModel(Context context) {
        return context != null;
    }

    public synchronized void setFaceSDKConfig(Bundle config) {
        this.config = config == null ? new Bundle() : config;
    }

    /** Starts a new detection with the current config. */
    public synchronized void detectFaceSDKResume() {
        running = true;
        step = 0;
        faceFrames = 0;
        bestFrames.clear();
    }

    public synchronized void release() {
        running = false;
        callback = null;
        bestFrames.clear();
    }

    /**
     * Detects one NV21 frame ("face_img_width"/"face_img_height" in info) and returns its face
     * info ("face_num", "brightness").
     */
    public Bundle detectFaceSDKFrame(byte[] frame, Bundle info) {
        int width = info.getInt("face_img_width");
        int height = info.getInt("face_img_height");
        int brightness = meanLuma(frame, width * height);
        boolean face = brightness >= 40 && brightness <= 220;
        Bundle faceInfo = new Bundle();
        faceInfo.putInt("face_num", face ? 1 : 0);
        faceInfo.putInt("brightness", brightness);

        FsEngineCallback cb;
        int actionType = 0;
        int result;
        List<byte[]> passed = null;
        Bundle extra = new Bundle();
        synchronized (this) {
            if (!running || callback == null) {
                return faceInfo;
            }
            cb = callback;
            int[] actions = config.getIntArray("face_actions");
            int steps = 1 + (actions == null ? 0 : actions.length);
            if (!face) {
                result = step == 0 ? 1012 : 1015;
                faceFrames = 0;
                if (step > 0) {
                    running = false;
                }
            } else if (++faceFrames < FRAMES_PER_STEP) {
                result = 1011;
                actionType = step == 0 ? 1000 : actions[step - 1];
            } else {
                faceFrames = 0;
                bestFrames.add(toJpeg(frame, width, height));
                step++;
                if (step < steps) {
                    result = 1004;
                    actionType = actions[step - 1];
                } else {
                    result = 1001;
                    running = false;
                    passed = new ArrayList<>(bestFrames);
                    CRC32 crc = new CRC32();
                    for (byte[] jpeg : passed) {
                        crc.update(jpeg);
                    }
                    extra.putByteArray("security_code", Long.toHexString(crc.getValue()).getBytes());
                }
            }
        }
        cb.onFaceDetectCallBack(null, passed, extra, actionType, result);
        return faceInfo;
    }

    private static int meanLuma(byte[] frame, int pixels) {
        int n = Math.min(pixels, frame.length);
        if (n <= 0) {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += frame[i] & 0xFF;
        }
        return (int) (sum / n);
    }

    private static byte[] toJpeg(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length && i < nv21.length; i++) {
            int y = nv21[i] & 0xFF;
            pixels[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
