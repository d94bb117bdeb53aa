// Stand-in for the Google Mobile Ads SDK's initializer (MobileAds.initialize), which is not served
// here. Ads stay off: initialization finishes at once with no ad networks.
package adclient;

public final class MobileAdsManager {
    private static final MobileAdsManager instance = new MobileAdsManager();
    public boolean initialized;

    public static MobileAdsManager getInstance() {
        return instance;
    }

    public void startInitialization() {
        this.initialized = true;
    }
}
