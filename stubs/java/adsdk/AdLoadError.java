// Stand-in for the Google Mobile Ads SDK's LoadAdError, which is not served here (ads stay off).
package adsdk;

public final class AdLoadError {
    public static final int NO_FILL = 3;
    public final int code;

    public AdLoadError(int code) {
        this.code = code;
    }
}
