/*
 * Serializable button description: id, label, text colour as a string or an int, text size and an
 * arbitrary tag.
 */
package com.jd.jrapp.library.common.dialog.bean;

import java.io.Serializable;

/**
 * 弹窗按钮
 */
public class ButtonBean implements Serializable {

    public int id;
    public String label;
    /**
     * 文字颜色，如"#666666"
     */
    public String textColor;
    /**
     * 文字颜色值，非0时优先于textColor
     */
    public int nTextColor;
    /**
     * Defaults to 16 when no constructor sets it.
     */
    public int textSize = 16;
    public Object tag;

    /**
     * Each constructor adds one field to the previous one; fields not passed keep null, or 0 for
     * nTextColor.
     */
    public ButtonBean(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public ButtonBean(int id, String label, String textColor) {
        this(id, label);
        this.textColor = textColor;
    }

    public ButtonBean(int id, String label, String textColor, Object tag) {
        this(id, label, textColor);
        this.tag = tag;
    }
}
