package reporting;

import ads2.ApiClient;
import billing.BillingManager;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

/**
 * Kind 9 reports a new purchase to the API on a worker thread; the box records
 * whether the API took it.
 */
public final class PurchaseReporter implements Runnable {
    public final JSONObject data;
    public final int kind;
    public final Ref.BooleanRef result;

    public PurchaseReporter(JSONObject data, int kind, Ref.BooleanRef result) {
        this.data = data;
        this.kind = kind;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.result.element = ApiClient.callApi(BillingManager.appContext, "payments", "reportpurchase", this.data, 0) != null;
    }
}
