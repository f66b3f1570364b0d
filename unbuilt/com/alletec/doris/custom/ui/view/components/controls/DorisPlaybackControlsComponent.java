/*
 * Wires the playback control view's buttons to the Output callbacks and keeps play and loading
 * flags that Input calls update. Forward and rewind taps go through a tap-to-seek helper. This
 * class passes the helper's seek start, change and end events straight on to Output.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import com.alletec.doris.custom.ui.view.components.controls.base.PlaybackControlsComponent;
import com.alletec.doris.custom.ui.view.plugin.gesture.TapToSeekGestureHelper;

public class DorisPlaybackControlsComponent extends PlaybackControlsComponent<DorisPlaybackControlsView>
implements TapToSeekGestureHelper.Listener {

    private TapToSeekGestureHelper seekGestureHelper;

    private boolean isPlaying;
    private boolean isLoading;

    public DorisPlaybackControlsComponent(DorisPlaybackControlsView view) {
        super(view);
        init();
    }

    private void init() {
        // The helper reports back to this object through the Listener methods below.
        seekGestureHelper = new TapToSeekGestureHelper(this, 30000L, true);

        view.playButton.setOnClickListener(v -> {
            // There are three cases: playing and not loading pauses, not playing plays even while
            // loading, and playing while loading ignores the click.
            if (isPlaying && !isLoading) {
                output.onPause();
            }
            else if (!isPlaying) {
                output.onPlay();
            }
        });

        // Each tap passes the current wall-clock time and a direction to the helper, 1 for forward
        // and -1 for rewind.
        view.forwardButton.setOnClickListener(v -> seekGestureHelper.onTap(System.currentTimeMillis(), 1));
        view.rewindButton.setOnClickListener(v -> seekGestureHelper.onTap(System.currentTimeMillis(), -1));
        view.goToLiveButton.setOnClickListener(v -> output.onGoToLive());
    }

    @Override
    public void showPlaying() {
        isPlaying = true;
        view.animateToPauseButton();
    }

    @Override
    public void showPaused() {
        isPlaying = false;
        view.animateToPlayButton();
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag is only recorded; it changes nothing on screen and is read only by the
        // play-button click rule.
        isLoading = loading;
    }

    @Override
    public void show() {
        view.show();
        super.show();
    }

    @Override
    public void showSeekText(long time) {
        view.showSeekSeconds(time);
    }

    @Override
    public void hideSeekText() {
        view.hideSeekSeconds();
    }

    @Override
    public void enableGoToLive(boolean enable) {
        view.enableGoToLive(enable);
    }

    @Override
    public void onSeekStarted() {
        output.onSeekStarted();
    }

    @Override
    public void onSeekTimeChanged(long seekTime, long duration) {
        output.onSeekTimeChanged(seekTime, duration);
    }

    @Override
    public void onSeekEnded(long seekTime) {
        output.onSeekEnded(seekTime);
    }

    @Override
    public void onDetached() {
        seekGestureHelper = null;
    }
}
