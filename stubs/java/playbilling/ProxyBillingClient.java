// Stand-in (Play Billing is not available here) for the proxy variant of the client; it behaves
// as the plain stand-in client.
package playbilling;

import android.content.Context;

import pending.PendingPurchaseConfig;

public final class ProxyBillingClient extends BillingClient {
    public ProxyBillingClient(PendingPurchaseConfig config, Context context, PurchasesUpdatedListener listener) {
        super(config, context, listener);
    }

    public ProxyBillingClient(PendingPurchaseConfig config, Context context) {
        super(config, context);
    }
}
