/*
 * Stand-in for the Mobile Ads SDK's receiver registry com.google.android.gms.internal.ads.zt (not
 * served), written from its one caller, DispatchReceiver kind 10: the receivers registered with
 * it, each with its filter; a broadcast goes to those whose filter has its action.
 */
package com.google.android.gms.internal.ads;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.WeakHashMap;

public final class zt {
    public final WeakHashMap<BroadcastReceiver, IntentFilter> C = new WeakHashMap<>();
}
