/*
 * Describes one selectable track, which the track selector, the preferences and the track list
 * work with. Equality and hashing use only type, language and name, so the ExoPlayer format plays
 * no part in comparing tracks.
 */
package com.drabelix.smartexoplayer.model;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

/**
 * One selectable audio or subtitles track: its type ("audio" or "subtitles"), language, display
 * name and ExoPlayer format.
 */
public class TrackInfo {

    private String type;

    private String language;

    private String name;

    private Format format;

    public TrackInfo(String type, String language, String name, Format format) {
        this.type = type;
        this.language = language;
        this.name = name;
        this.format = format;
    }

    public String getType() {
        return type;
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

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackInfo)) {
            return false;
        }
        TrackInfo other = (TrackInfo) obj;
        // Format is left out, so two tracks that share type, language and name count as equal even
        // when their formats differ.
        return Util.areEqual(type, other.type) && Util.areEqual(language, other.language)
                && Util.areEqual(name, other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, with null counting as 0. For example, all
        // three null gives 0.
        return ((type == null ? 0 : type.hashCode()) * 31 + (language == null ? 0 : language.hashCode())) * 31
                + (name == null ? 0 : name.hashCode());
    }
}
