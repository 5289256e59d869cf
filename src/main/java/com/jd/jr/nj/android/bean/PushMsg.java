/*
 * Holds a push message's link, share title, content and picture, and a shareable flag. It parcels
 * as Gson JSON through GsonParcelable, so all five fields round-trip, the flag included.
 */
package com.jd.jr.nj.android.bean;

public class PushMsg extends GsonParcelable {
    private String bizUrl;
    private String shareContent;
    private String sharePicUrl;
    private String shareTitle;
    private boolean shareable;

    public String getBizUrl() {
        return bizUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public boolean isShareable() {
        return shareable;
    }

    public static final Creator<PushMsg> CREATOR = creator(PushMsg.class);
}
