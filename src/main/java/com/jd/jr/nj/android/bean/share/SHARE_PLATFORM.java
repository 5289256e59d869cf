/*
 * Four share channels; adding or reordering values changes their ordinal numbers.
 */
package com.jd.jr.nj.android.bean.share;

/**
 * 分享渠道
 */
public enum SHARE_PLATFORM {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
