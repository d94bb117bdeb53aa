// Stand-in (Play Billing is not available here) for the billing result the app's listeners
// receive (BillingResult), under the name the app uses. Same thing as playbilling.BillingResult.
package T0;

public class e extends playbilling.BillingResult {
    public e(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }
}
