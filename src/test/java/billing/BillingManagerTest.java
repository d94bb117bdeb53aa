/*
 * Checks the billing manager against a billing client whose test purchases and subscription
 * support the tests set, starting the API stub where a test needs the server. The manager keeps
 * its state in statics, so resetBilling restores each one and clears the client's test purchases
 * before and after every test. waitFor polls a condition by sleeping and draining the main looper.
 * The tests cover setup from the main screen, the refresh limit, how the support flag is stored
 * and announced, and which purchases reach the server.
 */
package billing;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import apiserver.ApiServer;
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import host.Host;
import kotlin.jvm.functions.Function0;
import playbilling.BillingClient;
import playbilling.BillingResults;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** BillingManager keeps its state in statics for the process: each test starts billing afresh. */
    @Before
    @After
    public void reset() {
        resetBilling();
    }

    /**
     * Public and static so other test classes can reset billing too; subscription support goes
     * back to true on both the manager and the client.
     */
    public static void resetBilling() {
        BillingManager.setupStarted = false;
        BillingManager.prefsLoaded = false;
        BillingManager.subscriptionSupported = true;
        BillingManager.lastQueryTimeMillis = 0;
        BillingManager.monthlySkuDetails = null;
        BillingManager.yearlySkuDetails = null;
        BillingManager.subscriptionListeners.clear();
        BillingManager.purchaseListeners.clear();
        BillingManager.pendingListeners.clear();
        BillingManager.skuDetailsListeners.clear();
        BillingClient.subscriptionsAvailable = true;
        BillingClient.clearTestPurchases();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep plus 50 ms of main-looper time; the final assert fails
        // the test when the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void mainScreenResumeSetsBillingUp() throws Exception {
        ApiServer server = Host.start();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Setting up the main screen starts billing, which loads both subscription details and
            // stamps the query time.
            waitFor(() -> BillingManager.monthlySkuDetails != null && BillingManager.yearlySkuDetails != null);
            long refreshed = BillingManager.lastQueryTimeMillis;
            assertTrue(refreshed > 0);
            assertTrue(BillingManager.getBillingClient().isReady());
            assertTrue(BillingManager.subscriptionSupported);
            // No purchases exist, so no active subscription is stored.
            assertFalse(prefs.getBoolean("subscription_active", false));
            main.pause().resume();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            // A pause and resume right after a query leaves the query time unchanged, so no new
            // query ran.
            assertEquals(refreshed, BillingManager.lastQueryTimeMillis);
        } finally {
            server.stop();
        }
    }

    @Test
    public void purchasesRefreshAtMostEveryThirtyMinutes() throws Exception {
        BillingManager.registerInteraction(app);
        long refreshed = BillingManager.lastQueryTimeMillis;
        assertTrue(refreshed > 0);
        // 29 minutes since the last query is too soon, so the time is left as set.
        BillingManager.lastQueryTimeMillis = refreshed - 29 * 60000;
        BillingManager.registerInteraction(app);
        assertEquals(refreshed - 29 * 60000, BillingManager.lastQueryTimeMillis);
        // At 31 minutes a new query runs and restamps the time with now, so the refresh window
        // lies between these two.
        BillingManager.lastQueryTimeMillis = refreshed - 31 * 60000;
        BillingManager.registerInteraction(app);
        assertTrue(BillingManager.lastQueryTimeMillis >= refreshed);
    }

    @Test
    public void supportFlagIsStoredAndAnnouncedOnlyWhenItChanges() throws Exception {
        playbilling.BillingResult unavailable = new playbilling.BillingResult(3, "Billing unavailable");
        BillingManager.initialize(app);
        // Not connected yet: the support check gives SERVICE_DISCONNECTED, which changes nothing.
        BillingManager.INSTANCE.onSetupFinished(unavailable);
        // Nothing is stored for that first result.
        assertFalse(prefs.contains("subscription_supported"));
        // Waits until initialize has stored the active flag.
        waitFor(() -> prefs.contains("subscription_active"));
        AtomicInteger told = new AtomicInteger();
        BillingManager.subscriptionListeners.add((Function0) () -> told.incrementAndGet());
        BillingManager.getBillingClient().supportsSubscriptions = false;
        // A developer error leaves support true even though the client now lacks it.
        BillingManager.INSTANCE.onSetupFinished(BillingResults.DEVELOPER_ERROR);
        assertTrue(BillingManager.subscriptionSupported);
        // Two unavailable results in a row: support turns false and is stored, yet the listener
        // hears of it only once.
        BillingManager.INSTANCE.onSetupFinished(unavailable);
        BillingManager.INSTANCE.onSetupFinished(unavailable);
        assertFalse(BillingManager.subscriptionSupported);
        assertFalse(prefs.getBoolean("subscription_supported", true));
        assertEquals(1, told.get());
    }

    @Test
    public void onlyUnacknowledgedPurchaseIsReportedAndUserStaysUnpaid() throws Exception {
        ApiServer server = Host.start();
        try {
            // One purchase already acknowledged and one not, told apart by the acknowledged field.
            BillingClient.addTestPurchase("{\"productId\":\"justvpn_sub_12month_hkd\",\"purchaseToken\":\"old\",\"purchaseTime\":1,\"purchaseState\":0,\"acknowledged\":true}");
            BillingClient.addTestPurchase("{\"productId\":\"justvpn_sub_1month_hkd\",\"purchaseToken\":\"new\",\"purchaseTime\":2,\"purchaseState\":0,\"acknowledged\":false}");
            BillingManager.initialize(app);
            waitFor(() -> !server.purchases.isEmpty());
            // The extra wait gives a second report time to arrive before the count is checked.
            Thread.sleep(300);
            assertEquals(1, server.purchases.size());
            assertEquals("new", server.purchases.get(0).getString("purchaseToken"));
            assertEquals("justvpn_sub_1month_hkd", server.purchases.get(0).getString("subscriptionId"));
            // eventTimeMillis carries the purchase's purchaseTime, 2 here, and subscriptionId
            // carries its productId.
            assertEquals(2, server.purchases.get(0).getLong("eventTimeMillis"));
            // A further refresh does not report the purchase again, and the user is still not
            // marked subscribed.
            BillingManager.refreshPurchases();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            Thread.sleep(300);
            assertEquals(1, server.purchases.size());
            assertFalse(prefs.getBoolean("subscription_active", false));
        } finally {
            server.stop();
        }
    }
}
