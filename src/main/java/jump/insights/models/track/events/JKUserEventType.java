/*
 * User account events under category 1000, with codes 1001 to 1005. REGISTRATION also serves as
 * the fallback of JKEventSpecification.Utils.fromCode.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKUserEventType implements JKEventSpecification {
    REGISTRATION,
    LOGIN,
    LOGOUT,
    CANCELLATION,
    CHOSE_USER_PROFILE;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(REGISTRATION, 1001);
        mapper.put(LOGIN, 1002);
        mapper.put(LOGOUT, 1003);
        mapper.put(CANCELLATION, 1004);
        mapper.put(CHOSE_USER_PROFILE, 1005);
    }

    /**
     * Must match JKEventSpecification.Utils; an unmapped constant returns null.
     */
    @Override
    public Integer getCode() {
        return mapper.get(this);
    }
}
