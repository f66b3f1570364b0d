/*
 * Two purchase events under category 9000, with codes 9001 and 9002.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKPurchaseEventType implements JKEventSpecification {
    ITEM,
    UPGRADE_PLAN;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(ITEM, 9001);
        mapper.put(UPGRADE_PLAN, 9002);
    }

    /**
     * Must match JKEventSpecification.Utils; an unmapped constant returns null.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
