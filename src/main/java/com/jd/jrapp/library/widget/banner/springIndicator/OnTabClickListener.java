/*
 * Callback for a tab click; returning true lets SpringIndicator switch the pager to that tab.
 */
package com.jd.jrapp.library.widget.banner.springIndicator;

public interface OnTabClickListener {
    boolean onTabClick(int index);
}
