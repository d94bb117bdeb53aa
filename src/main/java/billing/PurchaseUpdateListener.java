package billing;

import java.util.List;

import ads2.ApiClient;
import playbilling.PurchasesUpdatedListener;

/**
 * The billing client's listener, merged: as the purchases listener it acknowledges new purchases
 * (a failed purchase flow, other than a cancel, goes to the error listeners); as the connection
 * listener it hands setup and disconnect to ApiClient's callbacks.
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener, T0.c_2 {

    @Override // playbilling.PurchasesUpdatedListener
    public final void onPurchasesUpdated(T0.e billingResult, List purchases) {
        if (billingResult.responseCode != 0 && billingResult.responseCode != 1) {
            BillingManager.notifyBillingError();
        }
        ApiClient.acknowledgePurchases(billingResult, purchases);
    }

    @Override // T0.c_2
    public final void a(T0.e billingResult) {
        new ApiClient().a(billingResult);
    }

    @Override // T0.c_2
    public final void f() {
        new ApiClient().f();
    }
}
