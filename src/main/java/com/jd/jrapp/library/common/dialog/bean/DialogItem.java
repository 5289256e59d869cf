/*
 * Serializable list entry that holds only the text shown for it.
 */
package com.jd.jrapp.library.common.dialog.bean;

import java.io.Serializable;

/**
 * 弹窗选项列表的一项
 */
public class DialogItem implements Serializable {

    public String label;

    public DialogItem(String label) {
        this.label = label;
    }
}
