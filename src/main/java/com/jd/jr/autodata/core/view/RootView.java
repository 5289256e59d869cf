package com.jd.jr.autodata.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.jr.autodata.core.logger.Timber;

import java.util.ArrayList;

/**
 * A ViewGroup with only one child - {@code mContent}, it's used to hook root ViewGroup's touch event
 */
public class RootView extends FrameLayout {

    private View mContent;
    private ViewGroup mParent;

    public RootView(Context context) {
        super(context);
    }

    private Rect mHittedRect = new Rect();
    /**
     * Walks the tree under child and logs each non-ViewGroup whose hit rect contains (x, y). x and
     * y are not translated while recursing, but getHitRect is relative to each view's own parent.
     */
    public void depth(View child , float x , float y) {
        child.getHitRect(mHittedRect);

        // log the non-ViewGroup views hit by the touch point
        if(!(child instanceof ViewGroup) && mHittedRect.contains((int)x , (int)y)) {
            String name = child.getClass().getSimpleName();
            int id = child.getId();
            // 0 and NO_ID have no resource entry, and getResourceName throws for them, so such
            // views keep their class name.
            if(id != View.NO_ID &&  id != 0 ) {
                try {
                    name = getContext().getResources().getResourceName(id);
                } catch (Resources.NotFoundException e) {
                    // ids generated at runtime have no resource entry either, so the class name is kept
                }
            }
            Timber.d("view (%s) hit rect(%s)" , name , mHittedRect.toShortString());
        }
        if(child instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child;
            int count = parent.getChildCount();
            for(int i = 0 ; i < count ; i++) {
                View subChild = parent.getChildAt(i);
                depth(subChild , x , y);
            }
        }
    }

    public ArrayList<View> foundChildren(float x , float y) {
        Timber.d("touch x(%f) y(%f)" , x ,y);
        depth(this  , x , y);

        return null;
    }


    /**
     * Only ACTION_DOWN starts the walk. The result comes from FrameLayout, so this view only
     * observes the gesture and children still receive it as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                foundChildren(event.getX() , event.getY());
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Set the content
     * @param view
     */
    public void setContent(View view) {
        // Keeps at most one child: the previous content is removed before the new one is added.
        if(mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        addView(view);
    }

    /**
     * Set the parent
     * @param parentGroup
     */
    public void setParent(ViewGroup parentGroup) {
        mParent = parentGroup;
    }

    /**
     * Usurp the parents first child.
     */
    public void usurp() {
        // Needs setParent first and a parent with at least one child. The child is removed before
        // setContent because a view that still has a parent cannot be added to another.
        View topChild = mParent.getChildAt(0);
        mParent.removeViewAt(0);

        setContent(topChild);
        // Appended after any remaining children, so the wrapper is at index 0 only if the parent
        // had one child.
        mParent.addView(this , new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Wrap a ViewGroup's top child with {@link RootView}
     * @param parent
     */
    public static void usurp(final View parent) {
        // A null parent fails here with a NullPointerException rather than this exception.
        if(!(parent instanceof ViewGroup)) {
            throw new IllegalArgumentException("parent must be ViewGroup , but is " + parent.getClass().getName());
        }
        final ViewGroup parentGroup = (ViewGroup) parent;
        View topChild = parentGroup.getChildAt(0);
        // Already wrapped, so nothing is posted. The hierarchy change itself is posted to the main
        // thread.
        if(topChild instanceof RootView) {
            return;
        }

        // touch the window  in ui thread
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RootView rootView = new RootView(parent.getContext());
                rootView.setParent(parentGroup);
                rootView.usurp();
            }

        });

    }


}
