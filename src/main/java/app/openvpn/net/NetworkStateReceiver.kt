/*
 * Tracks connectivity and screen broadcasts for an AndroidOpenvpnService and tells the service how
 * to react. onReceive sends connectivity changes to handleNetworkChange and turns the service's
 * byte-count pause flag on when the screen goes off and off when it comes on. handleNetworkChange
 * keeps two values between broadcasts, networkState and lastNetwork. networkState becomes
 * PENDING_DISCONNECT when no network is active, and lastNetwork holds the last connected network
 * handled. Comparing both with the current active network picks between resuming, resending
 * management setup, or a full network change.
 */
package app.openvpn.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService
import app.openvpn.net.ConnectionPhase as NetworkState

class NetworkStateReceiver : BroadcastReceiver() {
    /**
     * Stays null until the first connected broadcast, so on that broadcast the type comparison
     * below is null against an Int and the network never counts as the same.
     */
    var lastNetwork: NetworkInfo? = null
    /**
     * When this is null, every service call below is skipped, but networkState and lastNetwork
     * still update.
     */
    var service: AndroidOpenvpnService? = null
    var networkState: NetworkState? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val service = this.service

        try {
            when {
                ConnectivityManager.CONNECTIVITY_ACTION == intent?.action -> context?.let {
                    handleNetworkChange(it, false)
                }

                Intent.ACTION_SCREEN_OFF == intent?.action -> {
                    service?.bytecountPaused = true
                }

                Intent.ACTION_SCREEN_ON == intent?.action ?: "" -> {
                    service?.bytecountPaused = false
                }
            }
        } catch (e: Exception) {
            Log.e("DeviceStateReceiver", "onReceive error :${e.message}")
        }
    }

    /**
     * With silent true the service is never told anything, yet networkState and lastNetwork are
     * updated exactly as in the non-silent case.
     */
    fun handleNetworkChange(context: Context, silent: Boolean) {
        val service = this.service
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.state == NetworkInfo.State.CONNECTED) {
            activeNetworkInfo.type
            val wasReconnecting = networkState == NetworkState.PENDING_DISCONNECT
            networkState = NetworkState.SHOULD_BE_CONNECTED

            // Two networks count as the same only when both type and extraInfo are equal; a change
            // in either one leads to a full network change.
            val isSameNetwork = lastNetwork?.type == activeNetworkInfo.type &&
                               lastNetwork?.extraInfo == activeNetworkInfo.extraInfo

            if (wasReconnecting && isSameNetwork) {
                // Back on the network that was lost
                if (!silent && service != null) {
                    service.handleNetworkChange(true)
                }
            } else {
                if (!wasReconnecting && isSameNetwork) {
                    // Connection stayed on the same network
                    if (!silent && service != null) {
                        try {
                            val os = service.managementSocket?.outputStream
                            if (os != null) AndroidOpenvpnService.sendManagementSetup(os)
                        } catch (e: Exception) {
                        }
                    }
                } else if (!silent && service != null) {
                    service.handleNetworkChange(false)
                }
                // This is stored only outside the reconnect-to-same-network branch, where the old
                // value already matches by type and extraInfo.
                lastNetwork = activeNetworkInfo
            }
        } else if (activeNetworkInfo == null) {
            // A network that is non-null but not yet CONNECTED leaves both fields unchanged.
            networkState = NetworkState.PENDING_DISCONNECT
        }
    }
}
