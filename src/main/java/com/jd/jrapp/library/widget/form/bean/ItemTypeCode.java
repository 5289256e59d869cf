/*
 * Adds a nullable options list to the label, value and key inherited from ItemTypeEdit.
 */
package com.jd.jrapp.library.widget.form.bean;

import java.util.ArrayList;

/**
 * 选择项（单选、多选、下拉）：输入项加选项列表
 */
public class ItemTypeCode extends ItemTypeEdit {

    public ArrayList<CodeOption> options;
}
