/*
 * Narrows BaseAnimationAdapter to a single animator. Subclasses build one animator per row in
 * createAnimator, and getAnimators wraps it in a one-element array, so it plays with the base
 * class's delay and duration.
 */
package ui.list.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

/**
 * 单个滑入动画的 adapter
 */
public abstract class SlideAnimationAdapter extends BaseAnimationAdapter {

    public SlideAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    protected abstract Animator createAnimator(ViewGroup parent, View view);

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{createAnimator(parent, view)};
    }
}
