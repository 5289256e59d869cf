/*
 * Builds a floating snapshot of a visible list row for dragging and releases it afterward.
 * createDragView copies the row's drawing cache into a bitmap and shows it in one reused ImageView
 * sized to the row. destroyDragView clears that image and recycles the bitmap, so it belongs after
 * a createDragView that returned a view.
 */
package com.jd.jrapp.library.widget.listview.slide;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class ListItemDragShadow implements DragListView.DragViewManager {
    private Bitmap dragBitmap;
    private ImageView dragImage;
    private ListView listView;
    private int backgroundColor = 0xff000000;

    public ListItemDragShadow(ListView listView){
        this.listView = listView;
    }

    @Override
    public View createDragView(int item) {
        int numHeaders = listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        // item is an adapter position, so header rows are added and the first visible position is
        // subtracted to get the child index; for example item 5, 2 headers and first visible 4
        // give child 3. A row scrolled off screen has no child and yields null.
        View view = listView.getChildAt(item+numHeaders-first);
        if (view==null) return null;
        // Clearing the pressed state keeps the touch highlight out of the snapshot.
        view.setPressed(false);//set unselected state
        view.setDrawingCacheEnabled(true);
        // The bitmap is taken while the drawing cache is enabled, since the cache is switched off
        // right after.
        dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        if (dragImage == null) dragImage = new ImageView(listView.getContext());
        dragImage.setBackgroundColor(backgroundColor);
        dragImage.setPadding(0,0,0,0);
        dragImage.setImageBitmap(dragBitmap);
        dragImage.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
        return dragImage;
    }

    public void setBackgroundColor(int color){
        this.backgroundColor = color;
    }

    @Override
    public void updateDragView(View floatView, Point location, Point touch) {

    }

    @Override
    public void destroyDragView(View view) {
        ((ImageView)view).setImageDrawable(null);
        dragBitmap.recycle();
        dragBitmap = null;
    }
}
