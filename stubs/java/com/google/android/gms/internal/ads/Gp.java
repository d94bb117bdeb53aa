/*
 * Stand-in for the Mobile Ads SDK's audio listener com.google.android.gms.internal.ads.Gp (not
 * served), written from its one caller, DispatchReceiver kind 7: audio becoming noisy is reported
 * as b(new X4(9)).
 */
package com.google.android.gms.internal.ads;

public interface Gp {
    void b(X4 event);
}
