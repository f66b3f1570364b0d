/*
 * Stand-in for the Youbora ExoPlayer 2 adapter (not served): follows the player and logs what it
 * would report; tells its listener when the player moves to another window.
 */
package com.npaw.youbora.lib6.exoplayer2;

import android.util.Log;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class Exoplayer2Adapter implements Player.EventListener {

    private static final String TAG = "Exoplayer2Adapter";

    private final SimpleExoPlayer player;

    private ExoplayerWindowChangedListener windowChangedListener;

    private DefaultBandwidthMeter bandwidthMeter;

    private int windowIndex;

    public Exoplayer2Adapter(SimpleExoPlayer player) {
        this.player = player;
        this.windowIndex = player.getCurrentWindowIndex();
        player.addListener(this);
    }

    public void setWindowChangedListener(ExoplayerWindowChangedListener windowChangedListener) {
        this.windowChangedListener = windowChangedListener;
    }

    public void setBandwidthMeter(DefaultBandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    public void fireStart() {
        Log.i(TAG, "start at " + player.getCurrentPosition() + " ms");
    }

    public void fireStop() {
        Log.i(TAG, "stop at " + player.getCurrentPosition() + " ms, bitrate "
                + (bandwidthMeter == null ? "unknown" : bandwidthMeter.getBitrateEstimate()));
        player.removeListener(this);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        int currentWindow = player.getCurrentWindowIndex();
        if (currentWindow != windowIndex) {
            windowIndex = currentWindow;
            if (windowChangedListener != null) {
                windowChangedListener.onExoplayerWindowChanged(this, currentWindow);
            }
        }
    }

    public interface ExoplayerWindowChangedListener {
        void onExoplayerWindowChanged(Exoplayer2Adapter adapter, int windowIndex);
    }
}
