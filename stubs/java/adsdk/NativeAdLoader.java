// Stand-in for the Google Mobile Ads SDK's AdLoader (native ads), which is not served here.
// Ads stay off: every load ends at once in "no fill" (code 3) on the ad listener.
package adsdk;

import android.content.Context;
import android.os.RemoteException;

public final class NativeAdLoader {
    public final Context context;
    public final String adUnitId;
    public final AdEventListener listener;
    public final Delegate delegate = new Delegate();

    public NativeAdLoader(Context context, String adUnitId, AdEventListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdLoadRequest request) {
        this.listener.onLoadFailed(new AdLoadError(AdLoadError.NO_FILL));
    }

    // Stands for the loader's remote side, which answers whether a load is running.
    public static final class Delegate {
        public boolean isLoading() throws RemoteException {
            // Each load ends as soon as it starts, so none is ever running.
            return false;
        }
    }
}
