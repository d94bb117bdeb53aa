// Stand-in (Play Billing is not available here) for the client builder, written from the app's
// calls: it holds the purchases listener and the pending-purchases setting.
package playbilling;

import android.content.Context;

import pending.PendingPurchaseConfig;

public final class BillingClientBuilder {
    public final Context context;
    public PendingPurchaseConfig pendingPurchaseConfig;
    public PurchasesUpdatedListener purchaseListener;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    // The stand-in has no proxy client setting; the plain client is used.
    public boolean useProxyClient() {
        return false;
    }
}
