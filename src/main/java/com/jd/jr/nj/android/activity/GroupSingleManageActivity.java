/*
 * Opens the group management screen in single-goods mode; all behaviour sits in the base class.
 */
package com.jd.jr.nj.android.activity;

/**
 * 单品拼团管理页，由页面跳转打开：按拼团状态（process / success / fail）分页的列表
 */
public class GroupSingleManageActivity extends GroupManageActivity {

    public GroupSingleManageActivity() {
        super(false);
    }
}
