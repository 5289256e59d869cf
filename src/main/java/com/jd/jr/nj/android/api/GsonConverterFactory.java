/*
 * Supplies Retrofit with a response converter that checks the server's envelope before
 * deserializing. The body is read as text, its code and data fields are inspected with org.json,
 * and only then is the whole text handed to Gson for the requested type. Failures surface as an
 * IOException or as a ResponseException built from the data object.
 */
package com.jd.jr.nj.android.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jr.nj.android.bean.ResponseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * A null Gson is rejected in the constructor.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            this.gson = gson;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returned for every type, so this factory claims every response body it is asked about.
        return new GsonResponseBodyConverter(this.gson, type);
    }

    private static class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() consumes the whole body, so it cannot be read a second time.
            String json = value.string();

            try {
                JSONObject jsonObject = new JSONObject(json);
                String msg = "";

                // A missing or non-numeric code becomes -9999 and so counts as failure.
                int code = jsonObject.optInt("code", -9999);
                if (jsonObject.has("msg")) {
                    msg = jsonObject.optString("msg");
                }

                // code 0 or 1 is success; a data object may still carry a failing res_code
                if (code != 0 && code != 1) {
                    // A failure code with an empty or missing msg falls through to the
                    // unknown-exception IOException.
                    if (!TextUtils.isEmpty(msg)) {
                        throw new IOException(msg);
                    }
                } else {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (dataObj != null) {
                        int res_code = dataObj.optInt("res_code", -9999);
                        // 2000, 6001 and a missing res_code count as success; the whole text, not
                        // only data, is deserialized, so the target type is the envelope, such as
                        // CommonResponse<T>.
                        if (res_code == 2000 || res_code == 6001 || res_code == -9999) {
                            return this.gson.fromJson(json, this.type);
                        } else {
                            // Example: {"code":0,"data":{"res_code":3000,"info":"x"}} becomes a
                            // ResponseException built from the data object, and BaseObserver then
                            // toasts its info.
                            ResponseException exception = this.gson.fromJson(dataObj.toString(), ResponseException.class);
                            throw exception;
                        }
                    } else if (jsonArray != null) {
                        // Array data, and absent or non-object data, carry no res_code and are
                        // deserialized whole.
                        return this.gson.fromJson(json, this.type);
                    } else if (dataObj == null && jsonArray == null) {
                        return this.gson.fromJson(json, this.type);
                    }
                }
            } catch (JSONException e) {
                // A body that is not a JSON object, such as a top-level array, lands here and ends
                // as the unknown-exception IOException.
                e.printStackTrace();
            }
            throw new IOException("unknown exception");
        }
    }
}
