package core;

import android.content.DialogInterface;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import kotlin.jvm.internal.Ref;

import tracking.Analytics;

/**
 * Dismiss listener of the disconnect dialog: lets the dialog open again, and logs a cancel when
 * the dialog closed without "Disconnect!" (the flag is still true).
 */
public final class ResultDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final Ref.BooleanRef cancelled;

    public ResultDismissListener(MainActivity activity, Ref.BooleanRef cancelled) {
        this.activity = activity;
        this.cancelled = cancelled;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.disconnectDialogShown = false;
        if (this.cancelled.element && this.activity.analytics != null) {
            Analytics.logEvent(this.activity.analytics, "disconnect_dialog_cancel");
        }
    }
}
