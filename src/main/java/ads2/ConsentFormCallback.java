package ads2;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * When the consent form closes, a new form is loaded for a later change of mind.
 */
public final class ConsentFormCallback {
    public final MainActivity activity;

    public ConsentFormCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final void onConsentFormDismissed(Exception error) {
        this.activity.loadConsentForm();
    }
}
