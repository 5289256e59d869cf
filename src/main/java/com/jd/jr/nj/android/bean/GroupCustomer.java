/*
 * Holds one customer's order and payment details, keeping each status and pay type both as a code
 * and a display name, plus an edit flag. Customer fields and goodsCount have only getters, so they
 * keep their defaults unless filled by reflection. The order and payment fields and the flag also
 * have setters.
 */
package com.jd.jr.nj.android.bean;

public class GroupCustomer {
    private String customerMobile;
    private String customerName;
    private String customerPin;
    private String customerRemark;
    /**
     * A plain int, so an absent value reads as 0, not null.
     */
    private int goodsCount;
    private String invalidReason;
    private String orderStatus;
    private String orderStatusName;
    private String payAmount;
    private String payStatus;
    private String payStatusName;
    private String payType;
    private String payTypeName;
    /**
     * Starts false; only setEditState changes it, and no other field here depends on it.
     */
    private boolean editState;

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPin() {
        return customerPin;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayStatusName() {
        return payStatusName;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    /**
     * Sets the code alone; orderStatusName is a separate field, so set both to keep the code and
     * its name matching.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * As with the order status, the code and its name are separate fields, so pair this with
     * setPayStatusName, and setPayType with setPayTypeName.
     */
    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayStatusName(String payStatusName) {
        this.payStatusName = payStatusName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }
}
