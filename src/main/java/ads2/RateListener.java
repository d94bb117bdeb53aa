/*
 * Handles the click on the vote screen's rate prompt: it logs an analytics event when the activity
 * has analytics, dismisses the dialog, commits rate_state 1 to the given preferences, and opens
 * the app's store page. The market: link is tried first; when no activity handles it, the Play
 * Store web page for the same package is opened.
 */
package ads2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import free.vpn.unblock.proxy.unlimited.justvpn.VoteLocationActivity;

import tracking.Analytics;

/**
 * "Yes" on the vote screen's rate prompt (kind 2): marks the app rated, so the prompt stays away,
 * and opens its Play Store page.
 */
public final class RateListener implements DialogInterface.OnClickListener {
    public final VoteLocationActivity activity;
    public final int kind;
    public final SharedPreferences prefs;

    public RateListener(VoteLocationActivity activity, int kind, SharedPreferences prefs) {
        this.activity = activity;
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.analytics != null) {
            Analytics.logEvent(this.activity.analytics, "vote_loc_rate");
        }
        dialogInterface.dismiss();
        // The flag is committed before any store page is opened, so it stays set even when neither
        // intent finds an activity.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("rate_state", 1);
        editor.commit();
        String packageName = "free.vpn.unblock.proxy.unlimited.justvpn";
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
