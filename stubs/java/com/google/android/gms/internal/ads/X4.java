/*
 * Stand-in for the Mobile Ads SDK's event com.google.android.gms.internal.ads.X4 (not served),
 * written from its one caller, DispatchReceiver kind 7: an event carrying its code (9 = audio
 * becoming noisy).
 */
package com.google.android.gms.internal.ads;

public final class X4 {
    public final int code;

    public X4(int code) {
        this.code = code;
    }
}
