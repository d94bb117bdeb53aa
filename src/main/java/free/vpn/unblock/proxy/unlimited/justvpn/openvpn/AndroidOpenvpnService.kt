/*
 * Runs an Android VpnService around a separate openvpn binary that it controls over a Unix
 * management socket. onStartCommand sets up the status notification and the network receiver and
 * starts a ServiceTask thread. writeConfigFiles writes the config and credentials that
 * startOpenvpnProcess hands to the binary, and handleManagementInput parses the binary's output
 * line by line and answers its requests. NEED-OK requests fill shared fields such as addresses,
 * routes, DNS servers and MTU, which handleEstablishTunnel turns into a VpnService.Builder tunnel
 * whose descriptor is sent back over the socket, while STATE and BYTECOUNT lines drive
 * connectionState, the notification and the resumed activity. The process, its thread and the
 * socket are guarded by lock and torn down by stopVpn, killVpnThreads and onDestroy, and
 * signalExit wakes whatever waits on exitSignal.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.openvpn

import app.openvpn.net.ConnectionPhase
import app.openvpn.net.ConnectionState
import app.openvpn.net.DispatchReceiver
import app.openvpn.net.IpNetwork
import app.openvpn.net.NetworkStateReceiver
import app.openvpn.net.Protocol
import vpncore.ProcessTask
import app.openvpn.net.ReceiverCompat
import vpncore.RouteEntry
import app.openvpn.net.ServerInfo as ServerConfig
import app.openvpn.net.ServiceTask
import app.openvpn.net.SyncState

import androidx.core.app.NotificationManagerCompat as DeviceInfo
import androidx.core.app.NotificationCompat.Action as NotificationAction
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder

import routing.RouteTable

import tasks.ConnectionStateTask

import netutil.IpCodec

import format.ByteFormat

import ads2.ApiConfig
import config.VersionInfo

import tracking.Analytics

import callbacks.UiCallback

import listeners.StateCallback

import logging.ErrorLogger

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.LocalSocket
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.preference.PreferenceManager
import android.system.OsConstants
import android.text.TextUtils
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import de.blinkt.openvpn.core.NativeUtils

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity
import free.vpn.unblock.proxy.unlimited.justvpn.R

import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.security.NoSuchAlgorithmException
import java.util.LinkedList
import java.util.Vector
import java.util.concurrent.TimeUnit

class AndroidOpenvpnService : VpnService() {
    val logTag = "AndroidOpenvpnService"
    @JvmField val hideAction = "HIDE_NOTIFICATION"
    val disconnectAction = "DISCONNECT_NOTIFICATION"
    val channelId = "connection"
    var selectedCountry: String = "auto"
    /**
     * Collects the IPv4 routes from IFCONFIG, ROUTE and the other local interfaces.
     * buildRouteSignature reads both flag groups of it, and handleEstablishTunnel empties it once
     * the builder has been filled.
     */
    val includedRoutes = RouteTable(1)
    /**
     * Receives the ROUTE6 entries through addIpv6. Like includedRoutes, it is emptied after the
     * tunnel is built, so each session starts without old entries.
     */
    val excludedRoutes = RouteTable(1)
    /**
     * Tunnel MTU, replaced by the third IFCONFIG field or the second IFCONFIG6 field before the
     * tunnel is built.
     */
    var mtu = 1280
    /**
     * IPv4 DNS servers from DNSSERVER lines. When it is empty at tunnel time, the fallback list
     * from ApiConfig is added instead.
     */
    var dnsServers = Vector<String>()
    var dnsServers6 = Vector<String>()
    /**
     * Monitor guarding the process, thread, management socket and network receiver fields, as well
     * as the Disconnecting check in stopVpn.
     */
    val lock = Any()
    val exitSignal = SyncState()

    /**
     * Bound to the looper of the thread that constructs the service. onStartCommand cancels
     * everything queued on it before scheduling a new delayed ServiceTask, so only one is pending
     * per session.
     */
    val mainHandler = Handler()

    @JvmField var connectionState: ConnectionState =
        ConnectionState.Disconnected
    /**
     * Holds a relative name until onCreate replaces it with an absolute path in the cache
     * directory. writeConfigFiles puts this value into the management line of the config, so
     * onCreate must run first.
     */
    var managementSockPath = "mgmt.sock"

    /**
     * Descriptors waiting for protection. Each PROTECTFD request takes the oldest one.
     */
    var pendingFds = LinkedList<FileDescriptor>()

    /**
     * Splits off one line at a time and accepts both \n and \r\n endings.
     */
    val lineSplitter = Regex("\\r?\\n")


    var bytecountCounter = 1

    /**
     * Registered in onCreate for the hide and disconnect actions and unregistered in onDestroy.
     */
    val shutdownReceiver = DispatchReceiver(0, this)

    /**
     * Either 0 for a plain notification or 2 once startForeground has run. It doubles as the
     * notification id in updateNotification, so updates replace the foreground notification
     * instead of adding a second one.
     */
    var foregroundLevel = 0
    /**
     * IPv4 tunnel address from IFCONFIG. addRoute2 drops every route while it is null.
     */
    var localAddress: IpNetwork? = null
    @JvmField var vpnProfile: ServerConfig? = null
    /**
     * Set when openvpn reports CONNECTED,SUCCESS. Zero means no connected time is pending for
     * increaseConnectedTime.
     */
    @JvmField var connectStartTime: Long = 0
    /**
     * Set on every connect command and read by stopVpn for the hours_connected value.
     */
    @JvmField var sessionStartTime: Long = 0
    /**
     * When true, the app's own package is disallowed from the tunnel in the exclude and default
     * split modes.
     */
    @JvmField var excludeSelf: Boolean = false
    /**
     * Set from IFCONFIG6 in address/prefix form, for example fd00::2/64, which
     * handleEstablishTunnel splits at the slash.
     */
    var ipv6Address: String? = null
    var searchDomain: String? = null

    /**
     * Signature taken when the tunnel was last built. PERSIST_TUN_ACTION compares it with a fresh
     * one.
     */
    var routeSignature: String? = null

    var openvpnThread: Thread? = null
    var openvpnProcess: Process? = null

    var managementThread: Thread? = null
    var managementSocket: LocalSocket? = null
    var analytics: FirebaseAnalytics? = null
    var exitRequested: Boolean = false

    @JvmField var stateListener: StateCallback? = null

    @JvmField var uiCallback: UiCallback? = null

    /**
     * Holds the second IFCONFIG field. addRoute2 flags routes whose gateway equals it as tunnel
     * routes.
     */
    var localIp: String? = null

    /**
     * While true, BYTECOUNT lines leave the notification text unchanged.
     */
    var bytecountPaused: Boolean = false

    /**
     * When true, updateNotification posts nothing. onStartCommand forces it to false whenever the
     * service goes foreground.
     */
    var notificationsHidden: Boolean = false

    var notificationHelper: DeviceInfo? = null

    var notificationBuilder: NotificationBuilder? = null

    /**
     * Totals from the previous BYTECOUNT line, used to turn the cumulative counters into
     * per-report differences.
     */
    var lastBytesOut: Long = 0
    var lastBytesIn: Long = 0
    var uploadRate: Long = 0
    var downloadRate: Long = 0



    /**
     * Created and registered once in onStartCommand and unregistered in onDestroy. Both steps
     * happen under lock.
     */
    var networkReceiver: NetworkStateReceiver? = null


    /**
     * Publishes the newest instance to the companion field, which the activity callbacks in this
     * service read back through instance.
     */
    init {
        instance = this
    }

    // Adds the duration of the finished session to the stored total connection time.
    private fun increaseConnectedTime() {
        if (connectStartTime > 0) {
            // Example: a session connected at 1,000,000 ms and ended at 1,600,000 ms adds 600,000
            // ms to connected_time.
            val connectionTime = System.currentTimeMillis() - connectStartTime
            try {
                val prefs = PreferenceManager.getDefaultSharedPreferences(
                    this.applicationContext
                )
                val connection_time = prefs.getLong("connected_time", 0)
                val editor = prefs.edit()
                editor.putLong("connected_time", connection_time + connectionTime)
                editor.apply()
            } catch (ex: Exception) {
                ErrorLogger.logError(ex, "Error increasing connected_time: ", "a")
            }
        }
        // Reset even when saving failed, so a second call for the same session adds nothing.
        connectStartTime = 0
    }

    /**
     * Both builder and helper are set in onStartCommand, and the !! checks throw if this runs
     * earlier. The post uses id foregroundLevel, so on the foreground path it replaces the
     * notification with id 2.
     */
    fun updateNotification() {
        if (!notificationsHidden) {
            val notification = notificationBuilder!!.build()
            notificationHelper!!.notify(foregroundLevel, notification)
        }
    }

    /**
     * Does nothing below Android O, where channels do not exist. The channel object itself comes
     * from ReceiverCompat.createChannel.
     */
    fun createNotificationChannel(importance: Int, id: String, name: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(ReceiverCompat.createChannel(importance, id, name))
        }
    }


    fun buildRouteSignature(): String {
        val sb = StringBuilder("ip")
        localAddress?.let { sb.append(it) }


        ipv6Address?.let { sb.append(it) }
        sb.append("route").append(TextUtils.join("|", includedRoutes.addresses(true)))
            .append(TextUtils.join("|", excludedRoutes.addresses(true)))

        sb.append("excl").append(TextUtils.join("|", includedRoutes.addresses(false)))
            .append(TextUtils.join("|", excludedRoutes.addresses(false)))

        sb.append("dns").append(TextUtils.join("|", dnsServers))
            .append("dns6").append(TextUtils.join("|", dnsServers6))
            .append("domain").append(searchDomain)

        sb.append("mtu").append(mtu)

        return sb.toString()
    }

    /**
     * Marks notifications as hidden so that later updateNotification calls post nothing, leaves
     * the foreground state if it was entered, and cancels all posted notifications. Each step
     * ignores its own failure.
     */
    fun hideNotification() {
        notificationsHidden = true
        if (notificationHelper != null) {
            try {
                if (foregroundLevel == 2) {
                    this.stopForeground(true)
                }
            } catch (ignore: Exception) {
            }
            try {
                notificationHelper!!.cancelAll()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Builds the tunnel from the fields gathered out of NEED-OK lines and returns its descriptor.
     * It returns null when no address is known, when an address is rejected, or when establish
     * fails. Once establish is reached, the gathered fields have already been cleared, whether it
     * then succeeds or not.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun handleEstablishTunnel(): ParcelFileDescriptor? {
        val builder = Builder()

        builder.allowFamily(OsConstants.AF_INET)
        if (ipv6Address != null) {
            builder.allowFamily(OsConstants.AF_INET6)
        }

        // Neither IFCONFIG nor IFCONFIG6 has been seen, so there is no address to give the
        // interface.
        if (localAddress == null && ipv6Address == null) {
            return null
        }

        // Taken before the local networks below are added: PERSIST_TUN_ACTION compares it with the
        // settings openvpn sends again, which never hold them.
        routeSignature = buildRouteSignature()
        if (localAddress != null) {
            // Keep traffic to the other local networks outside the tunnel
            val isetproxy = NativeUtils.getIfconfig()
            // getIfconfig returns a flat array of name, address and mask triples, so the index
            // advances by three. Interfaces named lo, tun* or rmnet* are skipped, as is
            // localAddress itself. Each remaining one is added with the false flag.
            var i = 0
            while (i < isetproxy.size) {
                val devName = isetproxy[i]
                val devAddress = isetproxy[i + 1]
                val devMask = isetproxy[i + 2]
                if (devName != null && (devName != "lo" && !devName.startsWith("tun") && !devName.startsWith(
                        "rmnet"
                    )) && devAddress != null && devMask != null
                ) {
                    if (devAddress != localAddress?.address) {
                        includedRoutes.routes.add(RouteEntry(IpNetwork(devAddress, devMask), false))
                    }
                }
                i += 3
            }
            // A rejected address aborts with null, before the gathered fields are cleared.
            try {
                builder.addAddress(
                    localAddress!!.address,
                    localAddress!!.prefixLength
                )
            } catch (ignore: IllegalArgumentException) {
                return null
            }
        }

        // include lets only the listed apps use the tunnel, exclude lets the listed apps bypass
        // it, and any other value covers all apps. excludeSelf is applied only in the two modes
        // that use disallowed apps, because a builder that already has allowed apps rejects
        // disallowed ones.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val mode = prefs.getString(
            "split_tunnel_mode",
            "all"
        )
        val mSets = emptySet<String>()
        if (mode == "include") {
            val split_tunnel_apps = prefs.getStringSet(
                "split_tunnel_apps", mSets
            )
            if (split_tunnel_apps != null) {
                for (packageName in split_tunnel_apps) {
                    // An app uninstalled since it was picked is skipped.
                    try {
                        builder.addAllowedApplication(packageName)
                    } catch (ignore: PackageManager.NameNotFoundException) {
                    }
                }
            }
        } else if (mode == "exclude") {
            val split_tunnel_apps = prefs.getStringSet(
                "split_tunnel_apps", mSets
            )
            if (excludeSelf) {
                builder.addDisallowedApplication("free.vpn.unblock.proxy.unlimited.justvpn")
            }
            if (split_tunnel_apps != null) {
                for (packageName in split_tunnel_apps) {
                    // An app uninstalled since it was picked is skipped.
                    try {
                        builder.addDisallowedApplication(packageName)
                    } catch (ignore: PackageManager.NameNotFoundException) {
                    }
                }
            }
        } else {
            if (excludeSelf) {
                builder.addDisallowedApplication("free.vpn.unblock.proxy.unlimited.justvpn")
            }
        }

        // Passing null makes the system default network the underlying network.
        builder.setUnderlyingNetworks(null)

        // A non-numeric prefix raises NumberFormatException, which is an IllegalArgumentException,
        // so it returns null just like a rejected address.
        ipv6Address?.let { mipv6Address ->
            val bytes = mipv6Address.split("/")
            try {
                builder.addAddress(bytes[0], Integer.parseInt(bytes[1]))
            } catch (ignore: IllegalArgumentException) {
                return null
            }
        }

        // Invalid DNS entries are skipped one by one so the remaining ones still apply.
        for (dns in dnsServers) {
            try {
                builder.addDnsServer(dns)
            } catch (ex: IllegalArgumentException) {
            }
        }

        for (dns in dnsServers6) {
            try {
                builder.addDnsServer(dns)
            } catch (ignore: IllegalArgumentException) {
            }
        }
        // The fallback servers are added whenever no IPv4 DNS server came from openvpn, even if
        // IPv6 ones did.
        if (dnsServers.size == 0) {
            for (dns in ApiConfig.fallbackDnsServers) {
                try {
                    builder.addDnsServer(dns)
                } catch (ignore: IllegalArgumentException) {
                }
            }
        }

        val sdkVersion = Build.VERSION.RELEASE

        builder.setMtu(mtu)

        val routes = includedRoutes.routeEntries
        val excludedEntries: MutableCollection<RouteEntry> =
            this.excludedRoutes.routeEntries

        if (Build.BRAND == "samsung" && dnsServers.size >= 1) {
            try {
                val internalRoute =
                    RouteEntry(
                        IpNetwork(
                            dnsServers.get(
                                0
                            )!!, 32
                        ), true
                    )
                var add = true
                for (r in routes) {
                    if (r.covers(internalRoute)) {
                        add = false
                        break
                    }
                }

                if (add) {
                    val newRoutes: MutableList<RouteEntry?> =
                        ArrayList<RouteEntry?>(routes.size + 1)
                    newRoutes.addAll(routes)
                    newRoutes.add(internalRoute)
                }
            } catch (ignore: Exception) {
                Log.w(this.logTag, "Couldn't parse VPN Server List")
            }
        }

        // Multicast routes are never sent into the tunnel
        val internalRoute = RouteEntry(
            IpNetwork(
                "224.0.0.0",
                3
            ), true
        )
        for (route in routes) {
            try {
                if (!internalRoute.covers(route)) {
                    builder.addRoute(route.address(), route.prefixLength)
                }
            } catch (ignore: IllegalArgumentException) {
            }
        }

        // Entries from ROUTE6 lines. Each one the builder rejects is skipped without affecting the
        // others.
        for (route in excludedEntries) {
            try {
                builder.addRoute(route.route(), route.prefixLength)
            } catch (ignore: IllegalArgumentException) {
            }
        }

        searchDomain?.let { mDomain ->
            builder.addSearchDomain(mDomain)
        }

        // Session name shown in the system VPN settings.
        builder.setSession(getString(R.string.app_name))


        val intent = Intent(this, MainActivity::class.java)
        intent.setFlags(0x10000000)
        intent.addFlags(0x00020000)
        intent.putExtra("source", "android_configure_intent")

        // The system VPN settings use this intent to open the app. Its own request code keeps it
        // apart from the notification's open intent (code 0), which lacks the source extra.
        val startLW = PendingIntent.getActivity(
            this,
            30,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        builder.setConfigureIntent(startLW)
        // The clears empty the gathered state so the next session's NEED-OK lines start from
        // nothing.
        dnsServers.clear()
        dnsServers6.clear()
        includedRoutes.routes.clear()
        excludedRoutes.routes.clear()
        localAddress = null
        ipv6Address = null
        searchDomain = null
        // establish returns null when the app is not, or no longer, prepared as the VPN app. That
        // case is turned into an exception so it is logged like the other failures, and the method
        // returns null.
        try {
            val vpnTun = builder.establish()
                ?: throw NullPointerException("VPNServiceBuilder.establish() returned null")
            return vpnTun
        } catch (e: Exception) {
            ErrorLogger.logError(e, "error establishing vpn connection", this.logTag)
            return null
        }
    }


    /**
     * Reads the descriptor number through reflection and passes it to VpnService.protect, which
     * keeps that socket's traffic out of the tunnel. The number is then handed to
     * NativeUtils.jniclose. A refused protect is only logged; a reflection failure is logged and
     * jniclose is not reached.
     */
    fun protectFileDescriptor(fdint: FileDescriptor) {
        val logTag = this.logTag
        val openvpnSocket: Int
        try {
            // The raw descriptor number is only reachable through the hidden getInt$ method
            val getIntMethod = FileDescriptor::class.java.getDeclaredMethod("getInt$")
            openvpnSocket = getIntMethod.invoke(fdint) as Int

            if (!this@AndroidOpenvpnService.protect(openvpnSocket)) {
                Log.e(logTag, "Could not protect VPN socket")
            }

            NativeUtils.jniclose(openvpnSocket)
        } catch (ex: Exception) {
            ErrorLogger.logError(ex, "Could not protect VPN socket", logTag)
        }
    }

    /**
     * Sets the absolute management socket path and registers shutdownReceiver for the hide and
     * disconnect actions. On O and later, registration goes through
     * ReceiverCompat.registerVpnReceiver.
     */
    override fun onCreate() {
        super.onCreate()
        analytics = FirebaseAnalytics.getInstance(this)
        managementSockPath = File(applicationContext.cacheDir, "mgmt.sock").absolutePath
        val filter = IntentFilter(hideAction)
        filter.addAction(disconnectAction)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverCompat.registerVpnReceiver(
                this,
                shutdownReceiver,
                filter
            )
        } else {
            registerReceiver(shutdownReceiver, filter)
        }
    }

    /**
     * Marks exit as requested and wakes one thread waiting in wait on exitSignal.lock. running is
     * set inside the same monitor, so a waiter that checks it under that lock sees the new value.
     */
    fun signalExit() {
        this.exitRequested = true
        val mExitWaiter = this.exitSignal

        synchronized(mExitWaiter.lock) {
            mExitWaiter.running = true
            (mExitWaiter.lock as Object).notify()
        }
    }

    /**
     * Tears down in this order: receivers, the exit signal, the notification with id 0, the
     * foreground state, and finally the openvpn threads and process, without the early delay.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(shutdownReceiver)

        synchronized(this.lock) {
            try {
                val receiver = this.networkReceiver
                if (receiver != null) {
                    unregisterReceiver(receiver)
                }

                this.networkReceiver = null
            } catch (ignore: Exception) {
            }

        }

        signalExit()

        try {
            notificationHelper?.cancel(null, 0)
        } catch (ignore: Exception) {
        }

        try {
            if (foregroundLevel == 2) {
                this.stopForeground(true)
            }
        } catch (ignore: Exception) {
        }

        killVpnThreads(false)
    }

    /**
     * Runs when the VPN permission is revoked. It brings the activity forward with the systemdc
     * extra, logs disconnect_system and signals exit.
     */
    override fun onRevoke() {
        try {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("systemdc", true)
            intent.setFlags(0x10000000)
            intent.addFlags(0x00020000)
            startActivity(intent)
        } catch (ex: Exception) {
            Log.e(logTag, "onRevoke: " + ex.message)
        }

        analytics?.let { Analytics.logEvent(it, "disconnect_system") }

        this.signalExit()
    }

    /**
     * Only CONNECT_VPN_ACTION starts a session; any other intent, or a null one, returns at once.
     * A new session cancels callbacks still queued on mainHandler and schedules ServiceTask(this,
     * 1) 75 seconds later.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || intent.action != "CONNECT_VPN_ACTION") {
            return 1
        }
        this.mainHandler.removeCallbacksAndMessages(null)
        this.mainHandler.postDelayed(ServiceTask(this, 1), 75000)
        this.setConnectionState(ConnectionState.Connecting)

        try {
            // Rebinds the state and byte count callbacks to the activity held by
            // MainActivity.notificationHolder. If that activity is resumed, the current state is
            // pushed to it at once. Failures are ignored so the connection still starts.
            MainActivity.notificationHolder?.let {
                val activity = it.target
                instance?.apply {
                    stateListener = StateCallback(activity)
                }

                instance?.apply {
                    uiCallback = (UiCallback(8, activity))
                }
                if (activity.resumed) {
                    instance?.let { mInstance ->
                        activity.runOnUiThread(ConnectionStateTask(mInstance, 10, activity))
                    }
                }
            }

        } catch (ignore: Exception) {
        }

        // force_start_foreground implies the forced notification as well, so either extra leads to
        // the foreground path and the boot_connect event.
        var autostartNotify = intent.getBooleanExtra("force_show_notification_oreo", false)

        val foreground: Boolean = intent.getBooleanExtra("force_start_foreground", false)

        if (foreground) {
            autostartNotify = true
        }

        if (autostartNotify) {
            analytics?.let { Analytics.logEvent(it, "boot_connect") }
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(
            this.applicationContext
        )

        // The foreground path runs when forced or when small_notification is off, and it then
        // overrides the hide preference. Otherwise a plain notification is posted on the
        // low-importance channel and may stay hidden.
        val smallNotification =
            prefs.getBoolean("small_notification", false)
        this.notificationsHidden =
            prefs.getBoolean("hide_notification", false)
        this.createNotificationChannel(
            1,
            this.channelId,
            "VPN Connection Infos (minimized)"
        )
        var channelID = this.channelId
        if (autostartNotify || !smallNotification) {
            this.notificationsHidden = false
            this.foregroundLevel = 2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.createNotificationChannel(
                    3,
                    "connection_on_boot",
                    "VPN Connection Infos"
                )
                channelID = "connection_on_boot"
            }
        }

        // An empty or missing country keeps the previous selection, which starts as auto.
        val country = intent.getStringExtra("country")
        if (country != null && country != "") {
            selectedCountry = country
        }


        notificationHelper = DeviceInfo.from(this)

        val openUI = Intent(this, MainActivity::class.java)
        openUI.setFlags(0x10000000)
        openUI.addFlags(0x00020000)


        // Request codes 0, 10 and 20, plus 30 in handleEstablishTunnel, keep the pending intents
        // apart. openUI and disconnectVPN differ only in extras, so with equal codes
        // FLAG_UPDATE_CURRENT would make one overwrite the other.
        val startLW = PendingIntent.getActivity(
            this,
            0,
            openUI,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val disconnectVPN = Intent(this, MainActivity::class.java)

        disconnectVPN.setFlags(0x10000000)
        disconnectVPN.addFlags(0x00020000)
        disconnectVPN.putExtra("disconnect", 1)

        val disconnectPendingIntent = PendingIntent.getActivity(
            this,
            10,
            disconnectVPN,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val ni: NotificationAction = NotificationAction(
            R.drawable.ic_close_outline, "Disconnect",
            disconnectPendingIntent
        )

        // Broadcast with the hide action, which shutdownReceiver is registered for in onCreate.
        val hideIntent =
            Intent()
        hideIntent.setAction(hideAction)
        val hideVPN = PendingIntent.getBroadcast(
            this,
            20,
            hideIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        val hiden: NotificationAction =
            NotificationAction(R.drawable.ic_stat_vpn_outline, "Hide", hideVPN)

        val nBuilder = NotificationBuilder(this, channelID)


        nBuilder.setContentTitle(
            getString(R.string.app_name) + ": Connecting...")
        nBuilder.setSmallIcon(R.drawable.ic_stat_vpn)
        nBuilder.setCategory("service")
        nBuilder.setOngoing(true)
        nBuilder.setContentText("Connecting")
        nBuilder.setPriority(-1)
        nBuilder.setContentIntent(startLW)
        nBuilder.setOnlyAlertOnce(true)

        nBuilder.setLocalOnly(true)
        notificationBuilder = nBuilder


        // The Hide action is offered only on the non-foreground path.
        if (!autostartNotify && smallNotification) {
            nBuilder.addAction(hiden)
        }

        nBuilder.addAction(ni)

        // The foreground notification uses id 2, matching foregroundLevel 2, so later
        // updateNotification calls update it in place.
        if (autostartNotify || !smallNotification) {
            nBuilder.setPriority(-1)
            this.startForeground(2, nBuilder.build())
        } else {
            updateNotification()
        }

        // A receiver is created only while none is registered. It starts in the DISCONNECTED
        // phase, receives this service, and runs handleNetworkChange once before being registered
        // for connectivity and screen events.
        synchronized(lock) {
            if (networkReceiver == null) {
                val networkFilter = IntentFilter()
                networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                networkFilter.addAction("android.intent.action.SCREEN_OFF")
                networkFilter.addAction("android.intent.action.SCREEN_ON")

                val receiver = NetworkStateReceiver()
                receiver.networkState = ConnectionPhase.DISCONNECTED
                receiver.service = this
                this.networkReceiver = receiver

                receiver.handleNetworkChange(this, true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ReceiverCompat.registerVpnReceiver(
                        this, receiver, networkFilter
                    )
                } else {
                    registerReceiver(receiver, networkFilter)
                }
            }
        }

        // Start of this session, used for the hours_connected value in stopVpn.
        sessionStartTime = System.currentTimeMillis()




        // ServiceTask(this, 2) runs on its own thread, so onStartCommand returns without waiting
        // for it.
        Thread(ServiceTask(this, 2)).start()
        return 3
    }

    /**
     * Can be called from the management thread, so the UI update is posted through runOnUiThread,
     * and only when the listener's activity is resumed.
     */
    fun setConnectionState(state: ConnectionState) {
        this.connectionState = state

        if (stateListener != null) {
            val activity = stateListener!!.target
            if (activity.resumed) {
                instance?.let { mInstance ->
                    activity.runOnUiThread(ConnectionStateTask(mInstance, 10, activity))
                }
            }
        }
    }

    /**
     * Duration in hours: 5,400,000 ms since sessionStartTime gives 1.5.
     */
    fun stopVpn() {

        val duration = (System.currentTimeMillis() - sessionStartTime) / 3600000.0
        val bundle = Bundle()
        bundle.putDouble("hours_connected", duration)
        analytics?.logEvent("disconnect", bundle)

        // A call made while another is already tearing down finds Disconnecting and returns here
        // without touching the process.
        synchronized(lock) {
            if (this.connectionState != ConnectionState.Disconnecting) {
                this.setConnectionState(ConnectionState.Disconnecting)
            } else {
                return
            }
        }

        increaseConnectedTime()
        try {
            notificationHelper?.cancel(null, 0)
        } catch (ignore: Exception) {
        }
        try {
            if (foregroundLevel == 2) {
                this.stopForeground(true)
            }
        } catch (ignore: Exception) {
        }

        // Shutdown order: SIGINT over the management socket lets openvpn exit on its own. Then the
        // management thread and socket are closed, the process gets up to 2.5 seconds, and only
        // after that is its thread interrupted and the process destroyed.
        synchronized(lock) {
            if (managementSocket != null) {
                // Ask the openvpn process to shut down through the management interface
                try {
                    val outputStream = managementSocket!!.getOutputStream()
                    outputStream.write("signal SIGINT\n".toByteArray(Charsets.UTF_8))
                    outputStream.flush()
                } catch (ignore: Exception) {
                }

            }
            try {
                if (managementThread != null) {
                    managementThread!!.interrupt()
                }
            } catch (ignore: Exception) {
            }

            try {
                if (managementSocket != null) {
                    managementSocket!!.close()
                }
            } catch (ignore: Exception) {
            }

            try {
                if (openvpnProcess != null) {
                    waitForProcessExit(openvpnProcess!!)
                }
            } catch (e: InterruptedException) {
            } catch (e: Exception) {
                // Any other failure while waiting still gives the process half a second before it
                // is destroyed.
                Thread.sleep(500)
            }
            try {
                if (openvpnThread != null) {
                    openvpnThread!!.interrupt()
                }
            } catch (ignore: Exception) {
            }

            try {
                if (openvpnProcess != null) {
                    openvpnProcess!!.destroy()
                }
            } catch (ignore: Exception) {
            }

            // Cleared under lock so that killVpnThreads and the next session see no stale process,
            // thread or socket.
            managementSocket = null
            managementThread = null
            openvpnProcess = null
            openvpnThread = null

            setConnectionState(ConnectionState.Disconnected)
            connectStartTime = 0
            sessionStartTime = 0
        }

        try {
            stopSelf()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Launches the binary with cacheDir/configs/default.conf, so writeConfigFiles must have
     * written that file first. The ProcessTask thread is stored in openvpnThread so stopVpn and
     * killVpnThreads can interrupt it.
     */
    fun startOpenvpnProcess() {


        synchronized(lock) {
            val mProcArgs = listOf(
                executablePath, "--config",
                this.cacheDir.absolutePath + "/configs/default.conf"
            )
            openvpnThread = Thread(ProcessTask(this, 0, mProcArgs))
            openvpnThread!!.start()
        }
    }

    /**
     * On Android P and later, the binary is the libovpnexec.so shipped in the native library
     * directory. Earlier releases copy the asset pie_openvpn.<suffix>, with the suffix from
     * NativeUtils.getJNIAPI(), into filesDir and mark it executable and readable for all users.
     */
    val executablePath: String
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return File(applicationContext.applicationInfo.nativeLibraryDir, "libovpnexec.so").path
            } else {
                // Older releases run the binary copied out of the assets
                val nativeNew = "pie_openvpn." + NativeUtils.getJNIAPI()
                val targetFile = File(filesDir.absolutePath, nativeNew)
                // The copy is made only when the file is missing, so an existing file is reused as
                // it is.
                if (!targetFile.exists()) {
                    val distAssetFileInputStream = assets.open(nativeNew)

                    try {
                        val distOutFileOutputStream = FileOutputStream(targetFile)

                        try {
                            val bufferBytes = ByteArray(4096)

                            // Copies in 4096-byte chunks until read returns 0 or -1.
                            while (true) {
                                val read = distAssetFileInputStream.read(bufferBytes)
                                if (read <= 0) {
                                    break
                                }

                                distOutFileOutputStream.write(bufferBytes, 0, read)
                            }
                        } finally {
                            distOutFileOutputStream.close()
                        }
                    } finally {
                        distAssetFileInputStream.close()
                    }
                }

                if (!targetFile.canExecute()) {
                    targetFile.setExecutable(true, false)
                    targetFile.setReadable(true, false)
                    targetFile.setWritable(true)
                }

                return targetFile.absolutePath
            }
        }

    /**
     * Writes cacheDir/configs/default.conf and auth.conf from vpnProfile, which must be set
     * beforehand, and records the first remote in last_server. Both files are deleted and
     * rewritten on every call.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun writeConfigFiles() {
        val sha256: String

        val configdir = File(applicationContext.cacheDir, "configs")
        val server: ServerConfig = this.vpnProfile!!

        if (!configdir.exists()) {
            configdir.mkdir()
        }

        var auth = File(configdir, "auth.conf")
        val lastServerBuilder = StringBuilder()
        val authPath = auth.canonicalFile.toString()
        val maxd = managementSockPath

        server.resolveIps()

        val remoteBuilder = StringBuilder()

        if (server.remotes.size == 0) {
            val mServers = server.resolveIps()
            remoteBuilder.append("proto udp\n")

            for (odd in mServers) {
                remoteBuilder.append("remote ").append(odd)
                    .append(" ").append(1194).append("\n")
            }
        } else {
            // With remotes, each one becomes a <connection> block with its own remote, proto and
            // certificate text, plus a scramble line when a username is set. The first one is
            // stored as host:port/<protocol>.
            val pairs = server.resolveRemotes()

            if (pairs.size > 0) {
                lastServerBuilder.append(pairs[0].server)
                lastServerBuilder.append(":")
                lastServerBuilder.append(pairs[0].port)
                lastServerBuilder.append("/")
                lastServerBuilder.append(pairs[0].protocol)
            }


            val entries = StringBuffer()
            val profileCopy = ArrayList<Any>(pairs.size)
            for (share in pairs) {
                val proto: String
                val auth: String

                proto = if (share.protocol == Protocol.TCP) "tcp" else "udp"

                if (share.username != "") {
                    auth =
                        "scramble " + share.username + " " + share.password + "\n"
                } else {
                    auth = ""
                }


                val host = share.server
                val port = share.port
                val cert = share.certificate

                val connection = "<connection>\n" +
                        auth +
                        "remote " +
                        host + " " +
                        port + "\n" +
                        "proto " + proto + "\n" +
                        cert +
                        "</connection>\n"

                entries.append(connection)
                profileCopy.add(entries)
            }
            val tun = entries.toString()
            remoteBuilder.append(tun)
        }

        // verify-x509-name is added only when expectCn is non-empty.
        val expectedFix =
            if (server.expectCn == "") "" else "verify-x509-name " + server.expectCn + " name\n"

        var iranFix = ""
        if (server.iranFix) {
            iranFix = "iranfix\n"
        }

        // extraLines and the optional flag line come first. The management line points at
        // managementSockPath together with management-hold, so openvpn waits until its HOLD
        // message is answered by sendManagementSetup. auth-user-pass points at the canonical path
        // of auth.conf.
        val config2 = (server.extraLines + iranFix + "machine-readable-output\n"
                + "ifconfig-nowarn\n"
                + "allow-recursive-routing\n"
                + "client\n"
                + "dev tun\n"
                + expectedFix + "resolv-retry infinite\n"
                + "nobind\n"
                + "persist-key\n"
                + "fast-io\n"
                + "tun-mtu 1500\n"
                + "tun-mtu-extra 32\n"
                + "mssfix 1450\n"
                + "persist-tun\n"
                + "reneg-sec 0\n"
                + "rcvbuf 1048576\n"
                + "sndbuf 1048576\n"
                + "remote-cert-tls server\n"
                + "auth SHA256\n"
                + "cipher AES-256-CBC\n"
                + "verb 4\n"
                + "tls-client\n"
                + "tls-version-min 1.2\n"
                + "tls-cipher TLS-DHE-RSA-WITH-AES-128-GCM-SHA256\n"
                + "key-direction 1\n"
                + "connect-retry 10\n"
                + "<tls-auth>\n"
                + server.tlsAuth + "\n"
                + "</tls-auth>\n"
                + "management " + maxd + " unix\n"
                + "management-hold\n"
                + "<ca>\n"
                + server.ca + "\n"
                + "</ca>\n"
                + "auth-user-pass \"" + authPath + "\"\n"
                + remoteBuilder + "\n")

        PreferenceManager.getDefaultSharedPreferences(this@AndroidOpenvpnService).edit()
            .putString("last_server", lastServerBuilder.toString())
            .putString("last_server_location", server.cityName).apply()


        sha256 = VersionInfo.signatureHash(this.applicationContext)
        val authDataPart2 = VersionInfo.authSecret(this.applicationContext)

        // First line is the user name, second line the password
        val authFileData = "justvpn_" + sha256 + "\n" + authDataPart2

        var configfiles = File(configdir, "default.conf")
        if (configfiles.exists()) {
            configfiles.delete()
            configfiles = File(configdir, "default.conf")
        }
        if (!configfiles.exists()) {
            val configwriter = FileWriter(configfiles)
            configwriter.append(config2)
            configwriter.flush()
            configwriter.close()
        }

        if (auth.exists()) {
            auth.delete()
            auth = File(configdir, "auth.conf")
        }

        if (!auth.exists()) {
            val authwriter = FileWriter(auth)

            authwriter.append(authFileData)
            authwriter.flush()
            authwriter.close()
        }
    }

    fun addRoute2(dest: String, mask: String, gateway: String?, device: String?) {
        if (localAddress == null) {
            return
        }

        val route = IpNetwork(dest, mask)
        val dev = isTunInterface(device)
        val gatewayNetwork = IpNetwork(gateway!!, 32)
        val gatewayRoute = RouteEntry(gatewayNetwork, false)
        val localRoute = RouteEntry(localAddress!!, true)


        var include = localRoute.covers(gatewayRoute) || dev

        if (gateway == "255.255.255.255" ||
            gateway == localIp
        ) {
            include = true
        }

        route.normalize()
        this.includedRoutes.routes.add(RouteEntry(route, include))
    }

    // Processes complete lines of management output and returns the unprocessed remainder.
    fun handleManagementInput(
        mInput: String,
        socketstream: OutputStream,
        socket: LocalSocket
    ): String {
        // Each pass splits only at the first line break. A trailing piece without one stays in
        // mInput and is returned for the caller to prepend to the next read.
        var mInput = mInput

        while (mInput.contains("\n")) {
            val segments =
                this.lineSplitter.split(mInput, 2)
            val line = segments[0]


            if (line.startsWith(">") && line.contains(":")) {
                val clientBuffer =
                    Regex(":").split(line, 2)
                        .toTypedArray()
                val head = clientBuffer[0]
                val data = clientBuffer[1]
                val typeStart = head.substring(1)

                // HOLD, sent because the config has management-hold, is answered by
                // sendManagementSetup. LOG, INFO and PROXY are ignored.
                when (typeStart) {
                    "NEED-OK" -> {
                        // needed is the text between the first pair of quotes, and extra is
                        // everything after the first colon of data; for the example above,
                        // DNSSERVER and 10.8.0.1. Unless respond is cleared, the reply is needok
                        // 'needed' status.
                        val needStart = data.indexOf('\'') + 1
                        val needed = data.substring(needStart, data.indexOf('\'', needStart))
                        val extra = data.split(":", limit = 2)[1]
                        var status = "ok"
                        var respond = true

                        when (needed) {
                            "PROTECTFD" -> {
                                // Takes the oldest queued descriptor; the queue must not be empty
                                // at this point.
                                val fd = pendingFds.pollFirst()
                                protectFileDescriptor(fd!!)
                            }
                            "IFCONFIG" -> {
                                val ifconfigParts = extra.split(" ")
                                mtu = Integer.parseInt(ifconfigParts[2])
                                localAddress = IpNetwork(ifconfigParts[0], ifconfigParts[1])
                                val netmask = ifconfigParts[1]
                                val mode = ifconfigParts[3]
                                val netmaskValue = IpCodec.ipToLong(netmask)
                                // A /32 address is widened to the point-to-point subnet it shares with the peer
                                if (localAddress!!.prefixLength == 32 && netmask != "255.255.255.255") {
                                    val mask: Long
                                    val prefix: Int
                                    // net30 compares the two values with their lowest two bits
                                    // cleared (-4L); other modes clear only the lowest bit (-2L).
                                    // With values 6 and 5, -4L gives 4 for both, so the prefix
                                    // becomes 30. Values 6 and 9 differ, so the address stays /32.
                                    if ("net30" == mode) {
                                        prefix = 30
                                        mask = -4L
                                    } else {
                                        mask = -2L
                                        prefix = 31
                                    }
                                    if ((netmaskValue and mask) == (IpCodec.ipToLong(localAddress!!.address) and mask)) {
                                        localAddress!!.prefixLength = prefix
                                    } else {
                                        localAddress!!.prefixLength = 32
                                    }
                                }
                                // For /31 and wider, the normalized network of the address is
                                // added as a route with the true flag.
                                if (localAddress!!.prefixLength <= 31) {
                                    val interfaceRoute =
                                        IpNetwork(localAddress!!.address, localAddress!!.prefixLength)
                                    interfaceRoute.normalize()
                                    includedRoutes.routes.add(RouteEntry(interfaceRoute, true))
                                }
                                localIp = netmask
                            }
                            "ROUTE6" -> {
                                // Fields are network/prefix and device. An address that is not
                                // IPv6, or a bad prefix, drops the route without a reply change.
                                val routeParts = Regex(" ").split(extra, 0)
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                                val network = routeParts[0]
                                val device = routeParts[1]
                                val netParts = Regex("/").split(network, 0)
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                                val include = isTunInterface(device)
                                try {
                                    val address = InetAddress.getAllByName(netParts[0])[0] as Inet6Address
                                    val prefixLength = Integer.parseInt(netParts[1])
                                    excludedRoutes.addIpv6(address, prefixLength, include)
                                } catch (ignore: Exception) {
                                }
                            }
                            "DNSDOMAIN" -> searchDomain = extra
                            "DNSSERVER" -> dnsServers.add(extra)
                            "OPENTUN" -> {
                                // Only a tun device is offered; any other type is cancelled.
                                if (extra != "tun") {
                                    Log.e(logTag, "Ovpn requested unknown device type")
                                    status = "cancel"
                                } else {
                                    val tun: ParcelFileDescriptor? = try {
                                        handleEstablishTunnel()
                                    } catch (e: Exception) {
                                        ErrorLogger.logError(e, "error opening Android VPNService tun dev :", logTag)
                                        null
                                    }
                                    if (tun != null) {
                                        val fdInt = tun.fd
                                        try {
                                            // Wrap the raw tun descriptor so it can be passed over the socket
                                            val setIntMethod = FileDescriptor::class.java
                                                .getDeclaredMethod("setInt$", Int::class.javaPrimitiveType)
                                            val fdtosend = FileDescriptor()
                                            setIntMethod.invoke(fdtosend, fdInt)
                                            val fds = arrayOf(fdtosend)
                                            // The descriptor is attached, sent together with the
                                            // needok line, then detached so later writes carry
                                            // nothing, and the local ParcelFileDescriptor is
                                            // closed. respond is cleared because the reply is
                                            // already written.
                                            synchronized(lock) {
                                                socket.setFileDescriptorsForSend(fds)
                                                socketstream.write(
                                                    String.format("needok '%s' %s\n", "OPENTUN", "ok")
                                                        .toByteArray(Charsets.UTF_8)
                                                )
                                                socketstream.flush()
                                                socket.setFileDescriptorsForSend(null)
                                                tun.close()
                                            }
                                            Log.v(logTag, "initialization complete")
                                            respond = false
                                        } catch (e: Exception) {
                                            Log.e(logTag, "Couldnt send File Descriptor via Socket")
                                            tun.close()
                                            status = "cancel"
                                        }
                                    } else {
                                        status = "cancel"
                                    }
                                }
                            }
                            "ROUTE" -> {
                                val routeParts = Regex(" ").split(extra, 0)
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                                // Five fields carry a device in the last one, and three or four
                                // fields mean no device. Shorter lines are ignored.
                                if (routeParts.size == 5) {
                                    addRoute2(routeParts[0], routeParts[1], routeParts[2], routeParts[4])
                                } else if (routeParts.size >= 3) {
                                    addRoute2(routeParts[0], routeParts[1], routeParts[2], null)
                                }
                            }
                            "IFCONFIG6" -> {
                                // Fields are address/prefix and MTU. This MTU replaces any value
                                // from IFCONFIG.
                                val ifconfig6Parts = extra.split(" ")
                                ipv6Address = ifconfig6Parts[0]
                                mtu = Integer.parseInt(ifconfig6Parts[1])
                            }
                            "PERSIST_TUN_ACTION" -> {
                                // The fresh signature covers the settings gathered since the
                                // tunnel was built. It matches only when nothing changed, and then
                                // NOACTION keeps the open tunnel.
                                if (buildRouteSignature() == routeSignature) {
                                    status = "NOACTION"
                                } else {
                                    val release = Build.VERSION.RELEASE
                                    status = "OPEN_BEFORE_CLOSE"
                                }
                            }
                            "DNS6SERVER" -> dnsServers6.add(extra)
                            else -> {
                                // Unknown requests are logged and get no reply.
                                Log.e(logTag, "Unknown needok command " + data)
                                respond = false
                            }
                        }

                        if (respond) {
                            socketstream.write(
                                String.format("needok '%s' %s\n", needed, status).toByteArray(Charsets.UTF_8)
                            )
                            socketstream.flush()
                        }
                    }
                    "LOG", "INFO", "PROXY" -> {}
                    "HOLD" -> sendManagementSetup(socketstream)
                    "STATE" -> {

                        // A successful connection updates the notification, sets the Connected
                        // state and the companion flag, and starts the connected-time clock read
                        // by increaseConnectedTime.
                        if (data.contains("CONNECTED,SUCCESS")) {
                            val nBuilder = notificationBuilder!!
                            nBuilder.setContentTitle(
                                    getString(R.string.app_name)
                                            + ": connected"
                                )
                            nBuilder.setContentText("Connected Sucessfully")

                            setConnectionState(ConnectionState.Connected)

                            isConnected = true
                            connectStartTime = System.currentTimeMillis()
                            updateNotification()
                        }

                        // An exiting process wakes the exitSignal waiter.
                        if (data.contains("EXITING")) {
                            signalExit()
                        }
                    }

                    "BYTECOUNT" -> {

                        // data holds the cumulative bytes in and out, for example 5000,2000.
                        val bytesSplit =
                            data.split(",", limit = 2)
                                .toTypedArray()
                        val `in` =
                            java.lang.Long.parseLong(bytesSplit[0])
                        val out =
                            java.lang.Long.parseLong(bytesSplit[1])

                        // Zero counters carry no bandwidth information
                        if (`in` != 0L && out != 0L) {
                            if (false) {
                                bytecountCounter++
                                if (bytecountCounter > 15) {
                                    bytecountCounter = 0
                                    val sinceConnect =
                                        System.currentTimeMillis() - connectStartTime
                                    if (sinceConnect > 86400000) {
                                        val mBackuper: Runnable = ServiceTask(this, 6)
                                        Thread(mBackuper).start()
                                    }
                                }
                            }

                            // Differences since the previous report: totals 5000,2000 after
                            // 1000,500 give 4000 down and 1500 up. With bytecount 1 requested in
                            // sendManagementSetup, these are per-second figures.
                            downloadRate = `in` - lastBytesIn
                            uploadRate = out - lastBytesOut
                            lastBytesIn = `in`
                            lastBytesOut = out
                            // The notification shows rates only while connected and not paused.
                            if (!bytecountPaused && this.connectionState == ConnectionState.Connected) {
                                notificationBuilder!!.setContentText(
                                        ByteFormat.format(downloadRate, true, this.resources)
                                                + " ↓ / " + ByteFormat.format(
                                            uploadRate,
                                            true,
                                            this.resources
                                        ) + " ↑"
                                    )
                                updateNotification()
                            }

                            if (uiCallback != null) {
                                val activity = uiCallback!!.target as MainActivity


                                if (activity.resumed) {
                                    instance?.let { mInstance ->
                                        activity.runOnUiThread(
                                            ConnectionStateTask(
                                                mInstance,
                                                10,
                                                activity
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (line.startsWith("SUCCESS:")) {
            } else if (line.startsWith("PROTECTFD: ")) {
                // A bare PROTECTFD line protects the oldest queued descriptor when there is one.
                // SUCCESS replies need no handling.
                val fd = pendingFds.pollFirst()

                if (fd != null) {
                    protectFileDescriptor(fd)
                }
            }

            // Keeps the text after the first line break for the next pass.
            mInput = if (segments.size == 1) "" else segments[1]
        }

        return mInput
    }

    /**
     * Reports a network change over the management socket; samenetwork true sends network-change
     * samenetwork. Without a socket, nothing is sent.
     */
    fun handleNetworkChange(samenetwork: Boolean) {
        try {
            val os = if (managementSocket != null) managementSocket!!.outputStream else null
            if (os == null) {
                return
            }

            if (samenetwork) {
                val pausebytes = "network-change samenetwork\n".toByteArray(Charsets.UTF_8)
                os.write(pausebytes)
            } else {
                val netchangebytes = "network-change\n".toByteArray(Charsets.UTF_8)
                os.write(netchangebytes)
            }
            os.flush()
        } catch (e: Exception) {
            ErrorLogger.logError(e, "Couldnt handle network change: ", this.logTag)
        }
    }

    /**
     * Interrupts both threads and destroys the process under lock. With early set, it also sleeps
     * 500 ms while still holding lock, so every other user of lock waits too.
     */
    fun killVpnThreads(early: Boolean) {
        synchronized(lock) {
            try {
                if (openvpnThread != null) {
                    openvpnThread!!.interrupt()
                }
            } catch (ignore: Exception) {
            }
            try {
                if (managementThread != null) {
                    managementThread!!.interrupt()
                }
            } catch (ignore: Exception) {
            }
            try {
                if (openvpnProcess != null) {
                    openvpnProcess!!.destroy()
                }
            } catch (ignore: Exception) {
            }

            if (early) {
                Thread.sleep(500)
            }
        }
    }


    companion object {
        @JvmField var isConnected: Boolean = false
        @JvmField var instance: AndroidOpenvpnService? = null
        @JvmField var serviceActive: Boolean = false

        /**
         * Example: tun0, (null) and vpnservice-tun give true, while wlan0 and null give false.
         */
        fun isTunInterface(dev: String?): Boolean {
            return dev != null && (dev.startsWith("tun") || "(null)" == dev || "vpnservice-tun" == dev)
        }

        // Releases the management hold and enables byte count and state notifications.
        fun sendManagementSetup(out: OutputStream) {
            val bodyBytes = "hold release\n".toByteArray(Charsets.UTF_8)
            out.write(bodyBytes)
            out.flush()
            val state = "bytecount 1\n".toByteArray(Charsets.UTF_8)
            out.write(state)
            out.flush()
            val consoleResponse = "state on\n".toByteArray(Charsets.UTF_8)
            out.write(consoleResponse)
            out.flush()
        }

        // Waits up to 2.5 seconds for the process to exit.
        @Throws(InterruptedException::class)
        fun waitForProcessExit(process: Process) {
            val timeout = 2500

            var remainingNanos =
                TimeUnit.MILLISECONDS.toNanos(timeout.toLong())
            val endTime = System.nanoTime() + remainingNanos

            // exitValue throws IllegalThreadStateException while the process runs. Each retry
            // sleeps one millisecond more than the time left, capped at 100 ms: with 40 ms left it
            // sleeps 41 ms, with 2000 ms left it sleeps 100 ms. The method returns on exit or once
            // 2.5 seconds pass, without reporting which.
            do {
                try {
                    process.exitValue()
                    return
                } catch (e: IllegalThreadStateException) {
                    if (remainingNanos > 0) {
                        Thread.sleep(
                            minOf(
                                TimeUnit.NANOSECONDS.toMillis(
                                    remainingNanos
                                ) + 1, 100L
                            )
                        )
                    }
                }


                remainingNanos =
                    endTime - System.nanoTime()
            } while (remainingNanos > 0)
        }
    }
}
