/*
 * Describes one bank card entry: bank name and number, card and picture ids, ad and promotion
 * text, and whether the card picture is vertical.
 */
package com.jd.jr.nj.android.bean;

public class JingCard {
    private String advertString;
    private String bankName;
    private String bankNo;
    private String cardId;
    private String cardPicId;
    private String promoteNoteExt;
    /**
     * A primitive boolean, so a missing value reads as false.
     */
    private boolean cardPicVertical;

    public String getAdvertString() {
        return advertString;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardPicId() {
        return cardPicId;
    }

    public String getPromoteNoteExt() {
        return promoteNoteExt;
    }

    public boolean isCardPicVertical() {
        return cardPicVertical;
    }
}
