// Stand-in (Play Billing is not available here) for the billing result: a response code
// (0 = OK) and a debug message.
package playbilling;

public class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult " + this.responseCode + ": " + this.debugMessage;
    }
}
