/*
 * Stand-in for the Jump analytics SDK's facade (not served): keeps the app key and the user, and
 * logs each tracked event as JSON instead of sending it.
 */
package jump;

import com.google.gson.Gson;

import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.utilities.Logger;

public class JumpKit {

    private static final Gson GSON = new Gson();

    private static String appKey;

    private static boolean debugMode;

    public static void setDebugMode(boolean debugMode) {
        JumpKit.debugMode = debugMode;
    }

    public static void start(String appKey) {
        JumpKit.appKey = appKey;
        Logger.log(Logger.Section.INSIGHTS, "started with app key " + appKey, Logger.LogType.PUBLIC);
    }

    public static class insights {

        private static JKUserInfo userInfo;

        public static void setUserInfo(JKUserInfo userInfo) {
            insights.userInfo = userInfo;
            Logger.log(Logger.Section.INSIGHTS, "user " + GSON.toJson(userInfo), Logger.LogType.PUBLIC);
        }

        /**
         * A null event, which JKEvent.newInstance gives for an invalid one, is not tracked.
         */
        public static void track(JKEvent event) {
            if (event == null) {
                return;
            }
            Logger.log(Logger.Section.INSIGHTS, "track " + GSON.toJson(event) + " for " + appKey
                    + " user " + (userInfo == null ? null : userInfo.getUserID()),
                    debugMode ? Logger.LogType.DEBUG : Logger.LogType.PUBLIC);
        }
    }
}
