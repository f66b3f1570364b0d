/*
 * Supplies the dialog's section titles, background, padding, list style and whether the close
 * button shows.
 */
package com.drabelix.smartexoplayer.style;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The look of the track selection dialog.
 */
public interface TrackSelectorStyle {

    String getAudioTitle();

    Drawable getBackgroundDrawable();

    Rect getSelectorPadding();

    TrackSelectionViewStyle getSelectorStyle();

    String getSubtitleTitle();

    boolean isCloseVisible();
}
