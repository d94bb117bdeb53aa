// Stand-in (Play Billing is not available here) for the client's fixed results, written from the
// app's calls. Codes as Play Billing defines them.
package playbilling;

import T0.e;

public final class BillingResults {
    public static final e OK = new e(0, "");
    public static final e SERVICE_TIMEOUT = new e(-3, "Timeout communicating with service.");
    public static final e SERVICE_DISCONNECTED = new e(-1, "Service connection is disconnected.");
    public static final e DEVELOPER_ERROR = new e(5, "Invalid product type.");
    public static final e SUBS_SUPPORTED = OK;
    public static final e SUBS_UNSUPPORTED = new e(-2, "Client does not support subscriptions.");
    public static final e BILLING_UNAVAILABLE = new e(3, "Play Billing stand-in: payments are not possible here.");
}
