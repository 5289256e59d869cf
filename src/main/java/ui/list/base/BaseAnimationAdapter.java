/*
 * Decorates another BaseAdapter. Data, ids, view types and observers are all delegated to the
 * wrapped adapter; only getView adds behavior. After the wrapped adapter builds a row, getView
 * plays the subclass's animators together, using the subclass's delay and duration. This happens
 * only while scrollDown is set and only for a position higher than any seen before. scrollDown is
 * set from outside through setScrollDown.
 */
package ui.list.base;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 包装一个 BaseAdapter：列表向下滚动时，每个首次出现的 item 播放 getAnimators 给出的入场动画
 */
public abstract class BaseAnimationAdapter extends BaseAdapter {

    private final BaseAdapter decorated;

    /**
     * Highest position animated so far, with -1 meaning none yet. It only grows, so each position
     * animates at most once in this adapter's lifetime.
     */
    private int lastAnimatedPosition = -1;

    private boolean scrollDown = true;

    public BaseAnimationAdapter(BaseAdapter baseAdapter) {
        this.decorated = baseAdapter;
    }

    public abstract Animator[] getAnimators(ViewGroup parent, View view);

    protected abstract long getInitialDelay();

    protected abstract long getDuration();

    public void setScrollDown(boolean scrollDown) {
        this.scrollDown = scrollDown;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = decorated.getView(position, convertView, parent);
        // Example: rows 0–7 have been shown; scrolling back up to row 3 gives 3 <= 7, so nothing
        // plays. While scrollDown is false nothing animates and the mark stays where it is.
        if (scrollDown && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            Animator[] animators = getAnimators(parent, view);
            // An empty array skips building an AnimatorSet.
            if (animators.length > 0) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators);
                set.setStartDelay(getInitialDelay());
                set.setDuration(getDuration());
                set.start();
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        return decorated.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decorated.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decorated.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return decorated.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return decorated.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return decorated.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
        // list directly.
        decorated.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        decorated.unregisterDataSetObserver(observer);
    }
}
