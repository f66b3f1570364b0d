/*
 * Reports the music stream volume to listeners and can open the system volume panel. A broadcast
 * receiver is registered when the first listener is added and unregistered when the last one is
 * removed. On each volume broadcast, every listener receives the current and maximum music volume.
 */
package com.drabelix.smartexoplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the media volume and tells its listeners; shows the system's volume controls.
 */
public class VolumeControlsHelper {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * Kept as the application context, so the receiver is registered and unregistered on the same
     * long-lived context.
     */
    private final Context context;

    private final AudioManager audioManager;

    private final List<VolumeChangeListener> listeners = new ArrayList<>();

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyCurrentVolume();
        }
    };

    public VolumeControlsHelper(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addVolumeChangeListener(VolumeChangeListener listener) {
        // Registers only on the move from no listeners to one. Adding the same listener twice
        // keeps two entries, and that listener is then notified twice.
        if (listeners.isEmpty()) {
            context.registerReceiver(volumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        }
        listeners.add(listener);
    }

    public void removeVolumeChangeListener(VolumeChangeListener listener) {
        // Unregisters only when an entry was actually removed and none remain, so removing an
        // unknown listener changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(volumeReceiver);
        }
    }

    /**
     * Reads the music stream whatever stream the broadcast was about, so any volume change reports
     * the music volume. The copy lets listeners remove themselves during the callback.
     */
    public void notifyCurrentVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        for (VolumeChangeListener listener : new ArrayList<>(listeners)) {
            listener.onVolumeChanged(AudioManager.STREAM_MUSIC, volume, maxVolume);
        }
    }

    public void showVolumeControls() {
        // ADJUST_SAME with FLAG_SHOW_UI shows the system volume panel without changing the level.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }

    public interface VolumeChangeListener {
        void onVolumeChanged(int streamType, int volume, int maxVolume);
    }
}
