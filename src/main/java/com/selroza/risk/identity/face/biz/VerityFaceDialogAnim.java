/*
 * Plays the liveness screen's frame animations on an ImageView, one at a time. Each starts through
 * play, which stops the running one first. The detect-finish and request-success variants return
 * the animation's total length, so callers can wait that long before the next step.
 */
package com.selroza.risk.identity.face.biz;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.selroza.risk.identity.face.R;

/**
 * The check animations of the liveness screen; the finishing ones return their length in ms.
 */
public class VerityFaceDialogAnim {

    /**
     * Fire-and-forget: the length play returns is dropped.
     */
    public void animationStartDetect(ImageView view) {
        play(view, R.drawable.vf_check_anim);
    }

    public long animationDetectFinish(ImageView view) {
        return play(view, R.drawable.vf_checkover_anim);
    }

    public void animationReqVerityProcess(ImageView view) {
        play(view, R.drawable.vf_checkreq_anim);
    }

    public long animationReqVeritySuccess(ImageView view) {
        return play(view, R.drawable.vf_checksucc_anim);
    }

    private long play(ImageView view, int animation) {
        // Stops a running animation first so the old one does not keep running.
        if (view.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) view.getDrawable()).stop();
        }
        view.setImageResource(animation);
        // The cast expects every resource passed in to be an animation drawable.
        AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
        drawable.start();
        long total = 0;
        // Adds up the frame durations; three frames of 100 ms give 300.
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            total += drawable.getDuration(i);
        }
        return total;
    }
}
