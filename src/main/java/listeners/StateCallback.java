package listeners;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * The service's link to the main screen for connection-state changes (service.stateListener).
 */
public final class StateCallback {
    public final MainActivity target;

    public StateCallback(MainActivity target) {
        this.target = target;
    }
}
