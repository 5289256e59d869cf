package com.jd.jrapp.library.common.dialog;

/**
 * 弹窗规格的标记接口：DialogBuilder收集设置，CommonDialog按其展示
 */
public interface DialogSpec {
}
