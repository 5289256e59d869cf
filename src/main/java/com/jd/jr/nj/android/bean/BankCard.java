/*
 * Holds one bank card's descriptive strings, which are read-only, and two flags. choose is
 * read-only, while checked is the only value that code can change, through setChecked.
 */
package com.jd.jr.nj.android.bean;

public class BankCard {
    private String cardId;
    private String cardName;
    private String cardNo;
    private String color;
    private String imgUrl;
    /**
     * Stays false until setChecked or the deserializer sets it.
     */
    private boolean checked;
    private boolean choose;

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getColor() {
        return color;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
