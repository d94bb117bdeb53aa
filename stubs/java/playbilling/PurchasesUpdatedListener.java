// Stand-in (Play Billing is not available here) for the listener that receives the outcome of a
// purchase flow.
package playbilling;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(T0.e billingResult, List purchases);
}
