/*
 * Serializable option entry; isChecked defaults to false and is a plain public field.
 */
package com.jd.jrapp.library.widget.form.bean;

import java.io.Serializable;

/**
 * 选项：显示文字、提交值和是否选中
 */
public class CodeOption implements Serializable {

    public String label;
    public String value;
    public boolean isChecked;
}
