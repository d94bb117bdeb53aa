/*
 * Starts an asynchronous subscription-details query on the shared billing client, with itself as
 * the listener, and hands the billing result and details list to ApiClient.onSkuDetails when they
 * arrive.
 */
package billing;

import java.util.List;

import ads2.ApiClient;
import playbilling.SkuDetailsResponseListener;
import query.QueryParams;

/**
 * Kind 4 asks the billing client for the subscription details; the answer goes to
 * ApiClient.onSkuDetails.
 */
public final class SkuDetailsQuery implements SkuDetailsResponseListener {
    public final int kind;
    public final Object params;

    public SkuDetailsQuery(int kind, Object params) {
        this.kind = kind;
        this.params = params;
    }

    public final void query() {
        // params must hold a QueryParams, or the cast throws ClassCastException.
        BillingManager.getBillingClient().querySkuDetailsAsync((QueryParams) this.params, this);
    }

    @Override // playbilling.SkuDetailsResponseListener
    public final void onSkuDetailsResponse(T0.e billingResult, List skuDetailsList) {
        ApiClient.onSkuDetails(billingResult, skuDetailsList);
    }
}
