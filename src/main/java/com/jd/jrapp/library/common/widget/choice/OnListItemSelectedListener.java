/*
 * Callback receiving the chosen ChoiceItem and its index in the list.
 */
package com.jd.jrapp.library.common.widget.choice;

public interface OnListItemSelectedListener {
    void onItemSelected(ChoiceItem choiceItem, int index);
}
