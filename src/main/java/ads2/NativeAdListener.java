/*
 * Native ad listener. A load failure stores its code in AdState and calls AdState.nativeCallback
 * when one is set. Each impression logs a native_imp event when analytics exists.
 */
package ads2;

import adsdk.AdEventListener;
import adsdk.AdLoadError;

import android.util.Log;

import tracking.Analytics;

public final class NativeAdListener extends AdEventListener {
    public NativeAdListener() {
    }

    @Override
    public final void onLoadFailed(AdLoadError error) {
        try {
            AdState.lastErrorCode = error.code;
            if (AdState.nativeCallback != null) {
                // Exceptions from the callback, or from a null error, are swallowed.
                AdState.nativeCallback.invoke();
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onImpression() {
        Log.e("SWAG", "logged native imp");
        if (AdState.analytics != null) {
            Analytics.logEvent(AdState.analytics, "native_imp");
        }
    }

    @Override
    public final void onClicked() {
    }
}
