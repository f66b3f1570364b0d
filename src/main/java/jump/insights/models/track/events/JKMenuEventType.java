/*
 * Three menu events under category 3000, with codes 3001 to 3003.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKMenuEventType implements JKEventSpecification {
    OPEN,
    CLOSE,
    ITEM_SELECTION;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(OPEN, 3001);
        mapper.put(CLOSE, 3002);
        mapper.put(ITEM_SELECTION, 3003);
    }

    /**
     * Must match JKEventSpecification.Utils; an unmapped constant returns null.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
