// Stand-in (Play Billing is not available here) for the telemetry entry describing a failed
// client call: response code, debug message and operation.
package com.google.android.gms.internal.play_billing;

public final class L1 {
    public int responseCode;
    public String debugMessage;
    public int operation;

    public static K1_2 r() {
        return new K1_2(new L1());
    }

    public static void o(L1 entry, String debugMessage) {
        entry.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "code " + this.responseCode + " op " + this.operation + ": " + this.debugMessage;
    }
}
