/*
 * Robolectric tests of SmartExoPlayerView's on-screen controls. The first test sets the music
 * stream volume and checks that the volume icon's drawable level mirrors it as a percentage,
 * including after a volume-changed broadcast. It then plays a served tone through SmartPlayer and
 * toggles play and pause by clicking. The second test attaches a bare SimpleExoPlayer with no
 * media, then sends media and D-pad keys to the view.
 */
package com.drabelix.smartexoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.testing.MediaServer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsTest {

    @Test
    public void controlsFollowTheVolumeAndPlayOrPause() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 gives a known starting point for the first level check.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        SmartExoPlayerView view = new SmartExoPlayerView(activity, null);
        activity.setContentView(view);

        ImageView volume = view.findViewById(R.id.volume);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The level is the volume as a whole-number percentage of the maximum: with a maximum of
        // 15, 100 * 3 / 15 = 20.
        assertEquals(100 * 3 / max, volume.getDrawable().getLevel());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // The test sends the volume-changed broadcast itself, and idles the main looper so the
        // view handles it before the level is read.
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // At full volume the percentage is exactly 100.
        assertEquals(100, volume.getDrawable().getLevel());

        SmartPlayer player = new SmartPlayer(activity, null);
        PlayerSourceModel source = new PlayerSourceModel();
        source.setUri(Uri.parse(new MediaServer().url("tone.wav")));
        player.initializePlayer(new PlayerConfigurationModel(), source, view);
        player.start();
        ImageView play = view.findViewById(R.id.play);
        // The player was started, so the first click pauses it and the second resumes it;
        // isPlaying is read right after each click.
        play.performClick();
        assertFalse(player.isPlaying());
        play.performClick();
        assertTrue(player.isPlaying());
        player.releasePlayer();
    }

    @Test
    public void keysOnAPlayerWithNoMediaYet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartExoPlayerView view = new SmartExoPlayerView(activity, null);
        activity.setContentView(view);
        SimpleExoPlayer empty = new SimpleExoPlayer.Builder(activity).build();
        view.setPlayer(empty, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Next and previous count as handled (true) even though the player has nothing to skip to.
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));

        // D-pad centre presses the focused control
        ImageView play = view.findViewById(R.id.play);
        // The play control is made focusable so requestFocus can succeed and D-pad centre acts on
        // it.
        play.setFocusable(true);
        assertTrue(play.requestFocus());
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // The down and up pair clicks play, which sets playWhenReady on the player even with
        // nothing loaded.
        assertTrue(empty.getPlayWhenReady());
        // This player was built outside SmartPlayer, so the test releases it.
        empty.release();
    }
}
