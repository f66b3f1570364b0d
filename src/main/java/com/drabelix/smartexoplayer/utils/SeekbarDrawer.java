/*
 * Builds a three-layer drawable for a ProgressBar or SeekBar. The layer ids let the bar find the
 * background, secondary progress and progress layers, and the bar sets each clip layer's level
 * from its value.
 */
package com.drabelix.smartexoplayer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Builds a seek bar's progress drawable: a dark track, the secondary (buffered) progress and the
 * progress, each in its colour.
 */
public class SeekbarDrawer {

    public static Drawable getSeekbarDrawable(Context context, String primaryColor, String secondaryColor) {
        // Colour strings go through Color.parseColor, which throws IllegalArgumentException for an
        // unknown format. Each clip layer shows a share of its width equal to its level out of
        // 10000, from the start edge; for example, progress at half gives level 5000 and fills the
        // left half.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(Color.DKGRAY),
                new ClipDrawable(new ColorDrawable(Color.parseColor(secondaryColor)), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(new ColorDrawable(Color.parseColor(primaryColor)), Gravity.START, ClipDrawable.HORIZONTAL)});
        // Without these ids the bar would not know which layer to clip for progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }
}
