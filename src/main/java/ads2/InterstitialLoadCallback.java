/*
 * Completes one InterstitialCache load. On failure it clears the loading flag and records the
 * error code. For code 2 it retries through LoadInterstitialTask on the UI thread while the
 * cache's failure count stays under 2. On success it attaches an InterstitialShownCallback to the
 * remote ad service, stores the ad with an expiry time and notifies the cache's listener.
 */
package ads2;

import adsdk.AdLoadError;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.na;

import interstitial.InterstitialAdHandle;
import interstitial.InterstitialLoadListener;

import listeners.AdReadyListener;

import adutil.AdLog;

import remote.CallbackWrapper;
import remote.RemoteAdService;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialLoadCallback extends InterstitialLoadListener {
    public final Activity activity;
    public final Context context;
    public final InterstitialCache holder;
    public final AdTag tag;
    public final String type;

    public InterstitialLoadCallback(Activity activity, Context context, String str, InterstitialCache interstitialCache, AdTag adTag) {
        this.holder = interstitialCache;
        this.activity = activity;
        this.context = context;
        this.tag = adTag;
        this.type = str;
    }

    @Override
    public final void onLoadFailed(AdLoadError error) {
        InterstitialCache interstitialCache = this.holder;
        interstitialCache.loading = false;
        try {
            AdState.lastErrorCode = error.code;
            if (AdState.lastErrorCode == 2) {
                interstitialCache.failures++;
                // Example: the first code-2 failure raises failures from 0 to 1 and retries; the
                // next one raises it to 2 and stops. A null activity gives no retry at all.
                if (interstitialCache.failures < 2 && this.activity != null) {
                    this.activity.runOnUiThread(new LoadInterstitialTask(this.activity, this.context, this.type, interstitialCache, this.tag));
                }
            }
        } catch (Exception e) {
            Log.i(AdState.tag, "admob interstitial error: " + e.getMessage());
        }
    }

    @Override
    public final void onLoaded(Object obj) {
        InterstitialAdHandle interstitialAd = (InterstitialAdHandle) obj;
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        InterstitialCache interstitialCache = this.holder;
        interstitialCache.loading = false;
        na naVar = (na) interstitialAd;
        try {
            RemoteAdService remoteAd = naVar.c;
            if (remoteAd != null) {
                remoteAd.setFullScreenCallback(new CallbackWrapper(new InterstitialShownCallback()));
            }
        } catch (RemoteException e) {
            // A remote failure is only logged; the ad is still cached and the listener is still
            // notified.
            AdLog.error("#007 Could not call remote method.", e);
        }
        interstitialCache.ad = naVar;
        // 3540000 ms is 59 minutes after load; expireIfStale drops the ad after that.
        interstitialCache.expiresAt = System.currentTimeMillis() + 3540000L;
        AdReadyListener readyListener = interstitialCache.listener;
        if (readyListener != null) {
            readyListener.onReady();
        }
    }
}
