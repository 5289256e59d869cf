package com.selroza.risk.identity.verify.protocol;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * Finds the ID-card OCR screen by reflection (it ships as a separate module) and starts it; its
 * result comes back as a Bundle {code, msg, token, retry_count}. Without the module the result is
 * code 2.
 */
public class FindOcrClassPorotocol {

    public static final String OCR_CLASS = "com.jd.idcard.IdCardOcrEntry";

    private static final FindOcrClassPorotocol INSTANCE = new FindOcrClassPorotocol();

    public interface OcrCallBack {
        void ocrCallBack(Bundle bundle);
    }

    public static FindOcrClassPorotocol getInstance() {
        return INSTANCE;
    }

    public void reflectionCall(Context context, Bundle params, OcrCallBack callBack) {
        try {
            Method start = Class.forName(OCR_CLASS).getMethod("start", Context.class, Bundle.class, OcrCallBack.class);
            start.invoke(null, context, params, callBack);
        } catch (Exception e) {
            Bundle result = new Bundle();
            result.putInt("code", 2);
            result.putString("msg", "ocr module not found: " + OCR_CLASS);
            callBack.ocrCallBack(result);
        }
    }
}
