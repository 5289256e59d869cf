/*
 * Serializable footer; completion defaults to false and the three text fields to null.
 */
package com.jd.jrapp.library.widget.form.bean;

import java.io.Serializable;

/**
 * 表尾：是否已填写及各状态下的按钮/提示文案
 */
public class FormFooter implements Serializable {

    public boolean completion;
    public String submitText;
    public String completeText;
    public String endText;
}
