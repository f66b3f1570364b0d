/*
 * Two callback contracts for playback controls: Output reports user actions (play, pause, go to
 * live, seek progress) and Input receives state to display. Every method defaults to a no-op, so
 * implementers override only what they need.
 */
package com.alletec.doris.custom.ui.view.components.controls.base;

public interface IPlaybackControlsComponent {

    interface Output {
        default void onPlay() {}
        default void onPause() {}
        default void onGoToLive() {}
        default void onSeekStarted() {};
        default void onSeekTimeChanged(long seekTime, long duration) {};
        default void onSeekEnded(long seekTime) {}
    }

    interface Input {
        default void showPlaying() {}
        default void showPaused() {}
        default void setLoading(boolean loading) {}
        default void showSeekText(long time) {}
        default void hideSeekText() {}
        default void enableGoToLive(boolean enable) {}
    }
}
