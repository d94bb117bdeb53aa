// Stand-in for the Google Mobile Ads SDK's NativeAd, which is not served here. Ads stay off: no
// load ever returns one.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class Pb {
    public final String headline;
    public final Engine a = new Engine();

    public Pb(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return this.headline;
    }

    // Stands for the ad's remote side; u() is destroy().
    public static final class Engine {
        public boolean destroyed;

        public void u() throws RemoteException {
            this.destroyed = true;
        }
    }
}
