/*
 * Shows the loading image spinning while the view is attached to a window. A posted runnable adds
 * 30 degrees, redraws and reposts itself every frameDelay milliseconds until detachment clears
 * spinning. At the default 83 ms, a full turn takes 12 frames, about one second.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jd.jr.nj.android.R;

public class SpinView extends androidx.appcompat.widget.AppCompatImageView {
    private float rotation;
    private boolean spinning;
    private int frameDelay;

    private Runnable spinRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotation is about the view's center, before the image is drawn.
        c.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(c);
    }

    /**
     * @param speed 旋转速度
     */
    public void setAnimationSpeed(float speed) {
        // Speed 2 gives 41 ms per 30 degree step; larger speeds spin faster.
        this.frameDelay = (int) (83f / speed);
    }

    private void init() {
        setImageResource(R.drawable.loading);
        frameDelay = 83;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                rotation = (rotation < 360.f) ? rotation : rotation - 360.f;
                invalidate();
                if (spinning)
                    postDelayed(this, frameDelay);
            }
        };
    }

}
