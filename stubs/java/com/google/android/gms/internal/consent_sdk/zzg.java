/* Stand-in for an internal part of Google's consent SDK (not served here), written from the app's inlined
 * calls, all of which sit behind constant-false conditions (consent is switched off). This stand-in
 * never has a consent form to show. */
package com.google.android.gms.internal.consent_sdk;

/* A consent error: code and message; a() gives the error to hand to a listener. */
public final class zzg extends Exception {
    public final int code;

    public zzg(String message, int code) {
        super(message);
        this.code = code;
    }

    public zzg a() {
        return this;
    }
}
