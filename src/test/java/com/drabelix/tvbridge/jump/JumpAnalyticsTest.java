/*
 * Checks the Jump insights analytics attached to the player by reading what it logs. It reads
 * ShadowLog lines under the tag "Jump" that start with "INSIGHTS: " and a kind such as started,
 * user or track. Pages send playback info (an app key, an optional user, and content) through the
 * bridge and then play a file from MediaServer. One test gives JumpKit.insights a SimpleExoPlayer
 * directly, and the last checks the error event's code and category.
 */
package com.drabelix.tvbridge.jump;

import com.drabelix.testing.App;
import com.drabelix.testing.MediaServer;
import com.drabelix.testing.RecordingWebView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import jump.insights.models.api.JKEvent;
import jump.insights.models.track.events.JKErrorEventType;
import jump.insights.models.track.events.JKEventSpecification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class JumpAnalyticsTest {

    /**
     * Sent with every playback info: contentType 2 is logged as "live", and the plain string
     * "skipped" in the genre array is dropped, leaving only the genre object.
     */
    private static final String CONTENT = "\"contentInfo\":{\"contentId\":\"c1\",\"contentTitle\":\"Pilot\","
            + "\"contentEpisodeNumber\":1,\"contentType\":2,\"contentTransactionType\":\"subscription\","
            + "\"contentCategory\":{\"categoryId\":\"k1\",\"categoryName\":\"Anime\"},"
            + "\"contentGenres\":[{\"genreId\":\"g1\",\"genreName\":\"Action\"},\"skipped\"]}";

    private App app;
    private MediaServer media;

    @Before
    public void setUp() throws Exception {
        // Clearing the logs first means jump() sees only this test's lines.
        ShadowLog.clear();
        media = new MediaServer();
        app = new App();
    }

    /**
     * A userInfo value must end in a comma because CONTENT is appended right after it; an empty
     * string sends no user at all.
     */
    private void setPlaybackInfo(String userInfo) {
        app.bridge.bridgeJavaScriptToAndroid_SetPlaybackInfo("{\"name\":\"JUMP\",\"id\":\"app-key-1\","
                + userInfo + CONTENT + "}");
    }

    private void setVideo() {
        app.bridge.bridgeJavaScriptToAndroid_SetVideoPath("{\"streamUrl\":\"" + media.url("tone.wav") + "\"}");
    }

    /**
     * Messages keep logging order, so index 0 is the first matching line.
     */
    private static List<String> jump(String prefix) {
        return ShadowLog.getLogsForTag("Jump").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("INSIGHTS: " + prefix)).collect(Collectors.toList());
    }

    @Test
    public void playbackIsTrackedWithTheUserAndContent() throws Exception {
        setPlaybackInfo("\"userInfo\":{\"userType\":\"REGISTERED\",\"userId\":\"u1\",\"userSex\":\"female\"},");
        setVideo();
        App.waitFor(() -> !jump("track").isEmpty());

        // The user type sent in capitals is logged in lower case.
        assertEquals("INSIGHTS: started with app key app-key-1", jump("started").get(0));
        assertTrue(jump("user").get(0).contains("\"userType\":\"registered\",\"userId\":\"u1\""));
        assertTrue(jump("user").get(0).contains("\"userSex\":\"female\""));
        // The first tracked event carries code 10005 with the content, category, genre,
        // transaction and content type fields, and ends by naming the app key and user id.
        String started = jump("track").get(0);
        assertTrue(started, started.contains("\"event\":10005"));
        assertTrue(started, started.contains("\"contentId\":\"c1\",\"contentTitle\":\"Pilot\""));
        assertTrue(started, started.contains("\"categoryName\":\"Anime\""));
        assertTrue(started, started.contains("\"genres\":[{\"genreId\":\"g1\",\"genreName\":\"Action\"}]"));
        assertTrue(started, started.contains("\"transactionType\":\"subscription\",\"contentType\":\"live\""));
        assertTrue(started, started.endsWith("for app-key-1 user u1"));

        // clearing the player sends the interval and the exit, then nothing more
        app.bridge.bridgeJavaScriptToAndroid_StopVideo();
        List<String> tracked = jump("track");
        assertTrue(tracked.get(tracked.size() - 2).contains("\"event\":10006"));
        assertTrue(tracked.get(tracked.size() - 1).contains("\"event\":10010"));
    }

    @Test
    public void usersAreReadByNameSerializedNameOrNumber() {
        // The user type arrives as the number 1, as the lower-case name and as the upper-case
        // name; the first two come with an id and log as registered.
        setPlaybackInfo("\"userInfo\":{\"userType\":1,\"userId\":\"u2\"},");
        setPlaybackInfo("\"userInfo\":{\"userType\":\"registered\",\"userId\":\"u3\"},");
        setPlaybackInfo("\"userInfo\":{\"userType\":\"REGISTERED\"},");
        setPlaybackInfo("");

        List<String> users = jump("user");
        assertTrue(users.get(0), users.get(0).contains("\"userType\":\"registered\",\"userId\":\"u2\""));
        assertTrue(users.get(1), users.get(1).contains("\"userType\":\"registered\",\"userId\":\"u3\""));
        // a registered user without an id, and no user at all, are anonymous
        assertTrue(users.get(2), users.get(2).contains("\"userType\":\"anonymous\""));
        assertTrue(users.get(3), users.get(3).contains("\"userType\":\"anonymous\""));
        // Four playback infos still log "started" only once.
        assertEquals(1, jump("started").size());
    }

    @Test
    public void aPlayerWithoutContentInfoIsNotTracked() throws Exception {
        setPlaybackInfo("");
        // StopVideo comes before any video. For the new video JumpAnalytics logs "No content data
        // available" and no 10005 event is tracked, though playback still reaches "playing".
        app.bridge.bridgeJavaScriptToAndroid_StopVideo();
        setVideo();
        App.waitFor(() -> RecordingWebView.events().contains("playing"));

        assertTrue(ShadowLog.getLogsForTag("JumpAnalytics").get(0).msg.startsWith("No content data available"));
        assertFalse(jump("track").stream().anyMatch(msg -> msg.contains("\"event\":10005")));
    }

    @Test
    public void aPlayerSetBeforeItsContentIsTrackedWithoutIt() throws Exception {
        // a null player also clears the content a page set earlier
        jump.exoplayerextension.JumpKit.insights.setVideoPlayer(null);
        // This player is built outside the bridge and handed straight to JumpKit.insights, and
        // playing it still produces a 10005 track line.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(app.activity).build();
        jump.exoplayerextension.JumpKit.insights.setVideoPlayer(player);
        player.setMediaItem(MediaItem.fromUri(media.url("tone.wav")));
        player.prepare();
        player.play();
        App.waitFor(() -> !jump("track").isEmpty());

        assertTrue(jump("track").get(0), jump("track").get(0).contains("\"event\":10005"));
        // The player is detached from the shared JumpKit.insights before it is released.
        jump.exoplayerextension.JumpKit.insights.setVideoPlayer(null);
        player.release();
    }

    @Test
    public void theErrorEventHasItsOwnCodeAndCategory() {
        // JUMPKIT_ERROR has code 11001 in category 11000, and fromCode maps 11001 back to that
        // type.
        JKEvent error = JKEvent.newInstance(JKErrorEventType.JUMPKIT_ERROR);
        assertEquals(11001, error.getEvent());
        assertEquals(11000, error.getCategory());
        assertEquals(JKErrorEventType.JUMPKIT_ERROR, JKEventSpecification.Utils.fromCode(11001));
    }
}
