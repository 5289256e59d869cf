/*
 * Click or event record. Callers fill the public fields, and Gson turns them into JSON using the
 * field names as keys.
 */
package com.jd.jr.autodata.storage.reportbean;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.jr.autodata.Utils.ReportTools;

/**
 * 点击、事件记录
 */
public class EventReportInfo {
    public int eventType;
    public String appVersion;
    public String business_id;
    public String param_json;
    public String pageName;
    public String clickTime;
    public String viewText;
    public String imageUrl;
    public String viewPathId;
    public String position;
    public String interf_param;
    public String ext_columns2;
    public String ext_columns5;
    public int seq_num;
    public int cse;
    public long visitTimes;

    /**
     * Only the event type and app version are set here. Unset strings stay null and are left out
     * by default Gson, while unset numbers serialize as 0.
     */
    public EventReportInfo(Context context, int eventType) {
        this.eventType = eventType;
        this.appVersion = ReportTools.getAppVersionName(context);
    }

    public String toJson() {
        // A new Gson instance is built on every call.
        return new Gson().toJson(this);
    }
}
