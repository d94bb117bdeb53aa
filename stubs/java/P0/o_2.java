/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package P0;

import android.app.Activity;

/* A consent information request; this stand-in answers that no form is available. */
public final class o_2 implements Runnable {
    public final f2.b_2 parts;
    public final Object failure;

    public o_2(f2.b_2 parts, Activity activity, K2.e params, Object success, Object failure, int kind, boolean unused) {
        this.parts = parts;
        this.failure = failure;
    }

    @Override
    public void run() {
        parts.b.edit().putInt("consent_status", 1).apply();
    }
}
