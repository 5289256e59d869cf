/*
 * Holds descriptions, images and titles as three separate lists; the class keeps no link between
 * their indexes or sizes.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class HomeChannel {
    private List<String> desc;
    private List<String> image;
    private List<String> title;

    public List<String> getDesc() {
        return desc;
    }

    public List<String> getImage() {
        return image;
    }

    public List<String> getTitle() {
        return title;
    }
}
