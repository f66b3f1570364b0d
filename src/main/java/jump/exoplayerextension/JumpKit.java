package jump.exoplayerextension;

import com.google.android.exoplayer2.SimpleExoPlayer;

import jump.exoplayerextension.services.insights.ExoPlayerTracker;
import jump.insights.models.contextinformation.JKContextContent;

public class JumpKit {
    /*
     * Facade entry point for the Insights api
     */
    public static class insights {
        /**
         * Kept here so a tracker created later by setVideoPlayer still receives it; it is cleared
         * when the player is set to null.
         */
        private static JKContextContent contextContent;
        private static ExoPlayerTracker exoPlayerTracker;

        // Set the context of the playing content: Whenever this info changes it has to be updated
        public static void setContentInfo(JKContextContent context) {
            contextContent = context;
            if (exoPlayerTracker != null) {
                exoPlayerTracker.setContextContent(contextContent);
            }
        }

        // Set the video player : it should be set to null when destroyed
        public static void setVideoPlayer(SimpleExoPlayer player) {
            if (player != null) {
                // A tracker of the previous player is stopped before it is replaced.
                if (exoPlayerTracker != null) {
                    exoPlayerTracker.stop();
                }
                exoPlayerTracker = new ExoPlayerTracker(player);
                if (contextContent != null) {
                    exoPlayerTracker.setContextContent(contextContent);
                }
                exoPlayerTracker.start();
            } else {
                if (exoPlayerTracker != null) {
                    exoPlayerTracker.stop();
                    exoPlayerTracker = null;
                }
                // Unset the content
                contextContent = null;
            }
        }

        // Track a TimeshiftEvent
        public static void trackTimeshiftEvent(int timeshiftTime) {
            // Does nothing while no player is set.
            if (exoPlayerTracker != null) {
                exoPlayerTracker.trackTimeshiftEvent(timeshiftTime);
            }
        }
    }
}
