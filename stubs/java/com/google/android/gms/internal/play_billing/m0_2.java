// Stand-in (Play Billing is not available here) for the client's internal logger: warnings go to
// the Android log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class m0_2 {
    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable thrown) {
        Log.w(tag, message, thrown);
    }
}
