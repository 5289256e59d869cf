/*
 * Holds four commission amounts, for today, seven days, the month and the month's pending part,
 * each paired with a title field. All are strings, so callers parse the amounts before doing any
 * arithmetic.
 */
package com.jd.jr.nj.android.bean;

public class PromoterCommission {
    private String monthAmount;
    private String monthWaitAmount;
    private String sevenDayAmount;
    private String titleMonth;
    private String titleMonthWait;
    private String titleSeven;
    private String titleToday;
    private String todayPreAmount;

    public String getMonthAmount() {
        return monthAmount;
    }

    public String getMonthWaitAmount() {
        return monthWaitAmount;
    }

    public String getSevenDayAmount() {
        return sevenDayAmount;
    }

    public String getTitleMonth() {
        return titleMonth;
    }

    public String getTitleMonthWait() {
        return titleMonthWait;
    }

    public String getTitleSeven() {
        return titleSeven;
    }

    public String getTitleToday() {
        return titleToday;
    }

    public String getTodayPreAmount() {
        return todayPreAmount;
    }
}
