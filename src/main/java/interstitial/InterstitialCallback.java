package interstitial;

import ads.AdLoaderHelper;

import ads2.InterstitialCache;

import android.app.Activity;

import listeners.AdReadyListener;

/**
 * Set by the live interstitial load chain (kind 1): the ad is shown as soon as it has loaded.
 */
public final class InterstitialCallback implements AdReadyListener {
    public final Activity activity;
    public final InterstitialCache cache;
    public final int kind;
    public final String spot;

    public InterstitialCallback(String spot, InterstitialCache cache, Activity activity, int kind) {
        this.spot = spot;
        this.cache = cache;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onReady() {
        AdLoaderHelper.showInterstitialNow(this.spot, this.cache, this.activity);
    }
}
