/*
 * Holds three figures, an estimate fee, a valid order amount and a valid order count, each with a
 * matching title field marked by the Tit suffix. All are strings, the count included, so
 * arithmetic needs parsing first.
 */
package com.jd.jr.nj.android.bean;

public class PromotionOrdersOverview {
    private String estimateFee;
    private String estimateFeeTit;
    private String validOrderAmount;
    private String validOrderAmountTit;
    private String validOrderCount;
    private String validOrderCountTit;

    public String getEstimateFee() {
        return estimateFee;
    }

    public String getEstimateFeeTit() {
        return estimateFeeTit;
    }

    public String getValidOrderAmount() {
        return validOrderAmount;
    }

    public String getValidOrderAmountTit() {
        return validOrderAmountTit;
    }

    public String getValidOrderCount() {
        return validOrderCount;
    }

    public String getValidOrderCountTit() {
        return validOrderCountTit;
    }
}
