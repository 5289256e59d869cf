package com.jd.idcard.recognize;

import java.io.Serializable;

/**
 * Thresholds of the ID-card capture, with the defaults IDCardParams falls back to.
 */
public class LocalIDCardConfig implements Serializable {
    public float thIDCard = 0.9f;
    public float thDistance = 0.5f;
    public float thIncomplete = 0.9f;
    public float thOcc = 0.9f;
    public int frameNum = 5;
    public float thBlur = 0.3f;
    public float thRotateAngle = 8.0f;
    public float thTiltAngle = 35.0f;
    public float thReflection = 0.9f;
}
