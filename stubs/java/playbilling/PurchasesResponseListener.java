// Stand-in (Play Billing is not available here) for the listener of an owned-purchases query.
package playbilling;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(T0.e billingResult, List purchases);
}
