/*
 * List adapter wrapper that supplies no animators, so items appear without animation, while the
 * delay and duration values are still reported to the base class.
 */
package ui.list.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

import ui.list.base.BaseAnimationAdapter;

/**
 * 不给listview的item添加任何动画的adapter
 */
public class EmptyAnimationAdapter extends BaseAnimationAdapter {

    private static final long INITIAL_DELAY = 100;
    private static final long DURATION = 300;

    public EmptyAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // An empty array rather than null: there is simply nothing to animate.
        return new Animator[0];
    }

    @Override
    protected long getInitialDelay() {
        return INITIAL_DELAY;
    }

    @Override
    protected long getDuration() {
        return DURATION;
    }
}
