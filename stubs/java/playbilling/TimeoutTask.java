// Stand-in (Play Billing is not available here) for the client's timeout of an owned-purchases
// query: the listener gets SERVICE_TIMEOUT and no purchases.
package playbilling;

import java.util.Collections;

public final class TimeoutTask implements Runnable {
    public final BillingClient client;
    public final PurchasesResponseListener listener;
    public final int kind;

    public TimeoutTask(BillingClient client, PurchasesResponseListener listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.client.logError(24, 9, BillingResults.SERVICE_TIMEOUT);
        this.listener.onQueryPurchasesResponse(BillingResults.SERVICE_TIMEOUT, Collections.emptyList());
    }
}
