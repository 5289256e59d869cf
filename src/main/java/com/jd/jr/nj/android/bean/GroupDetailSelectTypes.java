/*
 * Groups three lists of Category options, for order status, payment status and payment type; each
 * list is null when not filled.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class GroupDetailSelectTypes {
    private List<Category> orderStatus;
    private List<Category> payStatus;
    private List<Category> payType;

    public List<Category> getOrderStatus() {
        return orderStatus;
    }

    public List<Category> getPayStatus() {
        return payStatus;
    }

    public List<Category> getPayType() {
        return payType;
    }
}
