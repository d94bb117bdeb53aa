/*
 * A no-argument Kotlin callback: invoke runs a SubscribeTask on the subscribe activity's UI
 * thread, with a mode picked from kind, and always returns Unit.INSTANCE.
 */
package ads2;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import free.vpn.unblock.proxy.unlimited.justvpn.SubscribeActivity;

/**
 * Maps kind to the SubscribeTask mode posted to the UI thread: 0 posts 3, 1 posts 2, 2 posts 4,
 * and any other value posts 1.
 */
public final class SubscribeEventListener implements Function0 {
    public final int kind;
    public final SubscribeActivity activity;

    public SubscribeEventListener(SubscribeActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Example: kind 1 runs SubscribeTask mode 2; kind 7 falls to the default, logs the
        // analytics event first, then runs mode 1.
        SubscribeActivity activity = this.activity;
        int i = this.kind;
        switch (i) {
            case 0:
                i = SubscribeActivity.defaultFlags;
                try {
                    // When invoke already runs on the UI thread, runOnUiThread runs the task at
                    // once; otherwise it queues it.
                    activity.runOnUiThread(new SubscribeTask(activity, 3));
                    break;
                } catch (Exception unused) {
                    return Unit.INSTANCE;
                }
            case 1:
                i = SubscribeActivity.defaultFlags;
                try {
                    activity.runOnUiThread(new SubscribeTask(activity, 2));
                    break;
                } catch (Exception unused2) {
                    return Unit.INSTANCE;
                }
            case 2:
                i = SubscribeActivity.defaultFlags;
                try {
                    activity.runOnUiThread(new SubscribeTask(activity, 4));
                    break;
                } catch (Exception unused3) {
                    return Unit.INSTANCE;
                }
            // Only this branch logs "subscribe_activity_postloaded", and only when analytics is
            // set. A failure while posting is swallowed, and every path returns DONE.
            default:
                i = SubscribeActivity.defaultFlags;
                try {
                    if (activity.analytics != null) {
                        // The event is logged with an empty Bundle, so it carries no parameters.
                        activity.analytics.logEvent("subscribe_activity_postloaded", new Bundle());
                    }
                    activity.runOnUiThread(new SubscribeTask(activity, 1));
                    break;
                } catch (Exception unused4) {
                    return Unit.INSTANCE;
                }
        }
        return Unit.INSTANCE;
    }
}
