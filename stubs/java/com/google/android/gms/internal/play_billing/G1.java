// Stand-in (Play Billing is not available here) for the builder of the failed-call telemetry
// entry (H1_2).
package com.google.android.gms.internal.play_billing;

public final class G1 extends Z0 {
    public G1(H1_2 entry) {
        super(entry);
    }

    public final void e(K1_2 failure) {
        ((H1_2) this.A).failure = (L1) failure.A;
    }

    public final void f(int eventType) {
        ((H1_2) this.A).eventType = eventType;
    }
}
