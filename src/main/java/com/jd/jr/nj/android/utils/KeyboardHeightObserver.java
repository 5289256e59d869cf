package com.jd.jr.nj.android.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * The type Keyboard height observer.
 */
public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private boolean keyboardVisible;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    private int keyboardHeight;

    /**
     * The interface Keyboard listener.
     */
    public interface KeyboardListener {
        /**
         * On keyboard shown.
         *
         * @param keyboardHeight the keyboard height
         */
        void onKeyboardShown(int keyboardHeight);

        /**
         * On keyboard hidden.
         */
        void onKeyboardHidden();
    }

    /**
     * Instantiates a new Keyboard height observer.
     *
     * @param view the view
     */
    public KeyboardHeightObserver(View view) {
        this(view, false);
    }

    public void setKeyboardVisible(boolean keyboardVisible){
        this.keyboardVisible = keyboardVisible;
    }

    public boolean isKeyboardVisible(){
        return this.keyboardVisible;
    }

    /**
     * Instantiates a new Keyboard height observer.
     *
     * @param view            the view
     * @param keyboardVisible the keyboard visible
     */
    public KeyboardHeightObserver(View view, boolean keyboardVisible) {
        this.view = view;
        this.keyboardVisible = keyboardVisible;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Gets keyboard height.
     *
     * @return the keyboard height
     */
    public int getKeyboardHeight(){
        return keyboardHeight;
    }

    /**
     * Remove listener.
     *
     * @param listener the listener
     */
    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Add listener.
     *
     * @param listener the listener
     */
    public void addListener(KeyboardListener listener){
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);

        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }
}
