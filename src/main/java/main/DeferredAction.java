package main;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * Holds the main screen that asked for the current connection (MainActivity.notificationHolder);
 * the service reads it to attach its state and UI callbacks to that screen.
 */
public final class DeferredAction {
    public final MainActivity target;

    public DeferredAction(MainActivity target) {
        this.target = target;
    }
}
