/*
 * Two recordings events under category 6000, with codes 6001 and 6002.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKRecordingsEventType implements JKEventSpecification {
    CONTENT_SELECTED,
    FULL_CONTENT_SELECTED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(CONTENT_SELECTED, 6001);
        mapper.put(FULL_CONTENT_SELECTED, 6002);
    }

    /**
     * Must match JKEventSpecification.Utils; an unmapped constant makes getCode return null.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
