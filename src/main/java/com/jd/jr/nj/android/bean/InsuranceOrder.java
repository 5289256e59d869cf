/*
 * Describes one insurance policy order: product name, image and paid premium, a status with its
 * color, two bottom title and value pairs, and a list of InsuranceOrderField rows. Every value is
 * a string, amounts and color included, so callers parse them when they need numbers or colors.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class InsuranceOrder {
    private String bottomLeftTitle;
    private String bottomLeftValue;
    private String bottomRightTitle;
    private String bottomRightValue;
    private List<InsuranceOrderField> orderFields;
    private String policyStatus;
    /**
     * Kept as the string that was sent, not a parsed color; parsing it is up to the caller.
     */
    private String policyStatusColor;
    private String premiumPayMoney;
    private String productImgUrl;
    private String productName;

    public String getBottomLeftTitle() {
        return bottomLeftTitle;
    }

    public String getBottomLeftValue() {
        return bottomLeftValue;
    }

    public String getBottomRightTitle() {
        return bottomRightTitle;
    }

    public String getBottomRightValue() {
        return bottomRightValue;
    }

    public List<InsuranceOrderField> getOrderFields() {
        return orderFields;
    }

    public String getPolicyStatus() {
        return policyStatus;
    }

    public String getPolicyStatusColor() {
        return policyStatusColor;
    }

    public String getPremiumPayMoney() {
        return premiumPayMoney;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getProductName() {
        return productName;
    }
}
