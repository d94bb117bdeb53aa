/*
 * Runnable whose kind picks one of two jobs, with its three untyped slots filled by the matching
 * constructor. Kind 3 replaces a layout's contents with a text view showing a native ad's
 * headline; kind 5 posts a location vote to the API and hands the outcome to
 * VoteLocationActivity.onVoteResult on the UI thread. Any other kind does nothing.
 */
package tasks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.Pb;

import ads2.ApiClient;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.VoteLocationActivity;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

/**
 * Kind 3 shows a native ad in a layout. Kind 5 sends the location vote to the API on a worker
 * thread, stores "location_voted" only when the API took it, then reports back on the UI thread.
 */
public final class AdOrVoteTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * For kind 5: first is the country code, second the activity, third the result box the UI
     * callback reads.
     */
    public AdOrVoteTask(String countryCode, VoteLocationActivity activity, Ref.BooleanRef result, int kind) {
        this.kind = kind;
        this.first = countryCode;
        this.second = activity;
        this.third = result;
    }

    /**
     * For kind 3: first is the layout, second the activity used as the new view's context, third
     * the ad.
     */
    public AdOrVoteTask(LinearLayout layout, MainActivity activity, Pb nativeAd, int kind) {
        this.kind = kind;
        this.first = layout;
        this.second = activity;
        this.third = nativeAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The casts below hold only when kind matches the constructor used; a mismatch throws
        // ClassCastException.
        switch (this.kind) {
            case 3: {
                // Kind 3 shows a native ad in the disconnect dialog's layout, in place of what it held.
                LinearLayout layout = (LinearLayout) this.first;
                MainActivity activity = (MainActivity) this.second;
                Pb nativeAd = (Pb) this.third;
                TextView headline = new TextView(activity);
                headline.setText(nativeAd.getHeadline());
                layout.removeAllViews();
                layout.addView(headline);
                return;
            }
            case 5: {
                String countryCode = (String) this.first;
                VoteLocationActivity activity = (VoteLocationActivity) this.second;
                Ref.BooleanRef result = (Ref.BooleanRef) this.third;
                try {
                    JSONObject params = new JSONObject();
                    params.put("country", countryCode);
                    // A null response counts as failure: nothing is stored and result keeps the
                    // value it came with.
                    if (ApiClient.callApi(activity, "openvpn", "votelocation", params, 0) != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor.putString("location_voted", countryCode);
                        // commit writes synchronously, which blocks only this worker thread, and
                        // the vote is saved before the UI hears of it.
                        editor.commit();
                        result.element = true;
                    }
                } catch (Exception e) {
                    Log.e("VoteLocationActivity", String.valueOf(e));
                }
                // Reached after success, a null response or a caught exception alike, so the
                // screen always gets a result.
                activity.runOnUiThread(() -> VoteLocationActivity.onVoteResult(activity, result));
                return;
            }
        }
    }
}
