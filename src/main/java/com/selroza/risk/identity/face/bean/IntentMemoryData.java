package com.selroza.risk.identity.face.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one face check, kept in memory for the verify request: the verify images, the
 * action images, the high-resolution image and the frames' security code.
 */
public class IntentMemoryData {

    public static volatile byte[] resizeImg;
    public static volatile byte[] securityCode;
    private static final List<byte[]> verityFaceImgs = new ArrayList<>();
    private static final List<byte[]> faceActivityImgs = new ArrayList<>();

    public static void initMemory() {
        clearMemory();
    }

    public static void clearMemory() {
        clearVerityFaceImgs();
        clearFaceActivityImgs();
        resizeImg = null;
        securityCode = null;
    }

    public static synchronized void addVerityFaceImgs(byte[] img) {
        verityFaceImgs.add(img);
    }

    public static synchronized void addFaceActivityImgs(byte[] img) {
        faceActivityImgs.add(img);
    }

    public static synchronized List<byte[]> getVerityFaceImgs() {
        return new ArrayList<>(verityFaceImgs);
    }

    public static synchronized List<byte[]> getFaceActivityImgs() {
        return new ArrayList<>(faceActivityImgs);
    }

    public static synchronized void clearVerityFaceImgs() {
        verityFaceImgs.clear();
    }

    public static synchronized void clearFaceActivityImgs() {
        faceActivityImgs.clear();
    }
}
