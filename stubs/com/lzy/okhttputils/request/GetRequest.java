// Stand-in for com.lzy.net:okhttputils: a GET request.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder newRequest() {
        return new Request.Builder().get();
    }
}
