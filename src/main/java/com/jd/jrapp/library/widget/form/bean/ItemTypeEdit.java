/*
 * Serializable base of form inputs, extended by ItemTypeCode; all three fields are nullable
 * strings.
 */
package com.jd.jrapp.library.widget.form.bean;

import java.io.Serializable;

/**
 * 输入项：标题、值和提交用的key
 */
public class ItemTypeEdit implements Serializable {

    public String label;
    public String value;
    public String key;
}
