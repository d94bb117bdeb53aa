// Stand-in (Play Billing is not available here) for the telemetry entry naming the client's
// source (platform code).
package com.google.android.gms.internal.play_billing;

public final class U1_2 {
    public int source;

    public static Z0 o() {
        return new Z0(new U1_2());
    }

    public static void n(U1_2 entry, int source) {
        entry.source = source;
    }

    @Override
    public String toString() {
        return "source=" + this.source;
    }
}
