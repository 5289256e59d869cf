/*
 * A serializable label and value pair for spinner choices; the no-argument constructor yields a
 * placeholder label with an empty value.
 */
package com.jd.jrapp.library.widget.form;

import java.io.Serializable;

/**
 * 常用表单，下拉选项数据
 */
public class Option implements LabelValueItem, Serializable {
	private static final long serialVersionUID = -724868344947644938L;
	public String label = "请选择...";
	public String value = "";

	public Option() {
		super();
	}

	public Option(String label, String value) {
		super();
		this.label = label;
		this.value = value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the label, so adapters that display toString show it.
	 */
	@Override
	public String toString() {
		return label;
	}
}
