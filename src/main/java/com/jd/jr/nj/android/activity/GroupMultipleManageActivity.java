/*
 * Opens the group management screen in multiple-goods mode; the base class does all the work.
 */
package com.jd.jr.nj.android.activity;

/**
 * 多品拼团管理页，由页面跳转打开：按拼团状态（process / success / fail）分页的列表
 */
public class GroupMultipleManageActivity extends GroupManageActivity {

    public GroupMultipleManageActivity() {
        super(true);
    }
}
