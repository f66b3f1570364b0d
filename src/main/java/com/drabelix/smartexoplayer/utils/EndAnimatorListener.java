package com.drabelix.smartexoplayer.utils;

import android.animation.Animator;

/**
 * An animator listener for the end of an animation only.
 */
public abstract class EndAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
