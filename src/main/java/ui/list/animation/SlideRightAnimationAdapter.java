/*
 * List adapter wrapper that slides each item in horizontally from the right, with delay 100 and
 * duration 300 unless others are given.
 */
package ui.list.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import ui.list.base.SlideAnimationAdapter;

public class SlideRightAnimationAdapter extends SlideAnimationAdapter {

	private final long initialDelay;
	private final long duration;

	public SlideRightAnimationAdapter(BaseAdapter baseAdapter) {
		this(baseAdapter, 100, 300);
	}

	public SlideRightAnimationAdapter(BaseAdapter baseAdapter, long initialDelay) {
		this(baseAdapter, initialDelay, 300);
	}

	public SlideRightAnimationAdapter(BaseAdapter baseAdapter, long initialDelay, long duration) {
		super(baseAdapter);
		this.initialDelay = initialDelay;
		this.duration = duration;
	}

	@Override
	protected Animator createAnimator(ViewGroup parent, View view) {
		// Starts one parent width to the right, e.g. 1080 to 0 for a 1080-pixel parent; a parent
		// of width 0 gives no movement.
		return ObjectAnimator.ofFloat(view, "translationX", parent.getWidth(), 0);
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
