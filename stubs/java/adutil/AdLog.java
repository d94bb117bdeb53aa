// Stand-in for the Google Mobile Ads SDK's internal logger, which is not served here (ads stay off).
package adutil;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void warn(String message, Throwable t) {
        Log.w("Ads", message, t);
    }

    public static void error(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
