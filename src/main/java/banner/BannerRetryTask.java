package banner;

import ads.AdLoaderHelper;

import ads2.AdState;
import ads2.AdTag;

import android.util.Log;

/**
 * Posted by BannerAdListener after the first network error (code 2): asks the shared banner for
 * one more ad from the same tag.
 */
public final class BannerRetryTask implements Runnable {
    public final boolean isRefresh;
    public final AdTag tag;

    public BannerRetryTask(boolean isRefresh, AdTag tag) {
        this.isRefresh = isRefresh;
        this.tag = tag;
    }

    @Override
    public final void run() {
        Log.i(AdState.tag, "retrying " + this.tag.network + " banner" + (this.isRefresh ? " (refresh)" : ""));
        if (AdState.bannerView != null) {
            AdState.bannerView.loadAd(AdLoaderHelper.createAdRequest());
        }
    }
}
