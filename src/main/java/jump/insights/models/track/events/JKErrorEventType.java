/*
 * A single error event, code 11001, which JKCategory.fromEvent maps to JUMPKIT_ERROR.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKErrorEventType implements JKEventSpecification {
    JUMPKIT_ERROR;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(JUMPKIT_ERROR, 11001);
    }

    /**
     * Must match the entry in JKEventSpecification.Utils.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
