package ads2;

import android.util.Log;

/**
 * Failure listener of the consent information request (kind 1): logs the error.
 */
public final class ConsentErrorListener {
    public final int kind;

    public ConsentErrorListener(int kind) {
        this.kind = kind;
    }

    public final void onConsentInfoUpdateFailure(Exception error) {
        Log.w("Consent", "Consent update failed: " + error.getMessage());
    }
}
