/*
 * Robolectric tests that drive SmartPlayer end to end against media served by MediaServer. The
 * test class is itself the player listener and the state listener: each callback appends a short
 * tag to events, and playerTracksChanged keeps the latest track list, so assertions can read the
 * order of callbacks. setUp builds a fresh view, player and TrackPreferences for each test. play()
 * puts those preferences into the configuration before calling initializePlayer and start, and
 * tearDown releases the player. Waits go through App.waitFor, which advances the main looper until
 * a condition holds or times out.
 */
package com.drabelix.smartexoplayer;

import android.app.Activity;
import android.net.Uri;

import com.drabelix.smartexoplayer.ads.SmartAdListener;
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel;
import com.drabelix.smartexoplayer.model.PlayerSourceModel;
import com.drabelix.smartexoplayer.model.TrackInfo;
import com.drabelix.smartexoplayer.model.TrackPreferences;
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.testing.MediaServer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.drabelix.testing.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartPlayerTest implements SmartExoPlayerListener.PlayerListener, SmartExoPlayerListener.StateListener {

    /**
     * Tags are kept in arrival order, and tests compare their indexes to check ordering.
     */
    private final List<String> events = new ArrayList<>();
    private List<TrackInfo> tracks;
    private MediaServer media;
    private SmartExoPlayerView view;
    private SmartPlayer player;
    /**
     * play() passes this object into the configuration, so tests can read back what the player
     * records there.
     */
    private TrackPreferences preferences;

    @Before
    public void setUp() throws Exception {
        media = new MediaServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SmartExoPlayerView(activity, null);
        view.setStateListener(this);
        player = new SmartPlayer(activity, this);
        preferences = new TrackPreferences();
    }

    @After
    public void tearDown() {
        player.releasePlayer();
    }

    private void play(String url) {
        play(url, null);
    }

    private void play(String url, String adUrl) {
        PlayerConfigurationModel configuration = new PlayerConfigurationModel();
        configuration.setTrackPreferences(preferences);
        PlayerSourceModel source = new PlayerSourceModel();
        source.setUri(Uri.parse(url));
        source.setAdUrl(adUrl);
        player.initializePlayer(configuration, source, view);
        player.start();
    }

    /**
     * Walks the renderers and returns the first format selected on the first renderer of the given
     * type that has a selection. It returns null when no such renderer has one, for example when
     * subtitles are off.
     */
    private Format selected(int trackType) {
        for (int i = 0; i < player.getPlayer().getRendererCount(); i++) {
            TrackSelection selection = player.getPlayer().getCurrentTrackSelections().get(i);
            if (player.getPlayer().getRendererType(i) == trackType && selection != null) {
                return selection.getFormat(0);
            }
        }
        return null;
    }

    @Test
    public void playsAStreamToItsEnd() throws Exception {
        play(media.url("tone.wav"));

        waitFor(() -> events.contains("ended"));
        // buffering must be the very first event, ahead of ready and play.
        assertEquals("buffering", events.get(0));
        // play must be reported before the stream ends.
        assertTrue(events.indexOf("play") < events.indexOf("ended"));
        assertTrue(events.contains("ready"));
    }

    @Test
    public void countsPlayedTimeButNotPausedTime() throws Exception {
        play(media.url("tone.wav"));
        waitFor(() -> events.contains("play"));
        // Playback runs for about 200 ms before pause stops the clock.
        Thread.sleep(200);
        player.pause();

        long played = player.getOverallPlaybackTime();
        // The 200 ms slept while playing set the lower bound; the value itself is the failure
        // message.
        assertTrue(String.valueOf(played), played >= 200);
        Thread.sleep(200);
        // A second 200 ms sleep while paused must leave the total exactly unchanged.
        assertEquals(played, player.getOverallPlaybackTime());
    }

    @Test
    public void reportsAStreamThatCannotPlay() throws Exception {
        // MediaServer answers 404 for a file it has no resource for, and the player reports this
        // as "Source error".
        play(media.url("missing.wav"));

        waitFor(() -> events.contains("error Source error"));
    }

    @Test
    public void reportsTheAdErrorAndPlaysTheContent() throws Exception {
        player.addSmartAdListener(new SmartAdListener() {
            @Override
            public void onAdsLoaded() {
                events.add("ads loaded");
            }

            @Override
            public void onAdError(String message) {
                events.add("ad error " + message);
            }
        });
        // The ad request fails with a message naming its URL, yet the content still plays to its
        // end.
        String adUrl = media.url("ads.xml");
        play(media.url("tone.wav"), adUrl);

        waitFor(() -> events.contains("ended"));
        assertTrue(events.contains("ad error No ads for " + adUrl));
        assertFalse(events.contains("ads loaded"));
        // Once the ad has failed, the player is not left in ad mode.
        assertFalse(player.isAdPlaying());
    }

    @Test
    public void listsTracksAndSelectsThemByPreference() throws Exception {
        play(media.url("tracks.mkv"));
        // Waits for the full list of four: en and ja audio, then a subtitle track, then a track in
        // es.
        waitFor(() -> tracks != null && tracks.size() == 4);

        assertEquals("audio", tracks.get(0).getType());
        assertEquals("en", tracks.get(0).getLanguage());
        assertEquals("ja", tracks.get(1).getLanguage());
        assertEquals("subtitles", tracks.get(2).getType());
        assertEquals("es", tracks.get(3).getLanguage());
        // the stream's first audio track is chosen and recorded as the preference
        assertEquals("en", selected(C.TRACK_TYPE_AUDIO).language);
        assertEquals("en", preferences.getAudio().getLanguage());

        // Tracks are changed by passing TrackInfo entries from the listed tracks. The selections
        // apply asynchronously, hence the wait.
        player.changeAudioTrack(tracks.get(1));
        player.changeSubtitleTrack(tracks.get(3));
        waitFor(() -> "ja".equals(selected(C.TRACK_TYPE_AUDIO).language)
                && "es".equals(selected(C.TRACK_TYPE_TEXT).language));

        // A subtitles TrackInfo with language "off" clears the text selection, so selected()
        // returns null.
        player.changeSubtitleTrack(new TrackInfo("subtitles", "off", null, null));
        waitFor(() -> selected(C.TRACK_TYPE_TEXT) == null);
        assertNull(selected(C.TRACK_TYPE_TEXT));
    }

    @Override
    public void onPlayerError(String error) {
        events.add("error " + error);
    }

    @Override
    public void onPlayerEnded() {
        events.add("ended");
    }

    @Override
    public void onPlayerResume(long position) {
        events.add("resume");
    }

    @Override
    public void onPlayerPlay() {
        events.add("play");
    }

    @Override
    public void onPlayerPause(long position) {
        events.add("pause");
    }

    @Override
    public void playerStateBuffering() {
        events.add("buffering");
    }

    @Override
    public void playerStateReady() {
        events.add("ready");
    }

    /**
     * This is tagged apart from "ended", so waits on "ended" see the player listener's callback
     * and not this state callback.
     */
    @Override
    public void playerStateEnded() {
        events.add("ended-state");
    }

    @Override
    public void playerTracksChanged(List<TrackInfo> trackInfos) {
        // Only the latest list is kept; each change replaces it.
        tracks = trackInfos;
    }
}
