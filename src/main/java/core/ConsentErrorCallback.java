package core;

import android.util.Log;

/**
 * Failure listener of the consent form load (kind 2): logs the error.
 */
public final class ConsentErrorCallback {
    public final int kind;

    public ConsentErrorCallback(int kind) {
        this.kind = kind;
    }

    public final void onConsentFormLoadFailure(Exception error) {
        Log.w("Consent", "Consent form not loaded: " + error.getMessage());
    }
}
