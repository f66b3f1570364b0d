/*
 * Supplies the drawables and the progress bar tint that the player view is drawn with.
 */
package com.drabelix.smartexoplayer.style;

import android.graphics.drawable.Drawable;

/**
 * The look of the player view.
 */
public interface SmartExoPlayerViewStyle {

    Drawable getBackgroundDrawable();

    Drawable getShutterBackgroundDrawable();

    Drawable getOverlayBackgroundDrawable();

    int getProgressBarTint();
}
