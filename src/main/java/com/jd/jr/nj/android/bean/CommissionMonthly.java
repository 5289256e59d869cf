/*
 * Monthly row whose commission, date and status are read-only strings. checked is the only field
 * that code can change, and it starts as false.
 */
package com.jd.jr.nj.android.bean;

public class CommissionMonthly {
    private String commission;
    private String date;
    private String status;
    private boolean checked;

    public String getCommission() {
        return commission;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
