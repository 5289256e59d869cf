/*
 * Has no fields of its own, so its parcel JSON carries none.
 */
package com.jd.jr.nj.android.bean;

public class GroupInitData extends GsonParcelable {

    public static final Creator<GroupInitData> CREATOR = creator(GroupInitData.class);
}
