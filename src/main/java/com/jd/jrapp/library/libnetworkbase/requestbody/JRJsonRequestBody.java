/*
 * Carries a JSON string. OkHttpNetwork sends it with this content type, and sends a null string as
 * an empty body.
 */
package com.jd.jrapp.library.libnetworkbase.requestbody;

/**
 * JSON 请求体
 */
public class JRJsonRequestBody extends JRRequestBody {

    private final String json;

    public JRJsonRequestBody(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String contentType() {
        return "application/json; charset=utf-8";
    }
}
