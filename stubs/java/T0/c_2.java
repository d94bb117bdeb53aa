// Stand-in (Play Billing is not available here) for the billing connection listener
// (BillingClientStateListener), under the name the app uses: a = setup finished, f = disconnected.
package T0;

public interface c_2 {
    void a(e billingResult);

    void f();
}
