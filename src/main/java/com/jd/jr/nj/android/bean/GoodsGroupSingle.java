/*
 * Adds price, counts and a countdown to GoodsGroup. Here setCount and validCustomerCount are ints.
 * Once loaded, only remainingTime and timeLeft can be changed.
 */
package com.jd.jr.nj.android.bean;

public class GoodsGroupSingle extends GoodsGroup {
    private String imgUrl;
    private String price;
    /**
     * Stored apart from timeLeft, so changing one through its setter leaves the other as it was.
     */
    private int remainingTime;
    private int setCount;
    private String setPrice;
    private String timeLeft;
    private String title;
    private int validCustomerCount;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getSetCount() {
        return setCount;
    }

    public String getSetPrice() {
        return setPrice;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getTitle() {
        return title;
    }

    public int getValidCustomerCount() {
        return validCustomerCount;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
}
