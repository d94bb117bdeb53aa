package callbacks;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * The service's link to the main screen for traffic updates (service.uiCallback, kind 8).
 */
public final class UiCallback {
    public final int kind;
    public final MainActivity target;

    public UiCallback(int kind, MainActivity target) {
        this.kind = kind;
        this.target = target;
    }
}
