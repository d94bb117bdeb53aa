/*
 * Subscription offer screen: on create it registers four listeners on BillingManager's shared
 * lists, runs SubscribeTask action 3 inline and action 0 on a new thread, and shows any prices
 * already known. On destroy it removes the same four listeners and closes the progress dialog. A
 * price button is filled and enabled only once its details are present, and each buy handler
 * passes the matching details to BillingManager.purchase.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads2.SubscribeTask;
import ads2.SubscribeEventListener;

import billing.BillingManager;

/**
 * Premium offer: the monthly and yearly subscription with their prices; a button starts the
 * purchase. Closes when premium is already active or billing is unavailable.
 */
public final class SubscribeActivity extends AppCompatActivity {
    public static int defaultFlags = 0;
    public FirebaseAnalytics analytics;
    public Dialog progressDialog;
    /**
     * The listeners live in fields so onDestroy can remove exactly the objects onCreate added; the
     * number picks each one's role.
     */
    public final SubscribeEventListener subscriptionListener = new SubscribeEventListener(this, 0);
    public final SubscribeEventListener purchaseListener = new SubscribeEventListener(this, 1);
    public final SubscribeEventListener errorListener = new SubscribeEventListener(this, 2);
    public final SubscribeEventListener pricesListener = new SubscribeEventListener(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_subscribe);
        this.analytics = FirebaseAnalytics.getInstance(this);
        BillingManager.initialize(this);
        BillingManager.subscriptionListeners.add(this.subscriptionListener);
        BillingManager.purchaseListeners.add(this.purchaseListener);
        BillingManager.pendingListeners.add(this.errorListener);
        BillingManager.skuDetailsListeners.add(this.pricesListener);
        new SubscribeTask(this, 3).run();
        new Thread(new SubscribeTask(this, 0)).start();
        // Shows prices BillingManager already holds; a button whose details are still null keeps
        // the state it has in the layout.
        this.updatePriceButtons();
    }

    @Override
    public void onDestroy() {
        // These lists are static on BillingManager, so without removal they would keep holding
        // this destroyed activity.
        BillingManager.subscriptionListeners.remove(this.subscriptionListener);
        BillingManager.purchaseListeners.remove(this.purchaseListener);
        BillingManager.pendingListeners.remove(this.errorListener);
        BillingManager.skuDetailsListeners.remove(this.pricesListener);
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            // The field is cleared before dismissing, so anything that checks it afterwards sees
            // no open dialog.
            this.progressDialog = null;
            dialog.dismiss();
        }
        super.onDestroy();
    }

    // A button shows its price and can be tapped once the details have arrived.
    public final void updatePriceButtons() {
        SkuDetails monthly = BillingManager.monthlySkuDetails;
        if (monthly != null) {
            Button button = (Button) this.findViewById(R.id.monthly_button);
            button.setText("Monthly: " + monthly.getPrice());
            button.setEnabled(true);
        }
        SkuDetails yearly = BillingManager.yearlySkuDetails;
        if (yearly != null) {
            Button button = (Button) this.findViewById(R.id.yearly_button);
            button.setText("Yearly: " + yearly.getPrice());
            button.setEnabled(true);
        }
    }

    public final void finishIfPremium() {
        // A missing key counts as no active subscription, so the screen stays open.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("subscription_active", false)) {
            this.finish();
        }
    }

    public final void buyMonthly(View view) {
        BillingManager.purchase(this, BillingManager.monthlySkuDetails);
    }

    public final void buyYearly(View view) {
        BillingManager.purchase(this, BillingManager.yearlySkuDetails);
    }
}
