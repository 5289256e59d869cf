/*
 * Carries a pageType and an isBlock flag in public fields, set by the constructor but still
 * writable.
 */
package com.jd.jr.nj.android.bean.event;

/**
 * 页面屏蔽检查的结果
 */
public class BlockCheckEvent {
    public int pageType;
    public boolean isBlock;

    public BlockCheckEvent(int pageType, boolean isBlock) {
        this.pageType = pageType;
        this.isBlock = isBlock;
    }
}
