/*
 * One level of address choices, plus whether choosing one leads to a further level.
 */
package com.jd.jrapp.library.common.coordinatelayout.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级地址数据：本级的地址项，以及选中后是否还有下一级
 */
public class AddressDataBean {

    public List<AddressDataItem> data = new ArrayList<>();

    public boolean hasNext;
}
