/*
 * Declares a contract for anything that can report an item count.
 */
package com.jd.jrapp.library.widget.banner.loader;

public interface BannerCounter {
    int getCount();
}
