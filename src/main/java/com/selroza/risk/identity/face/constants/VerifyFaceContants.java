/*
 * Holds the log tag used by the face verification code.
 */
package com.selroza.risk.identity.face.constants;

public class VerifyFaceContants {
    public static final String LOG_TAG = "VerifyFace";
}
