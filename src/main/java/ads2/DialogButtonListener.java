/*
 * Click listener shared by several dialogs, with kind choosing the action and payload holding the
 * object that action needs. Kind 0 takes an optional FirebaseAnalytics, 1 takes a MainActivity, 2
 * takes a CallbackHolder whose listener is a Function0, and any other value takes a
 * VoteLocationActivity. A payload of the wrong type fails with ClassCastException on click.
 */
package ads2;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.SubscribeActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.VoteLocationActivity;

import kotlin.jvm.functions.Function0;

import main.DeferredAction;

import tracking.Analytics;

import util.CallbackHolder;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogButtonListener(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // A null payload skips the analytics event, but the dialog is still dismissed.
                if (this.payload != null) {
                    Analytics.logEvent((FirebaseAnalytics) this.payload, "rate_dialog_later");
                }
                dialogInterface.dismiss();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.payload;
                // Dismisses only when a dialog was passed, then logs and opens SubscribeActivity
                // regardless.
                if (dialogInterface != null) {
                    DeferredAction deferredAction = MainActivity.notificationHolder;
                    dialogInterface.dismiss();
                }
                if (mainActivity.analytics != null) {
                    Analytics.logEvent(mainActivity.analytics, "subscribe_open_dialog");
                }
                mainActivity.startActivity(new Intent(mainActivity, SubscribeActivity.class));
                return;
            case 2:
                CallbackHolder callbackHolder = (CallbackHolder) this.payload;
                DeferredAction deferredAction2 = MainActivity.notificationHolder;
                ((Function0) callbackHolder.listener).invoke();
                return;
            default:
                // Default case: logs the decline event when the activity has analytics, then
                // dismisses.
                if (((VoteLocationActivity) this.payload).analytics != null) {
                    Analytics.logEvent(((VoteLocationActivity) this.payload).analytics, "vote_loc_no_thanks");
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
