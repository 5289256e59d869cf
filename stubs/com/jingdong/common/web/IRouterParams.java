// Stand-in for the host browser's com.jingdong.common.web.IRouterParams: the H5 router call's
// parameter, its page context and the way back to the page.
package com.jingdong.common.web;

import android.content.Context;

import org.json.JSONObject;

public interface IRouterParams {

    String getRouterParam();

    Context getContext();

    void onCallBack(String result);

    void onCallBack(JSONObject result);
}
