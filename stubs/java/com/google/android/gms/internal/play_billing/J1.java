// Stand-in (Play Billing is not available here) for the telemetry entry of a successful client
// call: the event type and the source.
package com.google.android.gms.internal.play_billing;

public final class J1 {
    public int eventType;
    public U1_2 source;

    public static Z0 q() {
        return new Z0(new J1());
    }

    public static void p(J1 entry, int eventType) {
        entry.eventType = eventType;
    }

    public static void n(J1 entry, U1_2 source) {
        entry.source = source;
    }

    @Override
    public String toString() {
        return "event " + this.eventType + " (" + this.source + ")";
    }
}
