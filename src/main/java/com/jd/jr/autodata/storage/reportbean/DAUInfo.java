/*
 * Daily-active record holding the app version and creation time, both read once when the object is
 * built.
 */
package com.jd.jr.autodata.storage.reportbean;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.jr.autodata.Utils.ReportTools;

/**
 * 日活记录，不进缓存，直接发送
 */
public class DAUInfo {
    public String appVersion;
    public String createTime;

    public DAUInfo(Context context) {
        this.appVersion = ReportTools.getAppVersionName(context);
        this.createTime = ReportTools.getCurrentTime();
    }

    public String toJson() {
        // Gson serializes the public fields by reflection, using the field names as JSON keys.
        return new Gson().toJson(this);
    }
}
