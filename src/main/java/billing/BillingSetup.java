package billing;

import free.vpn.unblock.proxy.unlimited.justvpn.SubscribeActivity;

/**
 * Prepares billing for the subscribe screen from a worker thread.
 */
public final class BillingSetup {

    // Sets billing up once and asks for the subscription prices again; the price listeners then
    // refresh the screen.
    public static void prepare(SubscribeActivity activity) {
        BillingManager.initialize(activity.getApplicationContext());
        BillingManager.querySubscriptions();
    }
}
