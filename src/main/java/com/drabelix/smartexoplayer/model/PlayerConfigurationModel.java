/*
 * Groups the playback options read when the player is set up: track preferences, DRM, track naming
 * and tunnelling. Every field is null or false until set.
 */
package com.drabelix.smartexoplayer.model;

import com.drabelix.smartexoplayer.utils.SmartTrackSelector;

/**
 * How to play: track preferences, DRM, how tracks are named and whether to tunnel.
 */
public class PlayerConfigurationModel {

    private TrackPreferences trackPreferences;

    private DrmConfiguration drm;

    private SmartTrackSelector.TrackTranslator trackTranslator;

    /**
     * False unless set, and no method in this class sets it, so isUseTunneling reads false here.
     */
    private boolean useTunneling;

    public TrackPreferences getTrackPreferences() {
        return trackPreferences;
    }

    public void setTrackPreferences(TrackPreferences trackPreferences) {
        this.trackPreferences = trackPreferences;
    }

    public DrmConfiguration getDrm() {
        return drm;
    }

    public void setDrm(DrmConfiguration drm) {
        this.drm = drm;
    }

    public SmartTrackSelector.TrackTranslator getTrackTranslator() {
        return trackTranslator;
    }

    public void setTrackTranslator(SmartTrackSelector.TrackTranslator trackTranslator) {
        this.trackTranslator = trackTranslator;
    }

    public boolean isUseTunneling() {
        return useTunneling;
    }
}
