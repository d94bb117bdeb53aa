package ads2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import billing.BillingManager;
import billing.BillingSetup;

import free.vpn.unblock.proxy.unlimited.justvpn.SubscribeActivity;

/**
 * Action 0 waits 100 ms first, 1 refreshes prices, 2 shows the progress dialog, 3 closes when
 * premium or billing is missing, any other value shows a billing error. Each action swallows its
 * own errors.
 */
public final class SubscribeTask implements Runnable {
    public final int action;
    public final SubscribeActivity activity;

    public SubscribeTask(SubscribeActivity subscribeActivity, int position) {
        this.action = position;
        this.activity = subscribeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int selectedAction = this.action;
        SubscribeActivity subscribeActivity = this.activity;
        switch (selectedAction) {
            case 0:
                try {
                    // Blocks the calling thread for 100 ms.
                    Thread.sleep(100);
                    BillingSetup.prepare(subscribeActivity);
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    subscribeActivity.updatePriceButtons();
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    // The user cannot cancel this dialog; it is kept in progressDialog so the
                    // error path can dismiss it.
                    subscribeActivity.progressDialog = ProgressDialog.show(subscribeActivity, "Processing...", "Processing Payment, please wait...", true, false);
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    subscribeActivity.finishIfPremium();
                    if (!BillingManager.subscriptionSupported) {
                        try {
                            Toast.makeText(subscribeActivity.getApplicationContext(), "Premium / Play Billing is unavailable :(", 0).show();
                        } catch (Exception e) {
                        }
                        // Finishes whether or not the toast could be shown.
                        subscribeActivity.finish();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                try {
                    Dialog dialog = subscribeActivity.progressDialog;
                    if (dialog != null) {
                        // Cleared before dismissing, so a second error run does not dismiss the
                        // same dialog again.
                        subscribeActivity.progressDialog = null;
                        dialog.dismiss();
                    }
                    new AlertDialog.Builder(subscribeActivity).setTitle("Billing error!").setMessage("Sorry, an error occured while processing payment. Please try again later, or contact us!").setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                } catch (Exception e) {
                }
                break;
        }
    }
}
