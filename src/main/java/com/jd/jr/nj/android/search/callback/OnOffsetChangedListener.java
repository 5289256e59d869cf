/*
 * Reports a vertical scroll offset together with its maximum offset.
 */
package com.jd.jr.nj.android.search.callback;

public interface OnOffsetChangedListener {
    void onOffsetChanged(int verticalOffset, int maxOffset);
}
