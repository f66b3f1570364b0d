/*
 * Stand-in for the Jump SDK's timeshift context (not served): a player context with the time
 * shifted.
 */
package jump.insights.models.contextinformation;

public class JKPlayerContextTimeshift extends JKPlayerEventContext {

    private final int timeshiftTime;

    public JKPlayerContextTimeshift(Type type, JKContextContent content, long currentPlaybackTime, long totalTime,
                                    String contentId, String playbackSession, int timeshiftTime) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        this.timeshiftTime = timeshiftTime;
    }
}
