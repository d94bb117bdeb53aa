// Stand-in (Play Billing is not available here) for the builder of the failed-call telemetry
// entry (L1).
package com.google.android.gms.internal.play_billing;

public final class K1_2 extends Z0 {
    public K1_2(L1 entry) {
        super(entry);
    }

    public final void e(int responseCode) {
        ((L1) this.A).responseCode = responseCode;
    }

    public final void f(int operation) {
        ((L1) this.A).operation = operation;
    }
}
