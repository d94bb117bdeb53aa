package tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics helper: logs an event without parameters; also joins a label from three parts. */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(FirebaseAnalytics analytics, String name) {
        analytics.logEvent(name, new Bundle());
    }

    /** The three parts joined, e.g. ("Rate ", name, "!"). */
    public static String format(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
