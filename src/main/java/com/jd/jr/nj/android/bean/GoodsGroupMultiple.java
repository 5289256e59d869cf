package com.jd.jr.nj.android.bean;

public class GoodsGroupMultiple extends GoodsGroup {
    private String collageId;
    private String imgUrl;
    private String title;
    private int validCustomerCount;
    private boolean leftStatusClickable;
    private boolean rightStatusClickable;

    public String getCollageId() {
        return collageId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getValidCustomerCount() {
        return validCustomerCount;
    }

    public boolean isLeftStatusClickable() {
        return leftStatusClickable;
    }

    public boolean isRightStatusClickable() {
        return rightStatusClickable;
    }
}
