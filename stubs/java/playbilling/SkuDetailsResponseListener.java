// Stand-in (Play Billing is not available here) for the listener of a product details query.
package playbilling;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(T0.e billingResult, List skuDetailsList);
}
