// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback, which is not served here
// (ads stay off).
package interstitial;

import adsdk.AdLoadError;

public abstract class InterstitialLoadListener {
    public abstract void onLoadFailed(AdLoadError error);

    public abstract void onLoaded(Object ad);
}
