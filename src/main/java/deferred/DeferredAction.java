package deferred;

import billing.SkuDetailsQuery;

/**
 * Billing connection listener that runs a waiting billing call once the connection is set up.
 */
public final class DeferredAction implements T0.c_2 {
    public final SkuDetailsQuery task;

    public DeferredAction(SkuDetailsQuery task) {
        this.task = task;
    }

    @Override // T0.c_2
    public final void a(T0.e billingResult) {
        if (billingResult.responseCode == 0) {
            this.task.query();
        }
    }

    @Override // T0.c_2
    public final void f() {
    }
}
