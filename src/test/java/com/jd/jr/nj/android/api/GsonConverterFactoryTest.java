/*
 * Asks GsonConverterFactory.create() for the response converter of
 * CommonResponse<CommonData<Notice>> and feeds it raw JSON through convert. Each input ends in one
 * of three ways: a parsed object, a ResponseException carrying the data's res_code, info, btn and
 * url, or another IOException whose message is the server msg or "unknown exception".
 */
package com.jd.jr.nj.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;
import com.jd.jr.nj.android.bean.CommonData;
import com.jd.jr.nj.android.bean.CommonResponse;
import com.jd.jr.nj.android.bean.Notice;
import com.jd.jr.nj.android.bean.ResponseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Converter;

/** The response envelope: code, then the res_code of a data object, then the body as the type. */
@RunWith(RobolectricTestRunner.class)
public class GsonConverterFactoryTest {

    /**
     * The anonymous TypeToken subclass keeps the full nested generic type, so Gson can build the
     * Notice list inside CommonData.
     */
    private static final Type NOTICES = new TypeToken<CommonResponse<CommonData<Notice>>>() {}.getType();

    @SuppressWarnings("unchecked")
    private static <T> T convert(Type type, String json) throws IOException {
        // Empty annotations and a null Retrofit are passed, so this works only as long as the
        // factory's response converter uses neither.
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], null);
        // Unchecked cast to whatever the caller assigns; a wrong target type would fail at the
        // assignment with ClassCastException.
        return (T) converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void successfulPageIsParsedIntoTheType() throws IOException {
        CommonResponse<CommonData<Notice>> response = convert(NOTICES,
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"res_code\":2000,\"size\":3,"
                        + "\"list\":[{\"id\":\"7\",\"title\":\"停电通知\"}]}}");
        assertEquals(3, response.getData().getSize());
        assertEquals("停电通知", response.getData().getList().get(0).getTitle());

        // Code 1 is not treated as a failure here, and a data object without res_code still
        // parses, giving size 0.
        CommonResponse<CommonData<Notice>> noResCode = convert(NOTICES, "{\"code\":1,\"data\":{\"size\":0}}");
        assertEquals(0, noResCode.getData().getSize());
        CommonResponse<CommonData<Notice>> noData = convert(NOTICES, "{\"code\":0}");
        // With no data field the converter returns the envelope with null data rather than
        // throwing.
        assertNull(noData.getData());
    }

    @Test
    public void failingResCodeIsThrownWithTheDataFields() throws IOException {
        try {
            // Code 0 passes the envelope check, so the failure must come from res_code 3102 inside
            // data.
            convert(NOTICES, "{\"code\":0,\"data\":{\"res_code\":3102,\"info\":\"请先签约\","
                    + "\"btn\":\"去签约\",\"url\":\"native://pledge\"}}");
            fail();
        } catch (ResponseException e) {
            assertEquals(3102, e.getRes_code());
            assertEquals("请先签约", e.getInfo());
            assertEquals("去签约", e.getBtn());
            assertEquals("native://pledge", e.getUrl());
        }
    }

    @Test
    public void failingCodeOrBadJsonIsAnIOException() {
        // Each row is the input JSON and the expected IOException message; a failing code without
        // msg and input that is not JSON both give "unknown exception".
        String[][] cases = {
                {"{\"code\":-1,\"msg\":\"系统繁忙\"}", "系统繁忙"},
                {"{\"code\":-1}", "unknown exception"},
                {"not json", "unknown exception"},
        };
        for (String[] c : cases) {
            try {
                convert(NOTICES, c[0]);
                fail(c[0]);
            } catch (ResponseException e) {
                fail(c[0]);
            } catch (IOException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }
}
