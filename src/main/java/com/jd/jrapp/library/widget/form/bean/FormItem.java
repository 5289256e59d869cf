/*
 * Serializable item that holds all four possible payloads side by side; radio, checkbox and
 * spinner share the ItemTypeCode type.
 */
package com.jd.jrapp.library.widget.form.bean;

import java.io.Serializable;

/**
 * 表单项，itemType（FormConstants.ITEM_TYPE_*）决定读取哪个字段
 */
public class FormItem implements Serializable {

    public int itemType;
    public ItemTypeEdit edit;
    public ItemTypeCode radio;
    public ItemTypeCode checkbox;
    public ItemTypeCode spinner;
}
