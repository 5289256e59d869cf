/*
 * Holds partner titles and a count with a list of ItemList rows. All fields are public, and
 * getList returns that same list reference.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

/**
 * 我的合伙人：头部文案与分页列表
 */
public class MyPartnerDetail {
    public String invitePartnerTitle;
    public String partnerAmountTitle;
    public String partnerNumber;
    public List<ItemList> list;

    public List<ItemList> getList() {
        return list;
    }

    /**
     * Static nested, so an item exists without a MyPartnerDetail instance.
     */
    public static class ItemList {
        public String avatar;
        public String name;
        public String phoneNumber;
        public String bindTime;
    }
}
