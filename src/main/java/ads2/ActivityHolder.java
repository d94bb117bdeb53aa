package ads2;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * Keeps the main activity reachable for as long as this holder is.
 */
public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
