package com.drabelix.smartexoplayer.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio and subtitles wanted, and the caps on adaptive video, shared by the track selector,
 * the track dialog and the app. Setting a track tells every change listener.
 */
public class TrackPreferences {

    public int maxVideoWidth = Integer.MAX_VALUE;

    public int maxVideoHeight = Integer.MAX_VALUE;

    public float maxVideoFrameRate = Float.MAX_VALUE;

    public int maxVideoBitrate = Integer.MAX_VALUE;

    private TrackPreference audio = TrackPreference.DEFAULT;

    private TrackPreference subtitles = TrackPreference.DEFAULT;

    private final List<OnChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }

    public TrackPreference getAudio() {
        return audio;
    }

    public TrackPreference getSubtitles() {
        return subtitles;
    }

    public void setAudio(TrackPreference audio) {
        this.audio = audio;
        notifyChanged();
    }

    public void setSubtitles(TrackPreference subtitles) {
        this.subtitles = subtitles;
        notifyChanged();
    }

    /**
     * Records the audio track that selection chose, without telling the listeners, since they
     * would select again.
     */
    public void updateAudio(TrackPreference audio) {
        this.audio = audio;
    }

    /**
     * Shows the given subtitles when none show, otherwise hides them.
     */
    public void toggleSubtitle(TrackPreference subtitles) {
        setSubtitles(this.subtitles.isDisabled() ? subtitles : TrackPreference.DISABLED);
    }

    private void notifyChanged() {
        for (OnChangeListener listener : listeners) {
            listener.onTrackPreferencesChanged(this);
        }
    }

    public interface OnChangeListener {
        void onTrackPreferencesChanged(TrackPreferences preferences);
    }
}
