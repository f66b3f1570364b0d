/*
 * Stand-in for the Jump SDK's interval context (not served): a player context with the seconds
 * played.
 */
package jump.insights.models.contextinformation;

public class JKPlayerContextTimeInterval extends JKPlayerEventContext {

    private final long playedSeconds;

    public JKPlayerContextTimeInterval(Type type, JKContextContent content, long currentPlaybackTime, long totalTime,
                                       String contentId, String playbackSession, long playedSeconds) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        this.playedSeconds = playedSeconds;
    }
}
