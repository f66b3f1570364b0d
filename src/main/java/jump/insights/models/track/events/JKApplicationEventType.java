/*
 * Four application events under category 2000, numbered 2001 to 2004 in declaration order.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKApplicationEventType implements JKEventSpecification {
    STARTED,
    BACKGROUND,
    FOREGROUND,
    TERMINATED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(STARTED, 2001);
        mapper.put(BACKGROUND, 2002);
        mapper.put(FOREGROUND, 2003);
        mapper.put(TERMINATED, 2004);
    }

    /**
     * These codes repeat those in JKEventSpecification.Utils, so a new constant needs an entry in
     * both maps.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
