/*
 * Contract for items that pair a display label with a value.
 */
package com.jd.jrapp.library.widget.form;

public interface LabelValueItem {
	String getLabel();

	String getValue();

	void setLabel(String label);

	void setValue(String value);
}
