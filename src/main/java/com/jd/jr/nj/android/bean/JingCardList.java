/*
 * Holds a list of JingCard entries with a status code, a title, text, a face scan protocol URL and
 * a total size. totalSize is a string, and nothing in this class ties it to the list's length.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class JingCardList {
    private List<JingCard> bankCardList;
    private String faceScanProtocolUrl;
    private int statusCode;
    private String text;
    private String title;
    private String totalSize;

    public List<JingCard> getBankCardList() {
        return bankCardList;
    }

    public String getFaceScanProtocolUrl() {
        return faceScanProtocolUrl;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalSize() {
        return totalSize;
    }
}
