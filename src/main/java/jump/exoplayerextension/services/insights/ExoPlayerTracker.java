/*
 * Turns ExoPlayer state changes into insights player events. A listener attached by start() sends
 * PLAYBACK_STARTED the first time the player is ready with play requested. It then measures play
 * time minus paused or not-ready time with a PlaybackIntervalBenchmark, and sends that interval at
 * most once, on end, error or stop(). Every event carries a context built from the player position
 * and duration, the optional content info and a random session id fixed at construction. stop()
 * also sends PLAYER_EXIT and removes the listener, so start() is expected before stop() on the
 * same instance.
 */
package jump.exoplayerextension.services.insights;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.UUID;

import jump.JumpKit;
import jump.exoplayerextension.services.insights.benchmark.IntervalBenchmark;
import jump.exoplayerextension.services.insights.benchmark.PlaybackIntervalBenchmark;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKPlayerContextTimeInterval;
import jump.insights.models.contextinformation.JKPlayerContextTimeshift;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.events.JKPlayerEventType;

public class ExoPlayerTracker {

    private SimpleExoPlayer player;
    private PlayerEventListener playerEventListener;
    private JKContextContent contextContent;
    /**
     * A random UUID per tracker, so all events from one player share one session id; JumpKit
     * builds a new tracker each time a player is set.
     */
    private String playbackSession;
    private PlaybackIntervalBenchmark playbackBenchmark;
    private IntervalBenchmark startBenchmark;
    /**
     * Nothing here sets this back to false, so PLAYBACK_STARTED and the playback benchmark happen
     * at most once per tracker, even if playback restarts after ENDED.
     */
    private boolean playbackStarted;

    public ExoPlayerTracker(SimpleExoPlayer player) {
        playbackSession = UUID.randomUUID().toString();
        playbackStarted = false;
        this.player = player;
    }

    /**
     * Without contextContent, events carry no content and no content id. Positions are in
     * milliseconds and become whole seconds here, e.g. 61500 ms gives 61.
     */
    private JKPlayerEventContext playerContext() {
        return new JKPlayerEventContext(JKPlayerEventContext.Type.EXOPLAYER, contextContent,
                this.player.getCurrentPosition() / 1000,
                this.player.getDuration() / 1000,
                contextContent == null ? null : contextContent.getId(),
                playbackSession
        );
    }

    /**
     * The interval is the benchmark's milliseconds of play time cut to whole seconds;
     * playbackBenchmark must be non-null here, which sendPlaybackIntervalIfNeeded checks before
     * calling.
     */
    private JKPlayerEventContext playerContextTimeInterval() {
        JKPlayerEventContext playerContext = playerContext();
        return new JKPlayerContextTimeInterval(playerContext.getPlayerType(), contextContent,
                playerContext.getCurrentPlaybackTime(),
                playerContext.getTotalTime(),
                playerContext.getContentId(),
                playerContext.getPlaybackSession(),
                playbackBenchmark.duration() / 1000);
    }

    private JKPlayerContextTimeshift playerContextTimeshift(int timeshiftTime) {
        JKPlayerEventContext playerContext = playerContext();
        return new JKPlayerContextTimeshift(playerContext.getPlayerType(), contextContent,
                playerContext.getCurrentPlaybackTime(),
                playerContext.getTotalTime(),
                playerContext.getContentId(),
                playerContext.getPlaybackSession(),
                timeshiftTime);
    }


    private void resetBenchmarks() {
        startBenchmark = new IntervalBenchmark();
        playbackBenchmark = new PlaybackIntervalBenchmark();
    }

    private void sendPlaybackIntervalIfNeeded() {
        if (playbackBenchmark != null) {
            // The no-argument update counts as playing, so it closes any open pause and that
            // paused time is subtracted. For example, 100 s since the start with 30 s paused gives
            // an interval of 70.
            playbackBenchmark.update();
            JKPlayerEventContext context = playerContextTimeInterval();
            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_INTERVAL, context));
            // Clearing the benchmark makes later end, error or stop calls skip this block, so the
            // interval is sent only once.
            playbackBenchmark = null;
        }
    }

    private void sendPlaybackStarted() {
        JKPlayerEventContext context = playerContext();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_STARTED, context));
    }

    private void stopStartBenchmark() {
        if (startBenchmark != null) {
            startBenchmark.stop();
        }
    }

    /**
     * Metadata & listener management
     */

    public void setContextContent(JKContextContent context) {
        contextContent = context;
    }

    public void start() {
        playerEventListener = new PlayerEventListener();
        player.addListener(playerEventListener);
    }

    /**
     * The pending interval is sent before PLAYER_EXIT, while the benchmark still exists, and the
     * listener is removed last so no state callback lands after the exit event.
     */
    public void stop() {
        sendPlaybackIntervalIfNeeded();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYER_EXIT, playerContext()));
        player.removeListener(playerEventListener);
    }

    /**
     * timeshiftTime is passed on as given, with no conversion, unlike the positions, which are
     * turned into seconds.
     */
    public void trackTimeshiftEvent(int timeshiftTime) {
        JKPlayerContextTimeshift context = playerContextTimeshift(timeshiftTime);
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_TIMESHIFT, context));
    }

    private class PlayerEventListener implements Player.EventListener {


        public PlayerEventListener() {
            super();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Start playback
            if (!playbackStarted && playbackState == Player.STATE_READY && playWhenReady) {
                sendPlaybackStarted();
                // The benchmark starts just after the started event. The update below then runs in
                // this same call with play requested and state READY, so no pause is opened at the
                // start.
                playbackBenchmark = new PlaybackIntervalBenchmark();
                playbackStarted = true;
            }

            // After the start, a call with play not requested or a state other than READY opens a
            // pause, and the next playing call closes it and adds its length to the delay.
            if (playbackBenchmark != null) {
                playbackBenchmark.update(playWhenReady, playbackState == Player.STATE_READY);
            }

            switch (playbackState) {
                case Player.STATE_IDLE:
                case Player.STATE_BUFFERING:
                case Player.STATE_READY:
                    break;
                // ENDED closes and sends the interval. After the first ENDED, a replay does not
                // open a new one, because playbackStarted stays true.
                case Player.STATE_ENDED:
                    // Playback is finished.
                    sendPlaybackIntervalIfNeeded();
                    break;
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // ignore all the playlist repeat changes
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // ignore all the shuffle mode changes
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // A playback error ends the measured interval at the current play time, just as ENDED
            // does.
            sendPlaybackIntervalIfNeeded();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            player.getPlaybackError();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onSeekProcessed() {

        }
    }
}
