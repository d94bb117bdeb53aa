package ads2;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * Keeps the main activity reachable for as long as this object is.
 */
public final class ActivityRef {
    public final MainActivity activity;

    public ActivityRef(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
