// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which is not served here.
// Ads stay off: every load ends at once in "no fill" (code 3) on the load listener.
package interstitial;

import adsdk.AdLoadError;
import adsdk.AdLoadRequest;

import android.content.Context;

public abstract class InterstitialAdHandle {
    public static void load(Context context, String adUnitId, AdLoadRequest request, InterstitialLoadListener listener) {
        listener.onLoadFailed(new AdLoadError(AdLoadError.NO_FILL));
    }
}
