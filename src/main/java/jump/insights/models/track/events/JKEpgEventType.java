/*
 * Two EPG events under category 5000, with codes 5001 and 5002.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKEpgEventType implements JKEventSpecification {
    CONTENT_CHANGED,
    CONTENT_SELECTED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(CONTENT_CHANGED, 5001);
        mapper.put(CONTENT_SELECTED, 5002);
    }

    /**
     * Must stay equal to the codes in JKEventSpecification.Utils.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
