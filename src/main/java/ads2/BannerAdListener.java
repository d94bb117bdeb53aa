/*
 * Handles banner load failures by either retrying the same tag or moving along a chain of
 * networks. For error code 2, a failure that keeps holder below 2 posts a BannerRetryTask to the
 * UI thread. Any other code, or a code-2 failure that reaches the limit, stores the code and runs
 * AdLoaderHelper.loadBannerChain with the secondary counter. A failure to post the retry also runs
 * the chain. Impressions and clicks are ignored.
 */
package ads2;

import ads.AdLoaderHelper;

import adsdk.AdEventListener;
import adsdk.AdLoadError;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import banner.BannerRetryTask;

import java.util.List;

import kotlin.jvm.internal.Ref.IntRef;

public final class BannerAdListener extends AdEventListener {
    public final Activity activity;
    public final Context context;
    /**
     * Incremented on each code-2 failure. A retry happens only while the new count stays below 2,
     * for example going from 0 to 1.
     */
    public final IntRef holder;
    public final FrameLayout layout;
    public final boolean local;
    public final List networks;
    public final AdTag probingTag;
    public final int probingType;
    /**
     * Passed through unchanged to loadBannerChain.
     */
    public final IntRef secondaryHolder;

    public BannerAdListener(IntRef retryCounter, Activity activity, boolean z, AdTag adTag, IntRef retryCounter2, List list, FrameLayout frameLayout, int i, Context context) {
        this.holder = retryCounter;
        this.activity = activity;
        this.local = z;
        this.probingTag = adTag;
        this.secondaryHolder = retryCounter2;
        this.networks = list;
        this.layout = frameLayout;
        this.probingType = i;
        this.context = context;
    }

    @Override
    public final void onLoadFailed(AdLoadError error) {
        int code;
        try {
            // A null error makes this access throw, and the failure is then dropped without any
            // action.
            code = error.code;
        } catch (Exception unused) {
            return;
        }
        try {
            // Only code 2 increments the counter, because && skips the increment for other codes.
            if (code == 2 && ++this.holder.element < 2) {
                try {
                    this.activity.runOnUiThread(new BannerRetryTask(this.local, this.probingTag));
                    return;
                } catch (Exception e) {
                    // If posting the retry fails, an ad_exc event with where=50 is logged. The
                    // chain then continues directly on the current thread instead of being posted.
                    Bundle bundle = new Bundle();
                    bundle.putString("where", "50");
                    if (AdState.analytics != null) {
                        AdState.analytics.logEvent("ad_exc", bundle);
                    }
                    Log.i(AdState.tag, "error: " + e);
                    AdLoaderHelper.loadBannerChain(this.secondaryHolder, this.networks, this.layout, this.activity, this.probingType, this.local, this.context);
                    return;
                }
            }
            AdState.lastErrorCode = code;
            Log.i(AdState.tag, "admob banner no fill");
            // The next network in the chain is loaded on the UI thread.
            this.activity.runOnUiThread(() -> AdLoaderHelper.loadBannerChain(this.secondaryHolder, this.networks, this.layout, this.activity, this.probingType, this.local, this.context));
        } catch (Exception unused2) {
        }
    }

    @Override
    public final void onImpression() {
    }

    @Override
    public final void onClicked() {
    }
}
