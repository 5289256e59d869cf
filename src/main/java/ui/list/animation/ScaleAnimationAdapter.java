package ui.list.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import d.g.a.l;
import ui.list.base.BaseAnimationAdapter;

public class ScaleAnimationAdapter extends BaseAnimationAdapter {
    private static final float DEFAULT_SCALE = 0.85f;
    private static final long INITIAL_DELAY = 100;
    private static final long DURATION = 300;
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
    public d.g.a.a_2[] getAnimators(ViewGroup parent, View view) {
        return new l[]{
                l.a(view, "scaleX", scale, 1f),
                l.a(view, "scaleY", scale, 1f)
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
