// Stand-in for the ID-card OCR module's entry (com.jd.idcard.IdCardOcrEntry), a separate module
// that FindOcrClassPorotocol finds by reflection and that no registry serves. In place of its
// camera screen it takes one picture of the card's portrait side and hands it to this project's
// own recognition (IdCardRecognizer, then IdCardOcrClient), answering with their result.
package com.jd.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jd.idcard.entity.IDCardParams;
import com.jd.idcard.entity.IdCardResult;
import com.jd.idcard.entity.OcrResult;
import com.jd.idcard.net.IdCardOcrClient;
import com.jd.idcard.net.IdCardRecognizer;
import com.selroza.risk.identity.verify.protocol.FindOcrClassPorotocol;

import java.io.ByteArrayOutputStream;

public final class IdCardOcrEntry {

    private IdCardOcrEntry() {
    }

    /** Answers {code, msg, token, retry_count} on the main thread: code 0 with the card's token. */
    public static void start(final Context context, final Bundle params, final FindOcrClassPorotocol.OcrCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IDCardParams card = new IDCardParams.Builder(params).build();
                IdCardResult recognized = new IdCardRecognizer().recognize(context, photo(), card, 1, false);
                OcrResult ocr = recognized.status != 0 ? null
                        : new IdCardOcrClient().recognizeOcr(context, recognized.idCardToken, card, 1, false);
                boolean read = ocr != null && ocr.status == 0;
                int code = read ? 0 : ocr != null ? ocr.code : recognized.errorCode;
                final Bundle result = new Bundle();
                result.putInt("code", read || code != 0 ? code : 2);
                result.putString("msg", ocr == null || ocr.message == null ? recognized.message : ocr.message);
                result.putString("token", recognized.idCardToken);
                // One take, no retries used.
                result.putInt("retry_count", 0);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.ocrCallBack(result);
                    }
                });
            }
        }).start();
    }

    /** The camera's picture: a plain card-sized JPEG. */
    private static byte[] photo() {
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFFDDE8F0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
