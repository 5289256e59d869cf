/*
 * One commission record with commission, nicknameFromExt, profile and recordTime, all kept as
 * strings, so any number or time parsing happens in whatever reads it.
 */
package com.jd.jr.nj.android.bean;

public class TalentCommission {
    private String commission;
    private String nicknameFromExt;
    private String profile;
    private String recordTime;

    public String getCommission() {
        return commission;
    }

    public String getNicknameFromExt() {
        return nicknameFromExt;
    }

    public String getProfile() {
        return profile;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
