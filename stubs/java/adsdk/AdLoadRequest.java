// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served here (ads stay off).
// A plain request with no targeting.
package adsdk;

public final class AdLoadRequest {
    public AdLoadRequest() {
    }
}
