/*
 * Page-view record. Callers fill the public fields, and Gson turns them into JSON using the field
 * names as keys.
 */
package com.jd.jr.autodata.storage.reportbean;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.jr.autodata.Utils.ReportTools;

/**
 * 页面浏览记录
 */
public class PVReportInfo {
    public int eventType;
    public String appVersion;
    public String business_id;
    public String pageName;
    public String pageId;
    public String createTime;
    public String isBack;
    public String refPage;
    public String refpar;
    public String webViewURL;
    public String webViewTitle;
    public String jdu;
    public int accessSequence;
    public long accessCount;

    /**
     * Only the event type and app version are set here. Unset strings stay null and default Gson
     * omits them, while unset numbers appear as 0.
     */
    public PVReportInfo(Context context, int eventType) {
        this.eventType = eventType;
        this.appVersion = ReportTools.getAppVersionName(context);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
