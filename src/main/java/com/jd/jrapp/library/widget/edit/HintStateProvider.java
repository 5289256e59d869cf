/*
 * Registers an Observer for text changes and reports whether text is present.
 */
package com.jd.jrapp.library.widget.edit;

import java.util.Observer;

public interface HintStateProvider {

    void setObserver(Observer observer);

    boolean hasText();
}
