package com.drabelix.smartexoplayer.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for the end of an animation only.
 */
public abstract class EndAnimatorListener extends AnimatorListenerAdapter {
}
