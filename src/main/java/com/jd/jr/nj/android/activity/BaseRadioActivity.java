package com.jd.jr.nj.android.activity;

/**
 * 带底部单选标签或全屏内容的页面基类
 */
public class BaseRadioActivity extends BaseActivity {
}
