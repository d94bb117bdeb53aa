/*
 * Runs one background job of the VPN service per instance, chosen by taskId in run. Task 2 loads
 * the server profile, launches task 4 and then starts the openvpn process. Task 4 loops waiting on
 * the service's exitSignal and stops the VPN once exitRequested is set, and task 0 sets that flag
 * and wakes the loop. Task 1 acts as a connect timeout and spawns task 3 to report it, while any
 * id without its own branch reads the management socket. The tasks share state only through the
 * service's fields, with service.lock and exitSignal.lock guarding the socket, thread start and
 * signal.
 */
package app.openvpn.net

import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import locations.Locations
import android.util.Log
import de.blinkt.openvpn.core.NativeUtils
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedList
import java.util.Locale
import java.util.Vector
import ads2.ActivityTask
import ads2.ApiClient
import ads2.ApiConfig
import ads2.AdState
import ads2.HttpClients
import ads2.MessageTask
import ads2.NetworkDiagnostics
import ads.AdLoaderHelper
import logging.ErrorLogger
import setup.Registration
import tracking.logSimpleEvent

class ServiceTask(val service: AndroidOpenvpnService, val taskId: Int): Runnable {
    override fun run() {
        when (taskId) {
            0 -> markConnected()
            1 -> {
                val service = this.service
                try {
                    // The timeout acts only if the state is still Connecting when this runs; any
                    // other state makes it a no-op.
                    if (service.connectionState == ConnectionState.Connecting) {
                        service.analytics?.logEvent("connect_timeout", Bundle())
                        service.signalExit()
                        // The error report runs on its own thread so the network call does not
                        // hold up this one.
                        Thread(ServiceTask(service, 3)).start()
                        MainActivity.instance?.showMessageOnUiThread("Error! Timeout reached, please try again!")
                    }
                } catch (e: Exception) {
                    Log.e(service.logTag, "Error in Timeout handling")
                }
            }
            2 -> initConnection()
            3 -> {
                try {
                    val o = JSONObject()
                    o.put("country", service.vpnProfile!!.country)
                    val remotes = service.vpnProfile!!.resolveRemotes()
                    o.put("ip", remotes.first().server)
                    try {
                        // first throws when no remote matches, so both keys share one try; with
                        // only IPv4 remotes the ipv6 lookup throws first and no ipv4 key is
                        // written either.
                        o.put("ipv6", remotes.first { it.server.contains(":") }.server)
                        o.put("ipv4", remotes.first { !it.server.contains(":") }.server)
                    } catch (e: Exception) {
                    }
                    o.put("reason", "timeout")
                    o.put("package_name", service.packageName)
                    HttpClients.httpClient
                    ApiClient.callApi(service, "openvpn", "reporterror", o, 48)
                } catch (e: Exception) {
                }
            }
            6 -> {
                val service = this.service
                service.analytics?.logSimpleEvent("disconnect_timer_reached")
                try {
                    service.signalExit()
                } catch (e: Exception) {
                }
            }
            4 -> watchConnection()
            5 -> {
                val context: Context = service
                try {
                    AdState.interstitialIds
                    AdLoaderHelper.disconnectNativeAds(context.applicationContext, null, true)
                    AdLoaderHelper.precacheInterstitial("disconnect_interstitial", context.applicationContext, null)
                } catch (e: Exception) {
                }
            }
            else -> {

                // Any id without its own branch, for example 7, runs the management interface
                // reader; the socket is created and connected to managementSockPath while holding
                // service.lock.
                var line: String
                val socket: LocalSocket
                val inputStream: InputStream
                val outputStream: OutputStream
                val buf: ByteArray

                try {
                    synchronized(service.lock) {
                        service.managementSocket = LocalSocket()
                        service.managementSocket!!.connect(
                            LocalSocketAddress(
                                service.managementSockPath,
                                LocalSocketAddress.Namespace.FILESYSTEM
                            )
                        )
                    }
                    socket = service.managementSocket!!
                    if (!socket.isConnected) throw IOException("cant connect to management socket")
                    inputStream = socket.inputStream
                    outputStream = socket.outputStream
                    buf = ByteArray(4096)
                    line = ""
                } catch (e: InterruptedException) {
                    return
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "Exception in management iface listener: ", service.logTag)
                    return
                }
                try {
                    while (true) {
                        // At most 4096 bytes are read per pass; -1 means the other end closed the
                        // stream and ends the reader.
                        val length = inputStream.read(buf)
                        if (length == -1) return
                        try {
                            // File descriptors sent alongside the data are queued in pendingFds,
                            // and a failure here is ignored so the text is still handled.
                            service.pendingFds.addAll(socket.ancillaryFileDescriptors.asList())
                        } catch (e: Exception) {
                        }
                        // The text left over from the previous pass is put in front of the new
                        // chunk, and the value handleManagementInput returns becomes that prefix
                        // for the next read.
                        line = service.handleManagementInput("$line${String(buf, 0, length)}", outputStream, socket)
                    }
                } catch (e: InterruptedException) {
                    return
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "Exception in management iface listener: ", service.logTag)
                }
            }
        }
    }

    /**
     * Waits ten seconds, then marks the service Connected, sets exitRequested and running and
     * notifies exitSignal.lock, so the watchConnection loop leaves its wait, sees exitRequested
     * and calls stopVpn.
     */
    private fun markConnected() {
        val service = this.service
        try {
            service.hideNotification()
            // An interrupt during this sleep lands in the catch and returns with no state changed.
            Thread.sleep(10000)
            service.connectionState = ConnectionState.Connected
            service.exitRequested = true
            val signal = service.exitSignal
            synchronized(signal.lock) {
                signal.running = true
                (signal.lock as Object).notify()
            }
        } catch (e: Exception) {
            return
        }
    }

    private fun initConnection() {
        val service = this.service

        // Earlier VPN threads are killed before any new profile is loaded.
        service.killVpnThreads(true)
        // When NativeUtils.b is true the attempt ends: the native library directory is logged, the
        // user is told, ActivityTask 6 runs on the UI thread and the VPN is stopped.
        if (NativeUtils.b) {
            Log.e(service.logTag, "Linking Error: ${service.applicationInfo.nativeLibraryDir}")
            service.analytics?.logSimpleEvent("wrong_abi")
            MainActivity.instance?.showMessageOnUiThread("Unable to connect!")
            MainActivity.instance?.let { it.runOnUiThread(ActivityTask(it, 6)) }
            service.stopVpn()
            return
        }
        // A registration failure ends the attempt before any server profile is fetched.
        try {
            Registration.registerPush(service.applicationContext)
            Registration.registerAnalytics(service.applicationContext)
        } catch (e: Exception) {
            ErrorLogger.logException(e, "Registration failed: ", service.logTag)
            MainActivity.instance?.showMessageOnUiThread("Unable to connect! Please try again!")
            service.stopVpn()
            return
        }
        try {
            val serverJson = Locations.serverProfile(service.applicationContext, service.selectedCountry)
            ServerInfo().also { service.vpnProfile = it }.loadFromJson(serverJson)
            // Both the detected country code and the server's usercountry field are checked, and
            // either can set iranFix or excludeSelf while this method never sets them back to
            // false; a detected code of us with usercountry IR still gives iranFix true.
            NetworkDiagnostics.getCountryCode(service)?.also {
                if (it.uppercase(Locale.ROOT) == "IR") service.vpnProfile!!.iranFix = true
                if (ApiConfig.countries.contains(it.uppercase(Locale.ROOT))) {
                    service.excludeSelf = true
                }
            }
            if (serverJson.has("usercountry")) {
                val country = serverJson.getString("usercountry").uppercase()
                if (country == "IR") {
                    service.vpnProfile!!.iranFix = true
                }
                if (ApiConfig.countries.contains(country)) {
                    service.excludeSelf = true
                }
            }
            // An empty message shows nothing; any other text is posted to the UI thread through
            // MessageTask.
            if (service.vpnProfile!!.message != "") {
                try {
                    MainActivity.instance?.let {
                        it.runOnUiThread(MessageTask(it, service.vpnProfile!!.message, 1))
                    }
                } catch (e: Exception) {
                }
            }
            service.writeConfigFiles()
        } catch (e: Exception) {
            ErrorLogger.logException(e, "Getting Server failed: ", service.logTag)
            MainActivity.instance?.showMessageOnUiThread("Unable to connect! Please try again later!")
            service.stopVpn()
            return
        }
        // The watcher thread is launched before openvpn starts, and it is what later turns
        // exitRequested into stopVpn for this connection.
        synchronized(service.lock) {
            Thread(ServiceTask(service, 4)).start()
        }

        // Counters and DNS lists are reset before the process starts, so rates and byte totals
        // begin at zero for the new connection.
        service.pendingFds = LinkedList()
        service.dnsServers = Vector()
        service.dnsServers6 = Vector()
        service.uploadRate = 0
        service.lastBytesOut = 0
        service.lastBytesIn = 0
        service.downloadRate = 0

        service.startOpenvpnProcess()
    }


    private fun watchConnection() {
        val service = this.service
        var nextAdAt: Long = 0
        try {
            while (true) {
                exitOrTimeout(service.exitSignal)
                // A wake-up without exitRequested, including the four-minute timeout, simply loops
                // back and waits again.
                if (service.exitRequested) {
                    service.exitRequested = false
                    service.exitSignal.running = false
                    service.stopVpn()
                    return
                }
                try {
                    // The interstitial check below is switched off
                    val skipAds = true
                    if (!skipAds) {
                        val expired = AdState.expiry < System.currentTimeMillis()
                        val connectState = AdLoaderHelper.getOrCreateAdState("disconnect_interstitital")
                        var showConnectAd = expired
                        if (!expired && System.currentTimeMillis() > nextAdAt) {
                            showConnectAd = if (AdState.nativeAd != null) {
                                val stale = connectState.expiresAt == Long.MAX_VALUE || connectState.expiresAt < System.currentTimeMillis()
                                if (stale) nextAdAt = System.currentTimeMillis() + (55 * 60000)
                                stale
                            } else {
                                nextAdAt = System.currentTimeMillis() + (55 * 60000)
                                true
                            }
                        }
                        if (showConnectAd)
                            Handler(Looper.getMainLooper()).postDelayed(ServiceTask(service, 5), 1)
                    }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    // Waits up to four minutes for the exit signal, then clears it
    private fun exitOrTimeout(signal: SyncState) {
        synchronized(signal.lock) {
            val mRestart = System.currentTimeMillis()

            // wait can return on notify or spuriously, so the loop checks again each time. If
            // running is set it breaks at once, and if not and under four minutes have passed
            // since entry it waits again. Entered at 0 s with a spurious wake at 30 s, it waits up
            // to another four minutes and breaks at 270 s; a wake at 240 s without running breaks,
            // because 240000 is not less than 240000.
            while (true) {
                val stopping = !signal.running
                if (stopping) {
                    val earlyRestart =
                        System.currentTimeMillis() - mRestart < 4 * 60000
                    if (earlyRestart) {
                        (signal.lock as Object).wait((4 * 60 * 1000).toLong())
                        continue
                    }
                }
                break
            }
            // Clearing running on every return means each notify is used once, and a timeout also
            // leaves it false.
            signal.running = false
        }
    }
}
