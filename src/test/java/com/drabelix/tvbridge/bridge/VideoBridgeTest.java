/*
 * Drives the page's video bridge in a freshly started app under Robolectric and checks what the
 * page would see. It checks the events recorded by RecordingWebView, the black curtain's
 * visibility, where the player view sits, the track list and the view model's playback state. Each
 * test starts a MediaServer and an App in setUp. It then calls bridge methods with the same JSON
 * strings a page would send, naming files the server hands out. Playback runs asynchronously, so
 * tests wait on waitFor conditions over recorded events or the view model before asserting.
 */
package com.drabelix.tvbridge.bridge;

import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.testing.App;
import com.drabelix.testing.MediaServer;
import com.drabelix.testing.RecordingWebView;
import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.drabelix.testing.App.fromThePage;
import static com.drabelix.testing.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class VideoBridgeTest {

    private App app;
    private MediaServer media;
    /**
     * Covers the player while nothing plays: visible before any video and again after StopVideo,
     * and gone once playback has run.
     */
    private View curtain;
    private SmartExoPlayerView playerView;

    @Before
    public void setUp() throws Exception {
        media = new MediaServer();
        app = new App();
        curtain = app.activity.findViewById(R.id.black_curtain);
        playerView = app.activity.findViewById(R.id.exoplayer_view);
    }

    /**
     * Builds the JSON a page sends, with the server URL of the named file as its only field,
     * streamUrl.
     */
    private void setVideo(String name) {
        app.bridge.bridgeJavaScriptToAndroid_SetVideoPath("{\"streamUrl\":\"" + media.url(name) + "\"}");
    }

    private static List<String> events() {
        return RecordingWebView.events();
    }

    @Test
    public void playsAVideoAndTellsThePage() throws Exception {
        setVideo("tone.wav");
        // Waits until "ended" is recorded, so the whole file has played before the order checks
        // run.
        waitFor(() -> events().contains("ended"));

        assertEquals(View.GONE, curtain.getVisibility());
        List<String> events = events();
        // Events are compared by first occurrence: "waiting" must come before "playing", "playing"
        // before the first "timeupdate", and "ended" must be last.
        assertTrue(events.toString(), events.indexOf("waiting") < events.indexOf("playing"));
        assertTrue(events.toString(), events.indexOf("playing") < events.indexOf("timeupdate"));
        assertEquals(events.toString(), "ended", events.get(events.size() - 1));

        // seeking with the player's own bar
        SeekBar bar = playerView.findViewById(com.drabelix.smartexoplayer.R.id.mediacontroller_progress);
        // The Robolectric shadow exposes the listener the player attached to its own progress bar,
        // so a drag is simulated by calling start and stop tracking directly.
        ShadowSeekBar shadowBar = shadowOf(bar);
        shadowBar.getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowBar.getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("seeked", events().get(events().size() - 1));
        // events still holds the snapshot taken before the seek, so its size marks where new
        // events begin; the events after it must include "waiting".
        assertTrue(events().subList(events.size(), events().size()).contains("waiting"));
    }

    @Test
    public void aStreamThatCannotPlayIsAnError() throws Exception {
        setVideo("missing.wav");
        // The test passes once waitFor sees "error" recorded for a file the server does not have.
        waitFor(() -> events().contains("error"));
    }

    @Test
    public void emptyVideoCallsDoNothing() {
        // An empty string and a JSON with drmConfig but no streamUrl are both ignored: the bridge
        // stays out of the player and the curtain stays up.
        app.bridge.bridgeJavaScriptToAndroid_SetVideoPath("");
        app.bridge.bridgeJavaScriptToAndroid_SetVideoPath("{\"drmConfig\":{}}");
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsInPlayer());
        assertEquals(View.VISIBLE, curtain.getVisibility());
    }

    @Test
    public void thePageControlsPlayback() throws Exception {
        setVideo("tone.wav");
        // IsInPlayer is already true when SetVideoPath returns, before any playback event.
        assertTrue(app.bridge.bridgeJavaScriptToAndroid_IsInPlayer());
        app.bridge.bridgeJavaScriptToAndroid_PauseVideo();
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());
        WebViewModel viewModel = (WebViewModel) app.activity.getViewModel();
        // getDuration counts milliseconds, while GetTotalTime then reports 3, so the page is given
        // whole seconds; the wait makes sure a duration exists before it is read.
        waitFor(() -> viewModel.getDuration() >= 1000);
        assertEquals(3, (int) fromThePage(app.bridge::bridgeJavaScriptToAndroid_GetTotalTime));

        // SeekTo takes seconds: seeking to 1 makes the float current time exactly 1.0 and the
        // integer one 1, and the view model then holds 1000 ms.
        app.bridge.bridgeJavaScriptToAndroid_SeekTo(1);
        assertEquals(1f, fromThePage(app.bridge::bridgeJavaScriptToAndroid_GetCurrentTimeFloat), 0f);
        assertEquals(1, (int) fromThePage(app.bridge::bridgeJavaScriptToAndroid_GetCurrentTime));
        app.bridge.bridgeJavaScriptToAndroid_PlayVideo();
        assertTrue(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());

        // StopVideo undoes SetVideoPath: the curtain is back, the bridge is out of the player and
        // nothing plays.
        app.bridge.bridgeJavaScriptToAndroid_StopVideo();
        assertEquals(View.VISIBLE, curtain.getVisibility());
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsInPlayer());
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());
    }

    @Test
    public void thePagePlacesThePlayer() {
        // Arguments are left, top, width and height: 40 and 30 become the margins and 640 by 360
        // the size, and the view's laid-out bounds match the params.
        app.bridge.bridgeJavaScriptToAndroid_SetVideoLayout(40, 30, 640, 360);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        assertEquals(640, params.width);
        assertEquals(360, params.height);
        assertEquals(40, params.leftMargin);
        assertEquals(30, params.topMargin);
        assertEquals(40, playerView.getLeft());
        assertEquals(30, playerView.getTop());
        assertEquals(640, playerView.getWidth());
        assertEquals(360, playerView.getHeight());

        // Full screen replaces the params with MATCH_PARENT both ways and a zero left margin, so
        // the view spans the default display's size.
        app.bridge.bridgeJavaScriptToAndroid_FullScreenVideo();
        params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(0, params.leftMargin);
        Point screen = new Point();
        app.activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(0, playerView.getLeft());
        assertEquals(screen.x, playerView.getWidth());
        assertEquals(screen.y, playerView.getHeight());
    }

    @Test
    public void thePageListsAndSwitchesTracks() throws Exception {
        setVideo("tracks.mkv");
        waitFor(() -> events().contains("tracksChanged"));
        String url = null;
        // The last recorded URL that mentions 'tracksChanged' wins, so the newest track list is
        // read.
        for (String u : RecordingWebView.URLS) {
            if (u.contains("'tracksChanged'")) {
                url = u;
            }
        }
        // The list sits in the script as a single-quoted JS string: 12 is the length of
        // "evt.tracks='" and "';document" ends it. Escaped quotes and backslashes are undone
        // before parsing.
        String json = url.substring(url.indexOf("evt.tracks='") + 12, url.indexOf("';document"));
        JSONArray tracks = new JSONArray(json.replace("\\'", "'").replace("\\\\", "\\"));
        // tracks.mkv gives four tracks, the second with language "ja", while the current audio
        // track starts as "en".
        assertEquals(4, tracks.length());
        assertEquals("ja", tracks.getJSONObject(1).getString("language"));
        JSONObject audio = new JSONObject(app.bridge.bridgeJavaScriptToAndroid_getCurrentAudioTrack());
        assertEquals("en", audio.getString("language"));

        // An audio track is chosen by passing back one object of the list as JSON. Subtitles are
        // switched off with language "off", which the view model keeps as disabled subtitle
        // preferences.
        app.bridge.bridgeJavaScriptToAndroid_SetAudioTrack(tracks.getJSONObject(1).toString());
        app.bridge.bridgeJavaScriptToAndroid_SetTrack("{\"type\":\"subtitles\",\"language\":\"off\"}");
        assertEquals("ja", new JSONObject(app.bridge.bridgeJavaScriptToAndroid_getCurrentAudioTrack()).getString("language"));
        WebViewModel viewModel = (WebViewModel) app.activity.getViewModel();
        assertTrue(viewModel.getTrackPreferences().getSubtitles().isDisabled());

        View subtitles = playerView.findViewById(com.drabelix.smartexoplayer.R.id.subtitles);
        // This toggles only the subtitle view inside the player, between GONE and VISIBLE.
        app.bridge.bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled(false);
        assertEquals(View.GONE, subtitles.getVisibility());
        app.bridge.bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled(true);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
    }

    @Test
    public void pauseAndResumeFollowTheActivity() throws Exception {
        setVideo("tone.wav");
        // app.controller drives the activity lifecycle: pausing the activity pauses playback and
        // resuming starts it again.
        app.controller.pause();
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());
        app.controller.resume();
        assertTrue(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());

        // a released player comes back on resume with what it was playing, where it was
        WebViewModel viewModel = (WebViewModel) app.activity.getViewModel();
        app.bridge.bridgeJavaScriptToAndroid_SeekTo(1);
        // releasePlayer keeps the position, 1000 ms after seeking to 1 s, and initPlayer followed
        // by resumePlayer brings the content back at that position.
        viewModel.releasePlayer();
        assertEquals(1000, viewModel.getCurrentPosition());
        viewModel.initPlayer();
        viewModel.resumePlayer();
        assertTrue(app.bridge.bridgeJavaScriptToAndroid_IsInPlayer());
        assertEquals(1000, viewModel.getCurrentPosition());

        // content released while paused comes back paused
        app.bridge.bridgeJavaScriptToAndroid_PauseVideo();
        viewModel.releasePlayer();
        viewModel.initPlayer();
        viewModel.resumePlayer();
        assertEquals(1000, viewModel.getCurrentPosition());
        assertFalse(app.bridge.bridgeJavaScriptToAndroid_IsPlaying());
    }

    @Test
    public void lowEndDevicesCapTheVideoBitrate() {
        // ReflectionHelpers overwrites the static Build.MODEL before the video is set. With this
        // model the track preferences carry a maximum video bitrate of 1500000.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "AFTB");
        setVideo("tone.wav");
        WebViewModel viewModel = (WebViewModel) app.activity.getViewModel();
        assertEquals(1500000, viewModel.getTrackPreferences().maxVideoBitrate);
    }
}
