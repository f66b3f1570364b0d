/*
 * Stand-in for the Jump SDK's content type (not served): its constants, their JSON names and, in
 * mapper, their numbers.
 */
package jump.insights.models.track.events;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum JKContentType {
    @SerializedName("movie")
    MOVIE,
    @SerializedName("episode")
    EPISODE,
    @SerializedName("live")
    LIVE;

    public static Map<JKContentType, Integer> mapper = new HashMap<>();

    static {
        mapper.put(MOVIE, 0);
        mapper.put(EPISODE, 1);
        mapper.put(LIVE, 2);
    }
}
