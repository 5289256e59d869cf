/*
 * Public fields only: shareDate holds title, desc, link and img, and stays null when absent.
 */
package com.jd.jr.nj.android.bean.jsshare;

/**
 * H5 通过 js 传来的微信分享内容
 */
public class WeiXinShareJsonEntity {
    public ShareDate shareDate;

    public static class ShareDate {
        public String title;
        public String desc;
        public String link;
        public String img;
    }
}
