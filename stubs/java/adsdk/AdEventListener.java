// Stand-in for the Google Mobile Ads SDK's AdListener, which is not served here (ads stay off).
package adsdk;

public abstract class AdEventListener {
    public abstract void onLoadFailed(AdLoadError error);

    public abstract void onImpression();

    public abstract void onClicked();
}
