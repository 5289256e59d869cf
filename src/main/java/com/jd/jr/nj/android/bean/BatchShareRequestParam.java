/*
 * Request parameter that is set once through its constructor and has no getters. Its CREATOR comes
 * from the base class's creator helper.
 */
package com.jd.jr.nj.android.bean;

public class BatchShareRequestParam extends GsonParcelable {
    private String skuId;
    private String bizType;

    public BatchShareRequestParam(String skuId, String bizType) {
        this.skuId = skuId;
        this.bizType = bizType;
    }

    public static final Creator<BatchShareRequestParam> CREATOR = creator(BatchShareRequestParam.class);
}
