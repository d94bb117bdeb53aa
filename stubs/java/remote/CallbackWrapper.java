// Stand-in for the Google Mobile Ads SDK's wrapper that hands a FullScreenContentCallback to the
// ad's remote side. Not served here; ads stay off.
package remote;

import adsdk.FullScreenCallback;

public final class CallbackWrapper {
    public final FullScreenCallback callback;

    public CallbackWrapper(FullScreenCallback callback) {
        this.callback = callback;
    }
}
