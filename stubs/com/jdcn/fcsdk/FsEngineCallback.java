// Stand-in for the JDCN face SDK (com.jdcn.fcsdk), a device engine no registry serves.
package com.jdcn.fcsdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

public interface FsEngineCallback {

    /**
     * Called on the detecting thread. resultType 1001: passed (bestFrames hold JPEGs, extra holds
     * "security_code"); 1004: the action actionType starts; 1011: doing the current step;
     * 1012: no face in the still phase; 1015: the face left the frame during an action.
     */
    void onFaceDetectCallBack(List<Bitmap> bestImages, List<byte[]> bestFrames, Bundle extra,
                              int actionType, int resultType);

    void onFaceSdkInitResult(int result, String info);
}
