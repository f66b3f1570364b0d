/*
 * Three click events under category 8000, with codes 8001 to 8003.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKClickEventType implements JKEventSpecification {
    PLAY_BUTTON,
    PROMOTION_BANNER,
    PROMOTION;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(PLAY_BUTTON, 8001);
        mapper.put(PROMOTION_BANNER, 8002);
        mapper.put(PROMOTION, 8003);
    }

    /**
     * Must match JKEventSpecification.Utils; a constant missing from this map makes getCode return
     * null.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
