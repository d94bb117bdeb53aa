// Stand-in (Play Billing is not available here) for the pending-purchases setting given to the
// client builder. The stand-in never has pending purchases; the value is only kept.
package pending;

public final class PendingPurchaseConfig {
    public final int flags;

    public PendingPurchaseConfig(int flags) {
        this.flags = flags;
    }
}
