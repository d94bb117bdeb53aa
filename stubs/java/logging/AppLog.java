/*
 * Stand-in for WorkManager's Logger (androidx.work.Logger, here under the name logging.AppLog)
 * (not on this build's class path), written from its one caller, DispatchReceiver kind 3: a debug
 * line logged under a tag.
 */
package logging;

import android.util.Log;

public class AppLog {
    private static final AppLog INSTANCE = new AppLog();

    public static AppLog instance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
