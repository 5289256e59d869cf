/*
 * Serializable root of the form model. Its three public fields have no defaults, so any of them is
 * null unless set.
 */
package com.jd.jrapp.library.widget.form;

import com.jd.jrapp.library.widget.form.bean.FormFooter;
import com.jd.jrapp.library.widget.form.bean.FormHeader;
import com.jd.jrapp.library.widget.form.bean.FormItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务端下发的动态表单：表头、表单项、表尾
 */
public class FormModelResponse implements Serializable {

    public FormHeader header;
    public ArrayList<FormItem> itemList;
    public FormFooter footer;
}
