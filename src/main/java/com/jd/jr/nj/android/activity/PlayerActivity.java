package com.jd.jr.nj.android.activity;

/**
 * 视频课程页，由页面跳转打开：与 PdfActivity 显示相同
 */
public class PlayerActivity extends PdfActivity {
}
