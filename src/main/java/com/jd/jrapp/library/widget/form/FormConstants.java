package com.jd.jrapp.library.widget.form;

/**
 * Item types are matched in FormBuilder.bindItems. ACTIVE shows the submit button; ENDED turns the
 * header badge grey.
 */
public interface FormConstants {
	/**
	 * 输入框
	 */
	int ITEM_TYPE_EDIT = 0;
	/**
	 * 单选项
	 */
	int ITEM_TYPE_RADIO = 1;
	/**
	 * 复选
	 */
	int ITEM_TYPE_CHECKBOX = 2;
	/**
	 * 下拉列表
	 */
	int ITEM_TYPE_SPINNER = 3;
	/**
	 * 其它
	 */
	int ITEM_TYPE_OTHER = 4;
	/**
	 * 表单状态：进行中
	 */
	int STATUS_ACTIVE = 1;
	/**
	 * 表单状态：已结束
	 */
	int STATUS_ENDED = 2;
	/**
	 * 表单状态：其它
	 */
	int STATUS_OTHER = 3;

}
