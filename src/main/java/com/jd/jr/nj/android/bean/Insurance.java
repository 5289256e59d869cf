/*
 * Describes one insurance product for display: name, insurer and image, premium and commission
 * each as a title and value string pair, and two string lists of features and coverage ranges. All
 * fields have only getters and keep their defaults unless filled by reflection.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class Insurance {
    private String belongInsuranceCompany;
    private String commissionTitle;
    private String commissionValue;
    /**
     * Null when absent, not an empty list, so check it before iterating; the same holds for
     * policyRangeList.
     */
    private List<String> coreFuturesList;
    private String imageUrl;
    private List<String> policyRangeList;
    private String premiumTitle;
    private String premiumValue;
    private String productName;

    public String getBelongInsuranceCompany() {
        return belongInsuranceCompany;
    }

    public String getCommissionTitle() {
        return commissionTitle;
    }

    public String getCommissionValue() {
        return commissionValue;
    }

    public List<String> getCoreFuturesList() {
        return coreFuturesList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getPolicyRangeList() {
        return policyRangeList;
    }

    public String getPremiumTitle() {
        return premiumTitle;
    }

    public String getPremiumValue() {
        return premiumValue;
    }

    public String getProductName() {
        return productName;
    }
}
