package com.drabelix.smartexoplayer.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for the start of an animation only.
 */
public abstract class StartAnimatorListener extends AnimatorListenerAdapter {
}
