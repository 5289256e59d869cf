package com.jd.idcard;

import android.content.Context;
import android.os.Bundle;

import com.selroza.risk.identity.verify.protocol.FindOcrClassPorotocol;

/**
 * The OCR module as the launcher finds it by reflection: keeps the parameters it was started with
 * and answers with the result a test sets.
 */
public final class IdCardOcrEntry {

    public static Bundle started;
    public static Bundle result = new Bundle();

    private IdCardOcrEntry() {
    }

    public static void start(Context context, Bundle params, FindOcrClassPorotocol.OcrCallBack callBack) {
        started = params;
        callBack.ocrCallBack(result);
    }
}
