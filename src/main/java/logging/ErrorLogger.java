package logging;

import android.util.Log;

/* Error logging helper: writes the message, the exception and its stack trace to the log under the caller's tag. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(Throwable th, String str, String str2) {
        Log.e(str2, str + th, th);
    }

    public static void logException(Throwable th, String str, String str2) {
        logError(th, str, str2);
    }

    public static void log(Throwable th, String str, String str2) {
        logError(th, str, str2);
    }
}
