/*
 * Two search events under category 12000, with codes 12001 and 12002.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum  JKSearchEventType implements JKEventSpecification {
    SEARCHED_CONTENT,
    SEARCH_RESULT_CLICKED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();

    static {
        mapper.put(SEARCHED_CONTENT, 12001);
        mapper.put(SEARCH_RESULT_CLICKED, 12002);
    }

    /**
     * Must match JKEventSpecification.Utils; an unmapped constant makes this return null, which
     * fromEvent cannot unbox.
     */
    @Override
    public Integer getCode() {
        Integer result = mapper.get(this);
        return result;
    }
}
