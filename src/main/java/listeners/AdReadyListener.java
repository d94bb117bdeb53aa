package listeners;

/**
 * Told by InterstitialCache once an interstitial has loaded and is stored.
 */
public interface AdReadyListener {
    void onReady();
}
