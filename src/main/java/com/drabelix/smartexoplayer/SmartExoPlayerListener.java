package com.drabelix.smartexoplayer;

import android.app.Dialog;

import com.drabelix.smartexoplayer.model.TrackInfo;

import java.util.List;

/**
 * The callbacks through which the player, its view and its controls tell the app what happens.
 */
public final class SmartExoPlayerListener {

    private SmartExoPlayerListener() {
    }

    public interface PlayerListener {
        void onPlayerError(String error);

        void onPlayerEnded();

        void onPlayerResume(long position);

        void onPlayerPlay();

        void onPlayerPause(long position);
    }

    public interface ControlsSeekListener {
        void onPlayerControlStartSeeking(long positionMs, int progress);

        void onPlayerControlSeeking(long positionMs, int progress);

        void onPlayerControlStopSeeking(long positionMs, int progress);
    }

    public interface StateListener {
        void playerStateBuffering();

        void playerStateReady();

        void playerStateEnded();

        void playerTracksChanged(List<TrackInfo> tracks);
    }

    public interface PlayerProgressListener {
        void onPlayerTimeUpdate(long position, long duration);
    }

    /**
     * Each click method returns true when it handled the click, so that the controls do nothing
     * more.
     */
    public interface ControlsClickListener {
        boolean onPlayerControlClickPlay();

        boolean onPlayerControlClickPause();

        boolean onPlayerControlClickVolume();

        boolean onPlayerControlClickTracks();

        void onPlayerControlClickBack();
    }

    public interface VisibilityListener {
        void onPlayerUIVisibilityChange(int visibility);
    }

    public interface DialogListener {
        void onDialogCreate(Dialog dialog);

        void onDialogDismissed(Dialog dialog);
    }
}
