/*
 * Declares DragViewManager, the contract for the floating view of a dragged row, and otherwise
 * adds only the two standard constructors to ListView.
 */
package com.jd.jrapp.library.widget.listview.slide;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的列表，拖动时显示的浮层由DragViewManager提供
 */
public class DragListView extends ListView {

    /**
     * 拖动浮层：按行创建、随手指更新、结束时销毁
     */
    public interface DragViewManager {

        View createDragView(int position);

        void updateDragView(View floatView, Point location, Point touch);

        void destroyDragView(View floatView);
    }

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
