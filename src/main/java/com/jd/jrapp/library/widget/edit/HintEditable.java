/*
 * Lets an Observer hear text changes and reports whether text exists.
 */
package com.jd.jrapp.library.widget.edit;

import java.util.Observer;

public interface HintEditable {

	void setObserver(Observer observer);

	boolean hasText();
}
