package billing;

import java.util.List;

import com.android.billingclient.api.Purchase;

import playbilling.BillingResult;
import playbilling.PurchasesResponseListener;

/**
 * Merged callback. Kind 0 receives the owned subscriptions: new ones are acknowledged (and
 * reported), then the subscription state is set from whether any is purchased. A failed query
 * changes nothing.
 */
public final class ConsentErrorCallback implements PurchasesResponseListener {
    public final int kind;

    public ConsentErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override // playbilling.PurchasesResponseListener
    public final void onQueryPurchasesResponse(T0.e billingResult, List purchases) {
        report(billingResult, purchases);
    }

    public static void report(BillingResult billingResult, List purchases) {
        if (billingResult.responseCode != 0) {
            return;
        }
        boolean active = false;
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (!purchase.c.optBoolean("acknowledged", true)) {
                BillingManager.acknowledge(purchase);
            }
            // Play's purchase JSON: purchaseState 0 is purchased.
            if (purchase.c.optInt("purchaseState", 0) == 0) {
                active = true;
            }
        }
        BillingManager.INSTANCE.setSubscriptionActive(active);
    }
}
