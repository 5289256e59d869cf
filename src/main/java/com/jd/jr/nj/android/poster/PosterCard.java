/*
 * Poster card: supplies a view and background colour, generates its share image, then signals
 * readiness.
 */
package com.jd.jr.nj.android.poster;

import android.view.View;

public interface PosterCard {
    void setListener(PosterCardListener listener);
    View getView();
    int getBackgroundColor();
    void generateShareImage();

    interface PosterCardListener {
        void onImageReady();
    }
}
