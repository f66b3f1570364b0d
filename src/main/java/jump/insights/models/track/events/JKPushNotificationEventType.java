/*
 * Push notification register and unregister events under category 13000, with codes 13001 and
 * 13002.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKPushNotificationEventType implements JKEventSpecification {
    REGISTER,
    UNREGISTER;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(REGISTER, 13001);
        mapper.put(UNREGISTER, 13002);
    }

    /**
     * Must match JKEventSpecification.Utils; an unmapped constant returns null.
     */
    @Override
    public Integer getCode() {
        Integer result = mapper.get(this);
        return result;
    }
}
