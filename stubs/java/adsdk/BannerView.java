// Stand-in for the Google Mobile Ads SDK's AdView (banner), which is not served here.
// Ads stay off: every load ends at once in "no fill" (code 3) on the listener.
package adsdk;

import adview.PausableView;

import android.content.Context;

public final class BannerView extends PausableView {
    public AdSize adSize;
    public String adUnitId;
    public AdEventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdLoadRequest request) {
        if (this.listener != null) {
            this.listener.onLoadFailed(new AdLoadError(AdLoadError.NO_FILL));
        }
    }
}
