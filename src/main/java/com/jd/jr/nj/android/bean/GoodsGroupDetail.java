/*
 * Detail of one group entry: product and price strings, a customer list and a flag for showing it,
 * and a countdown. The countdown is held both as the int remainingTime and as the string timeLeft,
 * and each has a setter.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class GoodsGroupDetail {
    private String collageId;
    private List<GroupCustomer> customerList;
    private String goodsName;
    private String goodsSku;
    private String goodsStatusName;
    private String imageUrl;
    private String price;
    /**
     * Stored apart from timeLeft. Changing one through its setter does not change the other, so
     * code that updates the countdown must set both.
     */
    private int remainingTime;
    /**
     * setCount and validCustomerCount are strings here. GoodsGroupSingle holds both as ints, and
     * GoodsGroupMultiple holds validCustomerCount as an int.
     */
    private String setCount;
    private String setPrice;
    private String timeLeft;
    private String validCustomerCount;
    /**
     * Defaults to false and can be changed through setCustomerListShow.
     */
    private boolean customerListShow;

    public String getCollageId() {
        return collageId;
    }

    /**
     * Returns the stored list itself, which may be null when the data leaves it out.
     */
    public List<GroupCustomer> getCustomerList() {
        return customerList;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsSku() {
        return goodsSku;
    }

    public String getGoodsStatusName() {
        return goodsStatusName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public String getSetCount() {
        return setCount;
    }

    public String getSetPrice() {
        return setPrice;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getValidCustomerCount() {
        return validCustomerCount;
    }

    public boolean isCustomerListShow() {
        return customerListShow;
    }

    public void setCustomerListShow(boolean customerListShow) {
        this.customerListShow = customerListShow;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
}
