/*
 * Defines the numeric code that every event enum exposes through getCode. Utils holds one table of
 * all 54 constants across the thirteen event enums, so a stored code can be turned back into its
 * constant. Each code is its category's multiple of 1000 plus a 1-based index, which lets
 * JKCategory.fromEvent recover the category by arithmetic. The table repeats the map kept inside
 * each enum, so both copies must be edited together or getCode and fromCode will disagree.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public interface JKEventSpecification {
    /**
     * JKCategory.fromEvent unboxes this value, so implementations must not return null for any of
     * their constants.
     */
    Integer getCode();

    class Utils {
        /**
         * Keys are constants of different enum types, so same-named constants such as
         * JKEpgEventType.CONTENT_SELECTED and JKRecordingsEventType.CONTENT_SELECTED are separate
         * entries.
         */
        private static HashMap<JKEventSpecification, Integer> mapper = new HashMap<>();

        static {
            mapper = new HashMap<>();

            // Entries are grouped by category: user, application, menu, navigation, EPG,
            // recordings, linear TV, click, purchase, player, search, push notification, then
            // error.
            mapper.put(JKUserEventType.REGISTRATION, 1001);
            mapper.put(JKUserEventType.LOGIN, 1002);
            mapper.put(JKUserEventType.LOGOUT, 1003);
            mapper.put(JKUserEventType.CANCELLATION, 1004);
            mapper.put(JKUserEventType.CHOSE_USER_PROFILE, 1005);

            mapper.put(JKApplicationEventType.STARTED, 2001);
            mapper.put(JKApplicationEventType.BACKGROUND, 2002);
            mapper.put(JKApplicationEventType.FOREGROUND, 2003);
            mapper.put(JKApplicationEventType.TERMINATED, 2004);

            mapper.put(JKMenuEventType.OPEN, 3001);
            mapper.put(JKMenuEventType.CLOSE, 3002);
            mapper.put(JKMenuEventType.ITEM_SELECTION, 3003);

            mapper.put(JKNavigationEventType.HOME, 4001);
            mapper.put(JKNavigationEventType.ALL_GENRES_PAGE, 4002);
            mapper.put(JKNavigationEventType.CATEGORY, 4003);
            mapper.put(JKNavigationEventType.SUBCATEGORY, 4004);
            mapper.put(JKNavigationEventType.GENRE, 4005);
            mapper.put(JKNavigationEventType.CONTENT_DETAILS, 4006);
            mapper.put(JKNavigationEventType.EPG, 4007);
            mapper.put(JKNavigationEventType.LIVE, 4008);
            mapper.put(JKNavigationEventType.LINEAR_TV, 4009);
            mapper.put(JKNavigationEventType.LAPSED, 4010);
            mapper.put(JKNavigationEventType.CATCHUP, 4011);
            mapper.put(JKNavigationEventType.RECORDINGS, 4012);
            mapper.put(JKNavigationEventType.PROMOTION_PAGE, 4013);

            mapper.put(JKEpgEventType.CONTENT_CHANGED, 5001);
            mapper.put(JKEpgEventType.CONTENT_SELECTED, 5002);

            mapper.put(JKRecordingsEventType.CONTENT_SELECTED, 6001);
            mapper.put(JKRecordingsEventType.FULL_CONTENT_SELECTED, 6002);

            mapper.put(JKLinearTVEventType.CHANNEL_CHANGED, 7001);

            mapper.put(JKClickEventType.PLAY_BUTTON, 8001);
            mapper.put(JKClickEventType.PROMOTION_BANNER, 8002);
            mapper.put(JKClickEventType.PROMOTION, 8003);

            mapper.put(JKPurchaseEventType.ITEM, 9001);
            mapper.put(JKPurchaseEventType.UPGRADE_PLAN, 9002);

            mapper.put(JKPlayerEventType.PLAYBACK_BITRATE_STARTED, 10001);
            mapper.put(JKPlayerEventType.PLAYBACK_BITRATE_CHANGED, 10002);
            mapper.put(JKPlayerEventType.PLAYBACK_BUFFERING_INTERVAL, 10003);
            mapper.put(JKPlayerEventType.PLAYBACK_RE_BUFFERING_INTERVAL, 10004);
            mapper.put(JKPlayerEventType.PLAYBACK_STARTED, 10005);
            mapper.put(JKPlayerEventType.PLAYBACK_INTERVAL, 10006);
            mapper.put(JKPlayerEventType.PLAYBACK_PAUSED, 10007);
            mapper.put(JKPlayerEventType.PLAYBACK_ENDED, 10008);
            mapper.put(JKPlayerEventType.PLAYBACK_ERROR, 10009);
            mapper.put(JKPlayerEventType.PLAYER_EXIT, 10010);
            mapper.put(JKPlayerEventType.PLAYBACK_SEEK, 10011);
            mapper.put(JKPlayerEventType.PLAYER_CUSTOM_EVENT, 10012);
            mapper.put(JKPlayerEventType.PLAYBACK_TIMESHIFT, 10013);
            mapper.put(JKPlayerEventType.PLAYBACK_JW_ERROR, 10014);

            mapper.put(JKSearchEventType.SEARCHED_CONTENT, 12001);
            mapper.put(JKSearchEventType.SEARCH_RESULT_CLICKED, 12002);

            mapper.put(JKPushNotificationEventType.REGISTER, 13001);
            mapper.put(JKPushNotificationEventType.UNREGISTER, 13002);

            // Listed last, but code 11001 belongs to category 11000, between the purchase and
            // search groups.
            mapper.put(JKErrorEventType.JUMPKIT_ERROR, 11001);
        }

        /**
         * Scans all 54 entries; the codes are unique, so at most one matches. A null code never
         * equals any value and gets the default. For example, 10005 returns
         * JKPlayerEventType.PLAYBACK_STARTED.
         */
        public static JKEventSpecification fromCode(Integer code) {
            for (Map.Entry<JKEventSpecification, Integer> entry: mapper.entrySet()) {
                if (entry.getValue().equals(code)) {
                    return entry.getKey();
                }
            }

            // An unknown code, for example 99, yields REGISTRATION, so callers cannot tell it
            // apart from a real 1001.
            return JKUserEventType.REGISTRATION;
        }
    }
}
