/*
 * One linear TV event, code 7001, under category 7000.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKLinearTVEventType implements JKEventSpecification {
    CHANNEL_CHANGED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(CHANNEL_CHANGED, 7001);
    }

    /**
     * Must match the entry in JKEventSpecification.Utils.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
