/*
 * Carries the parameters of a navigation jump: type, URL, open mode, product id, channel, and
 * optional SKU and quantity lists. asBundle writes every field under a key equal to its name, and
 * the Bundle constructor reads the same keys back, so renaming a key needs both sides changed. The
 * accessors only read or replace fields and add no checks.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：跳转参数
 */
public class JumpParams implements Bundleable {
    public int jumpType;
    public String jumpURL;
    public String openMode;
    public String productId;
    public String channelType;
    public ArrayList<String> skuList;
    public ArrayList<Integer> numList;

    /**
     * The defaults give non-null strings: empty for URL, product and channel, and "0" for open
     * mode, so callers can read them before any setter runs.
     */
    public JumpParams() {
        jumpType = 0;
        jumpURL = "";
        productId = "";
        openMode = "0";
        channelType = "";
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("jumpType", this.jumpType);
        bundle.putString("jumpURL", this.jumpURL);
        bundle.putString("productId", this.productId);
        // The lists are put only when non-null; getStringArrayList returns null for a missing key,
        // which matches the unset state.
        if (skuList != null) {
            bundle.putStringArrayList("skuList", skuList);
        }
        if (numList != null) {
            bundle.putIntegerArrayList("numList", numList);
        }
        bundle.putString("openMode", this.openMode);
        bundle.putString("channelType", this.channelType);
        return bundle;
    }

    public int getJumpType() {
        return this.jumpType;
    }

    public String getJumpURL() {
        return this.jumpURL;
    }

    public void setProductId(String paramString) {
        this.productId = paramString;
    }

    public String getOpenMode() {
        return this.openMode;
    }

    public String getProductId() {
        return this.productId;
    }

    public List<String> getSkuList() {
        return this.skuList;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show up in this
     * object and in the next asBundle call.
     */
    public void setNumList(ArrayList paramArrayList) {
        this.numList = paramArrayList;
    }

    public void setJumpURL(String paramString) {
        this.jumpURL = paramString;
    }

    public void setOpenMode(String paramString) {
        this.openMode = paramString;
    }

    public ArrayList getNumList() {
        return this.numList;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public void setSkuList(ArrayList<String> paramArrayList) {
        this.skuList = paramArrayList;
    }

    public void setChannelType(String paramString) {
        this.channelType = paramString;
    }

    /**
     * Unlike the no-argument constructor, this one sets a string field to null when its key is
     * missing, rather than to empty or "0"; a missing jumpType falls back to 0.
     */
    public JumpParams(Bundle bundle) {
        this.jumpType = bundle.getInt("jumpType", 0);
        this.jumpURL = bundle.getString("jumpURL");
        this.productId = bundle.getString("productId");
        this.skuList = bundle.getStringArrayList("skuList");
        this.numList = bundle.getIntegerArrayList("numList");
        this.openMode = bundle.getString("openMode");
        this.channelType = bundle.getString("channelType");
    }
}
