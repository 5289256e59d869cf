/*
 * Serializable pair of title and subtitle, both CharSequence so styled text can be passed.
 */
package com.jd.jrapp.library.common.dialog.bean;

import java.io.Serializable;

/**
 * 弹窗正文段落：标题和副标题
 */
public class Paragraph implements Serializable {

    public CharSequence title;
    public CharSequence subTitle;

    public Paragraph(CharSequence title, CharSequence subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }
}
