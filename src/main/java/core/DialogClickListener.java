/*
 * Handles a tap on one of two dialog buttons, chosen by kind: kind 0 logs the event if an
 * analytics instance was given, stores rate_state -1 and dismisses the dialog; any other kind
 * clears the shared flag and then runs the callback.
 */
package core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import tracking.Analytics;

/**
 * Kind 0: the rate dialog's "No, thanks" (never ask again). Kind 1: the disconnect dialog's
 * "Disconnect!" (marks the choice made, then runs the disconnect callback).
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * first is the analytics instance (may be null) for kind 0 and the callback otherwise; second
     * is the preferences editor for kind 0 and the flag box otherwise.
     */
    public DialogClickListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.kind == 0) {
            if (this.first != null) {
                Analytics.logEvent((FirebaseAnalytics) this.first, "rate_dialog_never");
            }
            SharedPreferences.Editor editor = (SharedPreferences.Editor) this.second;
            editor.putInt("rate_state", -1);
            editor.apply();
            dialogInterface.dismiss();
            return;
        }
        ((Ref.BooleanRef) this.second).element = false;
        ((Function0) this.first).invoke();
    }
}
