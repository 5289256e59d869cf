/*
 * Carries an error result's code and texts as a checked IOException that can also cross a Parcel.
 * Gson builds it through the nested Deserializer named by @JsonAdapter. writeToParcel and the
 * Parcel constructor copy the seven fields in one fixed order.
 */
package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * data 中 res_code 不是成功时抛出的业务异常，字段取自 data（res_code, info, title, btn, btn_bak, url, url_bak）
 */
@JsonAdapter(ResponseException.Deserializer.class)
public class ResponseException extends IOException implements Parcelable {
    private int res_code;
    private String info;
    private String title;
    private String btn;
    private String btn_bak;
    private String url;
    private String url_bak;

    /**
     * Used by Deserializer, which then sets each field directly.
     */
    public ResponseException() {
    }

    /**
     * Reads in the same order that writeToParcel writes. Reordering either side mixes up the
     * fields; for example, info would land in title.
     */
    protected ResponseException(Parcel in) {
        res_code = in.readInt();
        info = in.readString();
        title = in.readString();
        btn = in.readString();
        btn_bak = in.readString();
        url = in.readString();
        url_bak = in.readString();
    }

    /**
     * Returns info instead of a stored message, so logs and getLocalizedMessage show the data's
     * text; with no info it returns null.
     */
    @Override
    public String getMessage() {
        return info;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getBtn() {
        return btn;
    }

    public String getBtn_bak() {
        return btn_bak;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_bak() {
        return url_bak;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these seven fields; the Throwable's stack trace and cause are not parceled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(res_code);
        dest.writeString(info);
        dest.writeString(title);
        dest.writeString(btn);
        dest.writeString(btn_bak);
        dest.writeString(url);
        dest.writeString(url_bak);
    }

    public static final Creator<ResponseException> CREATOR = new Creator<ResponseException>() {
        @Override
        public ResponseException createFromParcel(Parcel in) {
            return new ResponseException(in);
        }

        @Override
        public ResponseException[] newArray(int size) {
            return new ResponseException[size];
        }
    };

    // Throwable 的字段不能反射读写，按 data 的字段逐个取
    static class Deserializer implements JsonDeserializer<ResponseException> {
        @Override
        public ResponseException deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Expects a JSON object; Gson throws IllegalStateException for any other kind of
            // element.
            JsonObject obj = json.getAsJsonObject();
            ResponseException e = new ResponseException();
            // An absent res_code gives 0, the same as an int's default.
            e.res_code = obj.has("res_code") ? obj.get("res_code").getAsInt() : 0;
            e.info = string(obj, "info");
            e.title = string(obj, "title");
            e.btn = string(obj, "btn");
            e.btn_bak = string(obj, "btn_bak");
            e.url = string(obj, "url");
            e.url_bak = string(obj, "url_bak");
            return e;
        }

        /**
         * Gives null when the key is missing or holds JSON null, otherwise the element's text, so
         * a number 5 becomes the string 5.
         */
        private static String string(JsonObject obj, String name) {
            JsonElement e = obj.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }
}
