/*
 * Stand-in for the Jump SDK's logger (not served): writes to the Android log under "Jump".
 */
package jump.utilities;

import android.util.Log;

public class Logger {

    private static final String TAG = "Jump";

    public static void log(Section section, String message, LogType type) {
        String text = section + ": " + message;
        switch (type) {
            case ERROR:
                Log.e(TAG, text);
                break;
            case DEBUG:
                Log.d(TAG, text);
                break;
            default:
                Log.i(TAG, text);
        }
    }

    public enum Section {
        INSIGHTS
    }

    public enum LogType {
        DEBUG,
        PUBLIC,
        ERROR
    }
}
