package tasks;

import android.preference.PreferenceManager;
import android.view.View;

import app.openvpn.net.ConnectionState;

import databinding.MainBinding;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;

/**
 * Kind 10, run on the UI thread: brings the main screen in line with the service's connection
 * state. The look animates only when the state differs from the last one shown (kept in
 * MainActivity.connectionState); the first state a screen shows, and the repeats the service posts
 * every second while connected, are shown without animation.
 */
public final class ConnectionStateTask implements Runnable {
    public final int kind;
    public final AndroidOpenvpnService service;
    public final MainActivity activity;

    public ConnectionStateTask(AndroidOpenvpnService service, int kind, MainActivity activity) {
        this.kind = kind;
        this.service = service;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainBinding binding = this.activity.binding;
        if (binding == null) {
            return;
        }
        ConnectionState state = this.service.connectionState;
        ConnectionState last = this.activity.connectionState;
        if (state == ConnectionState.Connected) {
            binding.serverText.setText(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("last_server_location", ""));
        }
        if (state == last) {
            return;
        }
        boolean animate = last != null;
        this.activity.connectionState = state;
        // A screen's first look drops a leftover busy state, except while connecting (the spinner
        // connect() started keeps turning).
        if (!animate && state != ConnectionState.Connecting) {
            binding.connectButton.k();
        }
        if (state == ConnectionState.Connected) {
            this.activity.showProtectedState(animate);
        } else if (state == ConnectionState.Connecting) {
            this.activity.showConnectingState(animate);
        } else if (state == ConnectionState.Disconnecting) {
            binding.connectButton.setEnabled(false);
            binding.statusText.setText("Disconnecting ...");
        } else {
            binding.infoText.setVisibility(View.INVISIBLE);
            binding.serverText.setVisibility(View.INVISIBLE);
            this.activity.showNotProtectedState(animate);
        }
    }
}
