/*
 * An immutable description of a wanted track. Because the constructor is private, the only
 * instances are the two shared constants and those made by forTrackInfo. No instance has both
 * isDefault and disabled set.
 */
package com.drabelix.smartexoplayer.model;

import com.google.android.exoplayer2.Format;

/**
 * Which track is wanted: one that matches a language, name or format, the stream's default
 * (DEFAULT), or none (DISABLED).
 */
public class TrackPreference {

    /**
     * The shared "let the stream choose" value. It has no language, name or format.
     */
    public static final TrackPreference DEFAULT = new TrackPreference(null, null, null, true, false);

    /**
     * The shared "no track" value.
     */
    public static final TrackPreference DISABLED = new TrackPreference(null, null, null, false, true);

    private final String language;

    private final String name;

    private final Format format;

    private final boolean isDefault;

    private final boolean disabled;

    private TrackPreference(String language, String name, Format format, boolean isDefault, boolean disabled) {
        this.language = language;
        this.name = name;
        this.format = format;
        this.isDefault = isDefault;
        this.disabled = disabled;
    }

    public static TrackPreference forTrackInfo(TrackInfo trackInfo) {
        // Copies the track's language, name and format and clears both flags. A null trackInfo
        // throws NullPointerException.
        return new TrackPreference(trackInfo.getLanguage(), trackInfo.getName(), trackInfo.getFormat(), false, false);
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public Format getFormat() {
        return format;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
