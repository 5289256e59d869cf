/*
 * Address entry: display name, code and a chosen flag.
 */
package com.jd.jrapp.library.common.coordinatelayout.bean;

/**
 * 地址项：名称、编码（请求下一级时回传），以及是否为本级已选项
 */
public class AddressDataItem {

    public String name;

    public String code;

    public boolean hasChoose;
}
