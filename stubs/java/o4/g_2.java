/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package o4;

import android.view.Window;

/* Lets the form window draw behind the system bars (false) or not. */
public final class g_2 {
    private g_2() {
    }

    public static void p(Window window, boolean fitSystemWindows) {
        window.getDecorView().setFitsSystemWindows(fitSystemWindows);
    }
}
