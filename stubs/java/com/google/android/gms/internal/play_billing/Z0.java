// Stand-in (Play Billing is not available here) for the builder of the client's telemetry
// entries: A is the entry being filled, b() hands it out.
package com.google.android.gms.internal.play_billing;

public class Z0 {
    public Object A;

    public Z0(Object entry) {
        this.A = entry;
    }

    // The real builder copies the entry before a change; the stand-in edits it in place.
    public final void d() {
    }

    public final Object b() {
        return this.A;
    }
}
