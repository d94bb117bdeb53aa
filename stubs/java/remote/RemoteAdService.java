// Stand-in for the remote side of a Google Mobile Ads SDK interstitial. Not served here; ads stay off.
package remote;

import android.os.RemoteException;

public final class RemoteAdService {
    public CallbackWrapper callback;

    public void setFullScreenCallback(CallbackWrapper callback) throws RemoteException {
        this.callback = callback;
    }
}
