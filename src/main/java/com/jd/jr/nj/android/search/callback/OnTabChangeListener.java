/*
 * Notifies when the tab at an index becomes selected or unselected.
 */
package com.jd.jr.nj.android.search.callback;

public interface OnTabChangeListener {
    void onTabSelected(int index);

    void onTabUnselected(int index);
}
