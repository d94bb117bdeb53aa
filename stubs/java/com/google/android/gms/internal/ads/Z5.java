/*
 * Stand-in for the Mobile Ads SDK's internal receiver target
 * com.google.android.gms.internal.ads.Z5 (not served), written from its one caller,
 * DispatchReceiver kind 5: the broadcast is handed to c(3).
 */
package com.google.android.gms.internal.ads;

public interface Z5 {
    void c(int reason);
}
