/*
 * Drives the subscription screen under Robolectric with the billing library's test state. When
 * subscriptions are available, the monthly and yearly buttons show their prices once loaded. A
 * monthly purchase then ends in the billing error dialog, with no active subscription stored and
 * the screen left open. When subscriptions are reported unavailable, the screen shows a toast and
 * finishes, and BillingManager records that subscriptions are not supported.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.Button;

import billing.BillingManager;
import billing.BillingManagerTest;
import playbilling.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    /**
     * Resetting both before and after each test keeps static billing flags, such as the
     * subscriptionsAvailable switch set below, from carrying over into the next test or another
     * test class.
     */
    @Before
    @After
    public void resetBilling() {
        BillingManagerTest.resetBilling();
    }

    @Test
    public void showsPricesAndPurchaseEndsUnpaidWithBillingError() throws Exception {
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        Button monthly = screen.findViewById(R.id.monthly_button);
        Button yearly = screen.findViewById(R.id.yearly_button);
        // The test treats the yearly button becoming enabled as the sign that prices have arrived
        // before it reads either label.
        BillingManagerTest.waitFor(() -> yearly.isEnabled());
        assertEquals("Monthly: HK$38.00", monthly.getText().toString());
        assertEquals("Yearly: HK$238.00", yearly.getText().toString());

        monthly.performClick();
        // The click's follow-up work is posted to the main looper, so the looper is idled before
        // the latest dialog is looked up.
        shadowOf(screen.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Billing error!", shadowOf(error).getTitle().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("subscription_active", false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closesWhereBillingIsUnavailable() throws Exception {
        // This static flag must be set before the activity is built, because setup() runs the
        // billing check that reads it.
        BillingClient.subscriptionsAvailable = false;
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        BillingManagerTest.waitFor(screen::isFinishing);
        assertEquals("Premium / Play Billing is unavailable :(", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.subscriptionSupported);
    }
}
