/*
 * Drives the ID card network clients IdCardRecognizer, IdCardOcrClient, IdCardAuthApi and
 * VerifyRecordUploader against a local StubServer. Each test checks the request a client sends and
 * how the server's answer maps to a result. setUp sends both hosts the clients use to that server
 * and builds one IDCardParams from a Bundle that every test shares. Bodies for the recognize, OCR
 * and auth paths wrap a Base64 JSON payload in a data field, which data() unwraps, while the
 * upload path posts plain JSON. Asynchronous callbacks complete a CompletableFuture that await
 * drains while it runs the main looper.
 */
package com.jd.idcard.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.jd.idcard.SessionProvider;
import com.jd.idcard.entity.IDCardParams;
import com.jd.idcard.entity.IdCardResult;
import com.jd.idcard.entity.OcrResult;
import com.jd.jr.nj.android.Session;
import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.jdcn.common.network.httpclient.INetworkCallback;
import com.jd.jr.nj.stub.StubServer;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class IdCardNetTest {

    private StubServer server;
    private Context context;
    private IDCardParams params;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Both hosts map to the same server, so every path checked below is read from one received
        // log.
        JDCNHttpClient.setHost("https://identify.example", server.url());
        JDCNHttpClient.setHost("https://facegw.example", server.url());
        context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("appName", "nj");
        bundle.putString("businessId", "biz1");
        bundle.putString("verifyToken", "vt1");
        bundle.putString("pin", "pin1");
        bundle.putString("idCard_No", "110101199001011234");
        bundle.putString("idCard_Name", "Zhang");
        bundle.putString("identitySDKUUID", "uuid-1");
        // The bundle has no server_data, so the params use the Builder's fallback config;
        // verifyToken vt1 and identitySDKUUID uuid-1 reappear in the bodies checked below.
        params = new IDCardParams.Builder(bundle).build();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    private static JSONObject data(String body) throws Exception {
        // The body's data field is Base64 of UTF-8 JSON: the outer JSON is parsed, data is
        // decoded, and the decoded text is parsed again.
        return new JSONObject(new String(Base64.decode(new JSONObject(body).getString("data"), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void recognizeSendsTheImageAndReturnsItsOwnToken() throws Exception {
        // The last argument true marks the downgraded flow and is sent as
        // extra.idcardDetectSdkDowngraded with the value "true".
        IdCardResult result = new IdCardRecognizer().recognize(context, new byte[]{1, 2, 3}, params, 1, true);

        assertEquals(0, result.status);
        // verifyId and the sessionId sent both come from SessionProvider, while the OCR request
        // below sends identitySDKUUID instead.
        assertEquals(SessionProvider.getSessionId(), result.verifyId);
        // the token answered is the one the OCR is asked with, as the camera's flow hands it on
        assertEquals(0, new IdCardOcrClient().recognizeOcr(context, result.idCardToken, params, 1, false).status);
        JSONObject sent = data(server.received("/f/aksIdCard").get(0).body);
        // The image bytes are sent in Base64 NO_WRAP form, with no line breaks.
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP), sent.getString("faceData"));
        assertEquals(SessionProvider.getSessionId(), sent.getString("sessionId"));
        assertEquals("true", sent.getJSONObject("extra").getString("idcardDetectSdkDowngraded"));
    }

    @Test
    public void recognizeMapsCardTypesAndFailures() throws Exception {
        IdCardRecognizer recognizer = new IdCardRecognizer();
        // A card type name other than the expected one gives status -4 and error code 10004.
        server.put("/f/aksIdCard", "{\"cardTypeName\":\"other_card\"}");
        IdCardResult other = recognizer.recognize(context, new byte[]{1}, params, 1, false);
        assertEquals(-4, other.status);
        assertEquals(10004, other.errorCode);

        // A nonzero code string in the body is parsed to the int error code, and data.showMessage
        // becomes the message.
        server.put("/f/aksIdCard", "{\"httpStatus\":200,\"body\":{\"code\":\"7\",\"data\":{\"showMessage\":\"blurred\"}}}");
        IdCardResult refused = recognizer.recognize(context, new byte[]{1}, params, 1, false);
        assertEquals(7, refused.errorCode);
        assertEquals("blurred", refused.message);

        // An HTTP status of 502 gives error code 10003.
        server.put("/f/aksIdCard", "{\"httpStatus\":502}");
        assertEquals(10003, recognizer.recognize(context, new byte[]{1}, params, 1, false).errorCode);

        // An empty image array alone gives status -1.
        assertEquals(-1, recognizer.recognize(context, new byte[0], params, 1, false).status);
    }

    @Test
    public void recognizeTakesAnAnswerWithNoCodeAsASystemError() throws Exception {
        // A 200 answer with neither a code nor a card type gives status -5, error code 10003 and a
        // fixed message instead of msg.
        server.put("/f/aksIdCard", "{\"httpStatus\":200,\"body\":{\"msg\":\"busy\"}}");
        IdCardResult result = new IdCardRecognizer().recognize(context, new byte[]{1}, params, 1, false);
        assertEquals(-5, result.status);
        assertEquals(10003, result.errorCode);
        assertEquals("哎呀，系统开小差啦", result.message);
    }

    @Test
    public void ocrFrontAnswersTheCardKeptForTheTokenAndChecksItsNumber() throws Exception {
        // The match list pairs tokens with OCR info; the client picks the entry for the token it
        // asked with and compares that entry's number with idCard_No from params.
        server.put("/f/aksIdCardOCR", "{\"match\":[{\"idCardToken\":\"tokA\",\"idCardOcrInfo\":{\"result\":true,\"idCard_No\":\"110101199001011234\"}},"
                + "{\"idCardToken\":\"tokB\",\"idCardOcrInfo\":{\"result\":true,\"idCard_No\":\"220101199001011234\"}}]}");
        OcrResult match = new IdCardOcrClient().recognizeOcr(context, "tokA", params, 1, false);
        assertEquals(0, match.status);
        JSONObject sent = data(server.received("/f/aksIdCardOCR").get(0).body);
        // The OCR request uses identitySDKUUID as its sessionId and sends the image type as the
        // string "1".
        assertEquals("uuid-1", sent.getString("sessionId"));
        assertEquals("tokA", sent.getString("idCardToken"));
        assertEquals("1", sent.getString("idImageType"));

        // tokB's number differs from the params' number, so the result is status -4 with a fixed
        // message.
        OcrResult other = new IdCardOcrClient().recognizeOcr(context, "tokB", params, 1, false);
        assertEquals(-4, other.status);
        assertEquals("请确保是Zxx本人的证件", other.message);

        // A token that is not in the list gives status -4 with code 1.
        OcrResult unknown = new IdCardOcrClient().recognizeOcr(context, "tokC", params, 1, false);
        assertEquals(-4, unknown.status);
        assertEquals(1, unknown.code);
    }

    @Test
    public void ocrBackRefusesAnExpiredCard() throws Exception {
        // Image type 2 reads idCardBackInfo; here only isOverdue decides between status 0 and -4,
        // and it also sets overdue on the result.
        server.put("/f/aksIdCardOCR", "{\"idCardBackInfo\":{\"result\":true,\"isOverdue\":false}}");
        assertEquals(0, new IdCardOcrClient().recognizeOcr(context, "tok1", params, 2, false).status);

        server.put("/f/aksIdCardOCR", "{\"idCardBackInfo\":{\"result\":true,\"isOverdue\":true}}");
        OcrResult expired = new IdCardOcrClient().recognizeOcr(context, "tok1", params, 2, false);
        assertEquals(-4, expired.status);
        assertTrue(expired.overdue);
        assertEquals("很遗憾，证件已失效", expired.message);
    }

    @Test
    public void autoIdAuthPostsTheNameAndAnswersTheCallback() throws Exception {
        server.put("/f/aksAutoIdAuth", "{\"httpStatus\":200,\"body\":{\"code\":0}}");
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // The body sends verifyToken from params as token, and the argument tok1 as idCardToken.
        IdCardAuthApi.autoIdAuth(context, "tok1", params, "Zhang San", "110101199001011234", callback(answer));

        JSONObject sent = data(server.received("/f/aksAutoIdAuth").get(0).body);
        assertEquals("Zhang San", sent.getString("name"));
        assertEquals("tok1", sent.getString("idCardToken"));
        assertEquals("vt1", sent.getString("token"));
        // On success the callback receives the body object, whose string form is compared.
        assertEquals("{\"code\":0}", await(answer));
    }

    @Test
    public void saveModifiedOcrInfoPostsTheEditedFieldsAndReportsErrors() throws Exception {
        // An HTTP 500 answer reaches networkError with code 500, which callback() turns into
        // "error 500".
        server.put("/f/aksSaveModifiedOcrInfo", "{\"httpStatus\":500}");
        CompletableFuture<Object> answer = new CompletableFuture<>();
        IdCardAuthApi.saveModifiedOcrInfo(context, params, "tok1", "Li Si", "110101199001011234", "Han", "M",
                "Beijing", "2020.01.01-2040.01.01", "PSB", callback(answer));

        JSONObject sent = data(server.received("/f/aksSaveModifiedOcrInfo").get(0).body);
        assertEquals("Li Si", sent.getString("idCard_Name"));
        assertEquals("Beijing", sent.getString("idCard_Addr"));
        assertEquals("error 500", await(answer));
    }

    @Test
    public void uploadVerifyRecordPostsTheImageWithTheDeviceToken() throws Exception {
        // The image is passed already in Base64, the last argument 2 is sent as ext in string
        // form, and verifyId comes from the params' verifyToken.
        new VerifyRecordUploader().uploadVerifyRecord(context, "aW1n", params, "m1", 2);

        // This path posts plain JSON, so the body is parsed without data().
        JSONObject sent = new JSONObject(server.received("/record/uploadVerifyRecord").get(0).body);
        // deviceId must equal the token cached for biz id test and must not be empty.
        assertEquals(BiometricManager.getInstance().getCacheTokenByBizId(context, "test", ""), sent.getString("deviceId"));
        assertFalse(sent.getString("deviceId").isEmpty());
        JSONObject item = sent.getJSONArray("flowList").getJSONObject(0);
        assertEquals("aW1n", item.getString("imgBase64"));
        assertEquals("2", item.getString("ext"));
        assertEquals("vt1", item.getString("verifyId"));
    }

    /** Waits for an answer that the client hands to the main thread. */
    private static Object await(CompletableFuture<Object> answer) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about ten seconds, and idles the main looper on each
        // pass so posted callbacks run; getNow returns null if no answer came.
        for (int i = 0; i < 1000 && !answer.isDone(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answer.getNow(null);
    }

    /**
     * Turns both outcomes into one future: an error becomes "error code", and a response is passed
     * through as the object itself. strategy is ignored.
     */
    private static INetworkCallback callback(CompletableFuture<Object> answer) {
        return new INetworkCallback() {
            @Override
            public void networkError(int strategy, int code, String message) {
                answer.complete("error " + code);
            }

            @Override
            public void networkResponse(int strategy, Object response) {
                answer.complete(response);
            }
        };
    }
}
