/*
 * Builds a vertical view holding two Sections, audio above subtitles. Each Section is a title
 * TextView followed by a LinearLayout of clickable entries. Every setter stores its value and
 * rebuilds the affected entries through showEntries, so the list always reflects the current
 * tracks, flags, style and chosen preference. Clicking an entry makes it the Section's preference
 * and then tells each SelectionListener. The setPreference methods only move the highlight and
 * tell no listener.
 */
package com.drabelix.smartexoplayer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabelix.smartexoplayer.R;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreference;
import com.drabelix.smartexoplayer.style.TrackSelectionViewStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the audio and the subtitles tracks, each under its title, and lets one of each be
 * chosen. Besides the tracks, a list may offer "default" (the stream's choice) and "none".
 */
public class TrackSelectionView extends LinearLayout {

    private final Section audio;

    private final Section subtitles;

    /**
     * Listeners can only be added here, and each one hears every click on either list.
     */
    private final List<SelectionListener> listeners = new ArrayList<>();

    private TrackSelectionViewStyle style;

    public TrackSelectionView(Context context) {
        this(context, null);
    }

    public TrackSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Must come before the Sections are built, because each Section's constructor calls
        // showEntries, which reads style.
        style = new DefaultTrackSelectionViewStyle(getResources());
        // Built in this order, so audio's title and entries are added to the layout before
        // subtitles'.
        audio = new Section(true);
        subtitles = new Section(false);
    }

    public void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public TrackPreference getAudioPreference() {
        return audio.preference;
    }

    public TrackPreference getSubtitlesPreference() {
        return subtitles.preference;
    }

    public void setAudioPreference(TrackPreference preference) {
        audio.setPreference(preference);
    }

    public void setSubtitlesPreference(TrackPreference preference) {
        subtitles.setPreference(preference);
    }

    public void setAudioTracks(List<TrackInfo> tracks) {
        audio.setTracks(tracks);
    }

    public void setSubtitlesTracks(List<TrackInfo> tracks) {
        subtitles.setTracks(tracks);
    }

    public void setAudioTitle(String title) {
        audio.setTitle(title);
    }

    public void setSubtitlesTitle(String title) {
        subtitles.setTitle(title);
    }

    public void setAudioVisible(boolean visible) {
        audio.setVisible(visible);
    }

    public void setSubtitlesVisible(boolean visible) {
        subtitles.setVisible(visible);
    }

    /**
     * Changing an allow flag rebuilds that list at once. The chosen preference is kept even if its
     * entry is no longer shown; for example, DISABLED with "none" not allowed leaves no entry
     * highlighted.
     */
    public void setDefaultAudioAllowed(boolean allowed) {
        audio.defaultAllowed = allowed;
        audio.showEntries();
    }

    public void setNoAudioAllowed(boolean allowed) {
        audio.noneAllowed = allowed;
        audio.showEntries();
    }

    public void setDefaultSubtitlesAllowed(boolean allowed) {
        subtitles.defaultAllowed = allowed;
        subtitles.showEntries();
    }

    public void setNoSubtitlesAllowed(boolean allowed) {
        subtitles.noneAllowed = allowed;
        subtitles.showEntries();
    }

    /**
     * Rebuilds both lists, because colours are applied only while entries are created.
     */
    public void setStyle(TrackSelectionViewStyle style) {
        this.style = style;
        audio.showEntries();
        subtitles.showEntries();
    }

    /**
     * Compares the flags, language and name but not the format. So DEFAULT never matches a real
     * track, since isDefault differs. Two listed tracks with the same language and name both match
     * the same preference and both highlight.
     */
    private static boolean isSameChoice(TrackPreference a, TrackPreference b) {
        return a.isDefault() == b.isDefault() && a.isDisabled() == b.isDisabled()
                && TextUtils.equals(a.getLanguage(), b.getLanguage()) && TextUtils.equals(a.getName(), b.getName());
    }

    /**
     * One list: its title, its entries and the entry chosen.
     */
    private class Section {

        private final boolean isAudio;

        private final TextView title;

        private final LinearLayout entries;

        private List<TrackInfo> tracks = Collections.emptyList();

        /**
         * Starts as DEFAULT, so with default allowed the "default" entry is highlighted before any
         * choice.
         */
        private TrackPreference preference = TrackPreference.DEFAULT;

        private boolean defaultAllowed = true;

        private boolean noneAllowed = true;

        Section(boolean isAudio) {
            this.isAudio = isAudio;
            title = new TextView(getContext());
            title.setText(isAudio ? R.string.audio : R.string.subtitles);
            entries = new LinearLayout(getContext());
            entries.setOrientation(VERTICAL);
            addView(title);
            addView(entries);
            showEntries();
        }

        void setTitle(String text) {
            title.setText(text);
            // A null title hides the title line instead of showing empty text.
            title.setVisibility(text == null ? GONE : VISIBLE);
        }

        void setVisible(boolean visible) {
            title.setVisibility(visible ? VISIBLE : GONE);
            entries.setVisibility(visible ? VISIBLE : GONE);
        }

        void setTracks(List<TrackInfo> tracks) {
            this.tracks = tracks;
            showEntries();
        }

        void setPreference(TrackPreference preference) {
            // A null preference falls back to DEFAULT, so isSameChoice never receives null.
            this.preference = preference == null ? TrackPreference.DEFAULT : preference;
            showEntries();
        }

        /**
         * Discards and recreates every entry, in a fixed order: default, then none, then the
         * tracks. For example, with default allowed, none not allowed and tracks "en" and "fr",
         * the entries are "default", "en", "fr".
         */
        void showEntries() {
            title.setTextColor(style.getTitleColor());
            entries.removeAllViews();
            if (defaultAllowed) {
                addEntry(getResources().getString(R.string.track_default), TrackPreference.DEFAULT);
            }
            if (noneAllowed) {
                addEntry(getResources().getString(R.string.track_none), TrackPreference.DISABLED);
            }
            for (TrackInfo track : tracks) {
                addEntry(track.getName(), TrackPreference.forTrackInfo(track));
            }
        }

        private void addEntry(String label, final TrackPreference entryPreference) {
            TextView entry = new TextView(getContext());
            entry.setText(label);
            entry.setFocusable(true);
            entry.setClickable(true);
            // Highlighted when it matches the Section's preference. The selected entry is drawn
            // white and the others in the style's track colour.
            entry.setSelected(isSameChoice(entryPreference, preference));
            entry.setTextColor(entry.isSelected() ? Color.WHITE : style.getTrackColor());
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the list first, so the highlight has already moved when listeners
                    // hear the choice. The clicked view itself is replaced by the rebuild.
                    setPreference(entryPreference);
                    // Iterates over a copy, so a listener that adds another listener during the
                    // callback does not disturb the loop.
                    for (SelectionListener listener : new ArrayList<>(listeners)) {
                        if (isAudio) {
                            listener.onAudioSelected(entryPreference);
                        } else {
                            listener.onSubtitlesSelected(entryPreference);
                        }
                    }
                }
            });
            entries.addView(entry);
        }
    }

    public interface SelectionListener {
        void onAudioSelected(TrackPreference trackPreference);

        void onSubtitlesSelected(TrackPreference trackPreference);
    }

    public static class DefaultTrackSelectionViewStyle implements TrackSelectionViewStyle {

        private final Resources resources;

        public DefaultTrackSelectionViewStyle(Resources resources) {
            this.resources = resources;
        }

        @Override
        public int getTitleColor() {
            return resources.getColor(R.color.accent);
        }

        @Override
        public int getTrackColor() {
            return Color.LTGRAY;
        }
    }
}
