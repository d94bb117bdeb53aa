// Stand-in (Play Billing is not available here) for the client's telemetry helpers: builds the
// log entry for a client event.
package playbilling;

import com.google.android.gms.internal.play_billing.J1;
import com.google.android.gms.internal.play_billing.U1_2;
import com.google.android.gms.internal.play_billing.Z0;

public final class BillingLoggerUtils {
    public static final int SOURCE_CODE = 2;

    public static J1 createLogPayload(int eventType) {
        Z0 entry = J1.q();
        J1.p((J1) entry.A, eventType);
        Z0 source = U1_2.o();
        U1_2.n((U1_2) source.A, SOURCE_CODE);
        J1.n((J1) entry.A, (U1_2) source.b());
        return (J1) entry.b();
    }
}
