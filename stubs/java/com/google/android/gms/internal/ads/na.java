// Stand-in for the Google Mobile Ads SDK's interstitial ad (InterstitialAd implementation), which
// is not served here. Ads stay off: no load ever returns one; showing it only tells its callback.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import interstitial.InterstitialAdHandle;

import remote.CallbackWrapper;
import remote.RemoteAdService;

public final class na extends InterstitialAdHandle {
    public final RemoteAdService c = new RemoteAdService();

    public void b(Activity activity) {
        CallbackWrapper wrapper = this.c.callback;
        if (wrapper != null) {
            wrapper.callback.onShown();
        }
    }
}
