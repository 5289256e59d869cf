/*
 * Declares the two steps a banner item loader performs: create a view for an item, then bind data
 * at a position onto it.
 */
package com.jd.jrapp.library.widget.banner.loader;

import android.content.Context;
import android.view.View;

public interface BannerLoader {
    View createView(Context context, Object item);

    void bindView(Context context, Object data, int position, View view);
}
