// Stand-in (Play Billing is not available here) for the telemetry entry of a failed client call:
// the failure, the event type and the source.
package com.google.android.gms.internal.play_billing;

public final class H1_2 {
    public L1 failure;
    public int eventType;
    public U1_2 source;

    public static G1 r() {
        return new G1(new H1_2());
    }

    public static void p(H1_2 entry, U1_2 source) {
        entry.source = source;
    }

    @Override
    public String toString() {
        return "event " + this.eventType + " failed, " + this.failure + " (" + this.source + ")";
    }
}
