// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback, which is not served here
// (ads stay off).
package adsdk;

public abstract class FullScreenCallback {
    public abstract void onShown();
}
