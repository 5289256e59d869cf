/*
 * Animates a collapsing app bar's vertical offset by driving its coordinator behavior from a
 * ValueAnimator, and reports completion through an optional listener.
 */
package com.jd.jr.nj.android.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AnimationHelper {

    public static void animateToOffset(AppBarLayout appBarLayout, int newOffset, Animator.AnimatorListener listener) {

        // Throws ClassCastException unless the bar's parent is a CoordinatorLayout; without an
        // AppBarLayout.Behavior the method does nothing and never calls the listener.
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = coordinatorLayoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            final AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;

            int oldOffset = appBarBehavior.getTopAndBottomOffset();
            ValueAnimator animator = ValueAnimator.ofInt(oldOffset, newOffset);

            // With no distance to travel, onAnimationEnd fires synchronously with the unstarted
            // animator, and onAnimationStart is never called.
            if (oldOffset == newOffset){
                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
                return;
            }

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    // Each frame writes the interpolated offset straight into the behavior, which
                    // moves the bar.
                    appBarBehavior.setTopAndBottomOffset(value);
                }
            });

            if (listener != null) {
                animator.addListener(listener);
            }

            animator.start();
        }
    }

}
