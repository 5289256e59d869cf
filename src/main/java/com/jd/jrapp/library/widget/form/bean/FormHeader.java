/*
 * Serializable header; status is an int code defaulting to 0, alongside four nullable text fields.
 */
package com.jd.jrapp.library.widget.form.bean;

import java.io.Serializable;

/**
 * 表头：状态（FormConstants.STATUS_*）、标题、参与限制和截止日期
 */
public class FormHeader implements Serializable {

    public int status;
    public String statusLabel;
    public String title;
    public String limit;
    public String endDate;
}
