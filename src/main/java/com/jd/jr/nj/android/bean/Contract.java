/*
 * One contract record with seven read-only snake_case strings. Dates and status stay as text, so
 * comparing or sorting by date needs parsing first.
 */
package com.jd.jr.nj.android.bean;

public class Contract {
    private String apply_date;
    private String begin_date;
    private String contract_content;
    private String contract_no;
    private String contract_status;
    private String end_date;
    private String subject_name;

    public String getApply_date() {
        return apply_date;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getContract_content() {
        return contract_content;
    }

    public String getContract_no() {
        return contract_no;
    }

    public String getContract_status() {
        return contract_status;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
