// Stand-in (Play Billing is not available here) for the client's owned-purchases query: it reads
// the stand-in's owned subscriptions (none unless a test added one) and hands them to the listener
// on the client's handler thread.
package tasks;

import java.util.List;
import java.util.concurrent.Callable;

import playbilling.BillingClient;
import playbilling.BillingResults;
import playbilling.PurchasesResponseListener;

public final class QueryTask implements Callable {
    public final BillingClient client;
    public final PurchasesResponseListener listener;

    public QueryTask(BillingClient client, PurchasesResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        List purchases = this.client.queryPurchases("subs");
        this.client.handler.post(() -> this.listener.onQueryPurchasesResponse(BillingResults.OK, purchases));
        return null;
    }
}
