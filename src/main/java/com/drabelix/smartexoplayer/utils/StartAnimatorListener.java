package com.drabelix.smartexoplayer.utils;

import android.animation.Animator;

/**
 * An animator listener for the start of an animation only.
 */
public abstract class StartAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
