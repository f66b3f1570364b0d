/*
 * Describes the player state attached to a playback event: which player produced it, the current
 * and total position, content identifiers and a free-form data object. Type is the in-memory form
 * of the player. The integer playerType is computed from Type.getCode in both constructors, and it
 * is the field that gets serialized, because type itself is transient. JKContextData wraps a
 * single int, long or string value under a one-letter key, for use as contextData. Type converts
 * between the enum and its numeric code in both directions.
 */
package jump.insights.models.contextinformation;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JKPlayerEventContext {

    /**
     * Marked transient, so serialization leaves it out and readers see the player only through the
     * numeric playerType.
     */
    private transient Type type;
    private Integer playerType;                // { 0 = Unknown, 1 = Native, 2 = Comcast, 3 = Exoplayer, 4 = Brightcove, 5 = JWPlayer }
    @SerializedName("currentTime")
    private long currentPlaybackTime;        // (ms) Current playback time
    private long totalTime;                    // (ms) Total playback time (only if the player knows and/or exposes it)
    private String contentId;                // KPlayerContent id
    private String playbackSession;            // On each play a new value should be set

   /*
    Context object for data related to the playing video
    */
    private Object contextData;

    // Content that was played
    private JKContextContent content;


    public JKPlayerEventContext(Type type) {
        this.type = type;
        // A null type throws NullPointerException here. Neither type nor playerType has a setter,
        // so the two stay in agreement for the object's lifetime.
        this.playerType = this.type.getCode();
    }

    public JKPlayerEventContext(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession) {
        this.type = type;
        this.playerType = this.type.getCode();

        this.currentPlaybackTime = currentPlaybackTime;
        this.totalTime = totalTime;
        this.contentId = contentId;
        this.playbackSession = playbackSession;

        this.content = content;
    }

    public JKContextContent getContent() {
        return this.content;
    }
    public String getContentId() {
        return this.contentId;
    }
    public Object getContextData() {
        return this.contextData;
    }
    public long getCurrentPlaybackTime() {
        return currentPlaybackTime;
    }
    public String getPlaybackSession() {
        return playbackSession;
    }
    public Type getPlayerType() {
        return type;
    }
    public long getTotalTime() {
        return totalTime;
    }

    // Setters
    public void setContent(JKContextContent content) {
        this.content = content;
    }
    public void setContextData(Object contextData) {
        this.contextData = contextData;
    }
    public void setPlaybackSession(String playbackSession) {
        this.playbackSession = playbackSession;
    }

    /**
     * Each constructor sets only the field that matches its argument's type and leaves the other
     * two null, so new JKContextData(5L) carries just "a": 5.
     */
    public static class JKContextData {
        @Expose
        @SerializedName("b")
        Integer intData;

        @Expose
        @SerializedName("a")
        Long longData;

        @Expose
        @SerializedName("c")
        String stringData;

        public JKContextData(int data) {
            this.intData = data;
        }

        public JKContextData(long data) {
            this.longData = data;
        }

        public JKContextData(String data) {
            this.stringData = data;
        }
    }

    public enum Type {
        UNKNOWN,
        NATIVE,
        COMCAST,
        EXOPLAYER,
        BRIGHTCOVE,
        JWPLAYER;

        private static Map<Type, Integer> mapper = new HashMap<>();

        static {
            mapper.put(UNKNOWN, 0);
            mapper.put(NATIVE, 1);
            mapper.put(COMCAST, 2);
            mapper.put(EXOPLAYER, 3);
            mapper.put(BRIGHTCOVE, 4);
            mapper.put(JWPLAYER, 5);
        }

        /**
         * Scans the six entries in turn; a code outside 0 to 5, such as 9, returns UNKNOWN instead
         * of null.
         */
        public static Type fromCode(int code) {
            for (Map.Entry<Type, Integer> entry: mapper.entrySet()) {
                if (entry.getValue().equals(code)) {
                    return entry.getKey();
                }
            }

            return Type.UNKNOWN;
        }

        /**
         * The static block maps every declared constant, so this never returns null.
         */
        public Integer getCode() {
            return mapper.get(this);
        }
    }
}
