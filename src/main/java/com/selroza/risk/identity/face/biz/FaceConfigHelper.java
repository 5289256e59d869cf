package com.selroza.risk.identity.face.biz;

import android.os.Bundle;

import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * Builds the face engine's config: the preview rotation and the actions to ask for.
 */
public class FaceConfigHelper {

    public Bundle buildServerFaceConfig(PolicyConfigForServer policy, int degrees, int[] actions) {
        Bundle config = new Bundle();
        config.putInt("degrees", degrees);
        if (actions != null) {
            config.putIntArray("face_actions", actions);
        }
        return config;
    }
}
