/*
 * Caches detached page views in one SparseArray per view type, keyed by adapter position.
 * addScrapView stores a view, and getScrapView returns the view stored for that position or else
 * the highest-keyed one in the pile. moveActiveViewsToScrap files tracked active views into the
 * piles and trims each pile to the active view count. setViewTypeCount must run before any other
 * call, since it creates the piles.
 */
package com.jd.jrapp.library.widget.viewpager;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;
    /**
     * Pile 0; every lookup and store goes here when there is a single view type.
     */
    private SparseArray<View> defaultScrapViews;
    /**
     * activeViews and activePositions are parallel arrays; a position entry is read as a view
     * type, and -1 marks a cleared slot.
     */
    private View[] activeViews = new View[0];
    private int[] activePositions = new int[0];

    /**
     * @description: 每种类型的scrapViews最多保留activeViews.length个，多余的从末尾删除
     */
    private void pruneScrapViews() {
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            // E.g. 5 views and maxViews 2 give 3 extras, removed from the highest keys down,
            // keeping the two lowest.
            final int extras = size - maxViews;
            size--;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(size--));
            }
        }
    }

    /**
     * @description: 设置cache类型数量  默认是1 设置几个scrapViews
     */
    public void setViewTypeCount(int viewTypeCount) {
        // Rejects counts below 1 and replaces all piles, so views cached earlier are dropped.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        defaultScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * @param: position adapter的位置 item
     * @param: type viewtype
     * @description:  下面的范围内果然如 position, type 返回  一般为null 第一次会走null
     * @return: 看scrapViews[type] 里面指定position的 view
     */
    View getScrapView(int position, int viewType) {
        // With one type, viewType is ignored; with several, an out-of-range type returns null.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(defaultScrapViews, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            return retrieveFromScrap(scrapViews[viewType], position);
        }
        return null;
    }

    /**
     * @description: 存当前一个位置的所有View
     */
    void addScrapView(View scrap, int position, int viewType) {
        // With several types, viewType indexes the pile directly, so it must be in range; a view
        // already stored at that position in the pile is replaced.
        if (viewTypeCount == 1) {
            defaultScrapViews.put(position, scrap);
        } else {
            scrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clears the accessibility delegate so the cached view carries none into its next use.
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * @description:  这里的activeViews 换值
     */
    void moveActiveViewsToScrap() {
        final View[] activeViews = this.activeViews;
        final int[] activePositions = this.activePositions;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = defaultScrapViews;
        // Each non-null view is filed under its slot index as key, in the pile named by its
        // position entry, and its slot is cleared.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activePositions[i];
                activeViews[i] = null;
                activePositions[i] = -1;
                final boolean shouldRecycleViewType = isValidViewType(whichScrap);

                if (shouldRecycleViewType) {
                    if (multipleScraps) {
                        scrapViews = this.scrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Clear any system-managed transient state.
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        pruneScrapViews();
    }

    /**
     * Prefers the view stored at exactly this position, otherwise takes the highest-keyed entry;
     * e.g. with keys 1, 3, 5, asking for 3 returns and removes that view, and asking for 4 returns
     * key 5's view. An empty pile gives null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        final int size = scrapViews.size();
        if (size > 0) {
             for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if ((fromPosition) == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    /**
     * Negative types are not recycled.
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }
}
