/*
 * Holds at most one loaded interstitial with its expiry time, a loading flag and a failure count.
 * load starts a request only when none is running and no ad is cached. InterstitialLoadCallback
 * sets ad, expiresAt and failures when the request ends. expireIfStale drops an ad whose deadline
 * has passed and resets the deadline.
 */
package ads2;

import ads.AdLoaderHelper;

import adsdk.AdLoadRequest;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.na;

import interstitial.InterstitialAdHandle;

import listeners.AdReadyListener;

public final class InterstitialCache {
    public na ad;
    /**
     * Long.MAX_VALUE means no deadline is set.
     */
    public long expiresAt = Long.MAX_VALUE;
    public int failures;
    public AdReadyListener listener;
    public boolean loading;

    public InterstitialCache() {
    }

    public final void expireIfStale() {
        if (System.currentTimeMillis() > this.expiresAt) {
            this.ad = null;
            this.expiresAt = Long.MAX_VALUE;
        }
    }

    public final void load(Context context, Activity activity, AdTag adTag, String str) {
        // The callback clears loading on both success and failure, which allows the next request.
        if (!this.loading && this.ad == null) {
            this.loading = true;
            AdLoadRequest createAdRequest = AdLoaderHelper.createAdRequest();
            String str2 = adTag.placementId;
            // Connect and disconnect types ignore the tag's placement id and take the fixed id
            // from AdState at adIndex. Other types use the tag's id.
            if (str.equals("connect_interstitial")) {
                str2 = (String) AdState.connectIds.get(AdState.adIndex);
            } else if (str.equals("disconnect_interstitial")) {
                str2 = (String) AdState.disconnectIds.get(AdState.adIndex);
            }
            InterstitialAdHandle.load(context, str2, createAdRequest, new InterstitialLoadCallback(activity, context, str, this, adTag));
        }
    }
}
