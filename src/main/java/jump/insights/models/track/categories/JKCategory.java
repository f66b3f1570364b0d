/*
 * Lists the top-level event categories, each tied to a multiple of 1000. fromEvent finds an
 * event's category from the thousands part of its code, and fromCode performs the numeric lookup.
 */
package jump.insights.models.track.categories;

import java.util.HashMap;
import java.util.Map;

import jump.insights.models.track.events.JKEventSpecification;

public enum JKCategory {
    USER,
    APPLICATION,
    MENU,
    NAVIGATION,
    EPG,
    RECORDINGS,
    LINEARTV,
    CLICK,
    PURCHASE,
    PLAYER,
    SEARCH,
    PUSH_NOTIFICATION,
    JUMPKIT_ERROR;

    /**
     * Codes do not follow declaration order: JUMPKIT_ERROR is 11000, while SEARCH and
     * PUSH_NOTIFICATION, declared before it, are 12000 and 13000.
     */
    private static Map<JKCategory, Integer> mapper = new HashMap<>();

    static {
        mapper.put(USER, 1000);
        mapper.put(APPLICATION, 2000);
        mapper.put(MENU, 3000);
        mapper.put(NAVIGATION, 4000);
        mapper.put(EPG, 5000);
        mapper.put(RECORDINGS, 6000);
        mapper.put(LINEARTV, 7000);
        mapper.put(CLICK, 8000);
        mapper.put(PURCHASE, 9000);
        mapper.put(PLAYER, 10000);
        mapper.put(JUMPKIT_ERROR, 11000);
        mapper.put(SEARCH, 12000);
        mapper.put(PUSH_NOTIFICATION, 13000);
    }

    public static JKCategory fromCode(int code) {
        for (Map.Entry<JKCategory, Integer> entry: mapper.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }

        // Any unmatched code, for example 500 or 14000, falls back to USER.
        return JKCategory.USER;
    }

    public static JKCategory fromEvent(JKEventSpecification event) {
        // The category code is the event code with its last three digits zeroed
        int code = event.getCode();
        // For example, PLAYBACK_STARTED has code 10005, and 10005 - 5 = 10000 gives PLAYER. An
        // event whose getCode returns null throws here on unboxing.
        return fromCode(code - code % 1000);
    }

    public Integer getCode() {
        return mapper.get(this);
    }
}
