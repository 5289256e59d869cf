/*
 * Groups an info string and a float progress with two ImageViews, tips and triangle, each paired
 * with a TextView to its left. Only getters exist, and each returns the view reference the object
 * holds.
 */
package com.jd.jr.nj.android.bean;

import android.widget.TextView;
import android.widget.ImageView;
public class SeekBarIndicator {
    private String info;
    private float progress;
    private ImageView tipsIcon;
    private TextView tipsIconLeftView;
    private ImageView triangleIcon;
    private TextView triangleIconLeftView;

    public String getInfo() {
        return info;
    }

    public float getProgress() {
        return progress;
    }

    public ImageView getTipsIcon() {
        return tipsIcon;
    }

    public TextView getTipsIconLeftView() {
        return tipsIconLeftView;
    }

    public ImageView getTriangleIcon() {
        return triangleIcon;
    }

    public TextView getTriangleIconLeftView() {
        return triangleIconLeftView;
    }
}
