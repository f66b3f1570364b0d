package com.drabelix.smartexoplayer.style;

/**
 * The look of the track lists: the colours of their titles and entries.
 */
public interface TrackSelectionViewStyle {

    int getTitleColor();

    int getTrackColor();
}
