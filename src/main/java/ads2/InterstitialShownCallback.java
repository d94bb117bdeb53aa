/*
 * Full-screen callback that sets AdState.appOpenShown once an interstitial is shown.
 */
package ads2;

import adsdk.FullScreenCallback;

public final class InterstitialShownCallback extends FullScreenCallback {
    public InterstitialShownCallback() {
    }

    @Override
    public final void onShown() {
        AdState.appOpenShown = true;
    }
}
