/*
 * Stand-in for the Mobile Ads SDK's internal receiver target
 * com.google.android.gms.internal.ads.y5 (not served), written from its one caller,
 * DispatchReceiver kind 4: the broadcast is handed to c().
 */
package com.google.android.gms.internal.ads;

public interface y5 {
    void c();
}
