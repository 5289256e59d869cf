/*
 * Integer codes for event types carried in records. Values don't follow declaration order: click
 * is 5 while long click is 1, and 6 and 9 are not assigned here.
 */
package com.jd.jr.autodata.qidian;

/**
 * 上报事件类型
 */
public class Contants {
    public static final int EVENT_TYPE_ONCLICK = 5;
    public static final int EVENT_TYPE_LONG_CLICK = 1;
    public static final int EVENT_TYPE_ITEM_CLICK = 2;
    public static final int EVENT_TYPE_ITEM_LONG_CLICK = 3;
    public static final int EVENT_TYPE_ITEM_SELECTED = 4;
    public static final int EVENT_TYPE_ITEM_NOSELECTED = 8;
    public static final int EVENT_TYPE_PV = 7;
    public static final int EVENT_TYPE_PV_H5 = 10;
    public static final int EVENT_TYPE_PV_RN = 11;
}
