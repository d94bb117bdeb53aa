// Stand-in for the Google Mobile Ads SDK's AppOpenAd, which is not served here. Ads stay off:
// the app only declares a field of this type and never gets one.
package adsdk;

public abstract class AdHandle {
}
