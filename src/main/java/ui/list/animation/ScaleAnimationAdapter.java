/*
 * List adapter wrapper that grows each item view from a reduced scale to full size on both axes.
 * The constructors fill in defaults step by step: scale 0.85, delay 100 and duration 300.
 */
package ui.list.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import ui.list.base.BaseAnimationAdapter;

public class ScaleAnimationAdapter extends BaseAnimationAdapter {
    private static final float DEFAULT_SCALE = 0.85f;
    private static final long INITIAL_DELAY = 100;
    private static final long DURATION = 300;
    /**
     * Start scale for both axes; values above 1 make items shrink to full size instead of growing
     * to it.
     */
    private float scale;
    private long initialDelay;
    private long duration;

    public ScaleAnimationAdapter(BaseAdapter baseAdapter) {
        this(baseAdapter, DEFAULT_SCALE);
    }

    public ScaleAnimationAdapter(BaseAdapter baseAdapter, float scale) {
        this(baseAdapter, scale, INITIAL_DELAY, DURATION);
    }

    public ScaleAnimationAdapter(BaseAdapter baseAdapter, float scale, long initialDelay, long duration) {
        super(baseAdapter);
        this.scale = scale;
        this.initialDelay = initialDelay;
        this.duration = duration;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Two animators on the same view; with 0.85, for example, both scaleX and scaleY run from
        // 0.85 to 1.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", scale, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", scale, 1f)
        };
    }

    @Override
    protected long getInitialDelay() {
        return initialDelay;
    }

    @Override
    protected long getDuration() {
        return duration;
    }
}
