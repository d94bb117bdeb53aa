/*
 * Gathers diagnostic facts about the device and its connection into a caller-supplied JSONObject,
 * with collectDeviceInfo as the entry point. It calls the small helpers here in turn:
 * getNetworkType, getWifiSsid, getCountryCode, isTvDevice and readLogcat. It then adds pings and
 * traceroutes to pingTargets, a redirect check, two API calls, stored preferences and package
 * presence. Most steps catch their own exceptions and store a fallback text, so one failing probe
 * does not stop the rest. The HTTP calls use the blocking execute(), so the collector has to run
 * off the main thread.
 */
package ads2

import util.TraceRoute
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.TimeZone
import okhttp3.Request
import org.json.JSONObject

object NetworkDiagnostics {
    /**
     * collectDeviceInfo reads these by index: entry 0 is the IPv4 target and entry 1 the IPv6
     * target, so the order matters.
     */
    val pingTargets = listOf("1.1.1.1", "2606:4700:4700::1111")


    /**
     * Returns "-" when there is no connected active network and "WIFI" for Wi-Fi. A mobile
     * connection gets a generation label from its subtype, for example LTE becomes "4G", and any
     * subtype not listed becomes "unknown". Any other transport yields "?".
     */
    fun getNetworkType(ctx: Context): String {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected)
            return "-" //not connected
        if (info.type == ConnectivityManager.TYPE_WIFI)
            return "WIFI"
        if (info.type == ConnectivityManager.TYPE_MOBILE) {
            val netSubType = info.subtype
            when (netSubType) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> return "2G"
                TelephonyManager.NETWORK_TYPE_CDMA -> return "2G"
                TelephonyManager.NETWORK_TYPE_EDGE -> return "2G"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> return "3G"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> return "3G"
                TelephonyManager.NETWORK_TYPE_GPRS -> return "2G"
                TelephonyManager.NETWORK_TYPE_HSDPA -> return "3G"
                TelephonyManager.NETWORK_TYPE_HSPA -> return "3G"
                TelephonyManager.NETWORK_TYPE_HSUPA -> return "3G"
                TelephonyManager.NETWORK_TYPE_UMTS -> return "3G"
                TelephonyManager.NETWORK_TYPE_EHRPD -> return "3G"
                TelephonyManager.NETWORK_TYPE_EVDO_B -> return "3G"
                TelephonyManager.NETWORK_TYPE_IDEN -> return "2G"
                TelephonyManager.NETWORK_TYPE_LTE -> return "4G"
                TelephonyManager.NETWORK_TYPE_HSPAP -> return "3G"
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return "3G"
                TelephonyManager.NETWORK_TYPE_IWLAN -> return "4G"
                19 -> return "4G"
            }
            return "unknown"
        }
        return "?"
    }

    /**
     * Tries the SIM country first, then the network country unless the phone type is CDMA. A value
     * is accepted only if it has exactly two letters, and it is lowercased with Locale.US so the
     * device locale cannot change the letters. Any exception yields null.
     */
    @JvmStatic fun getCountryCode(context: Context): String? {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Query first getSimCountryIso()
            val sim = tm.simCountryIso
            if (sim != null && sim.length == 2) return sim.toLowerCase(Locale.US)

            if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                val networkCountry = tm.networkCountryIso
                if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US)
                }
            }
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Returns null when nothing is connected or the Wi-Fi manager has no connection info. An empty
     * SSID also becomes null, and any other value is returned exactly as the platform reports it.
     */
    fun getWifiSsid(ctx: Context): String? {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return null
        val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo ?: return null
        return if (wifiInfo.ssid != "") wifiInfo.ssid else null
    }

    @JvmStatic fun isTvDevice(context: Context): Boolean {
        try {
            // uiMode packs the device type together with other bits, so it is masked before
            // comparing; the infix `and` binds tighter than `==`.
            return context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * Runs "logcat" with param appended directly, so param must begin with a space. It reads
     * standard output line by line to the end and joins the lines with newlines. Only an
     * IOException is turned into the fixed message.
     */
    fun readLogcat(param: String): String {
        val result: String
        try {
            val process = Runtime.getRuntime().exec(
                    "logcat" + param)
            val bufferedReader = BufferedReader(
                    InputStreamReader(process.inputStream))

            val log: StringBuilder = StringBuilder()
            var line: String?

            do {
                // readLine returns null at end of stream, and the elvis break is the only exit
                // from the loop.
                line = bufferedReader.readLine() ?: break
                log.append(line).append('\n')
            } while (true)
            bufferedReader.close()
            process.destroy()
            result = log.toString()
        } catch (e: IOException) {
            val text = "Couldn't read out logs"
            Log.e("H", "$text:$e")
            return text
        }

        return result
    }

    /**
     * Writes into info in place. A null from getWifiSsid or getCountryCode leaves that key out,
     * because JSONObject.put with a null value removes the mapping.
     */
    fun collectDeviceInfo(info: JSONObject, context: Context) {
        info.put("osVersion", Build.VERSION.RELEASE)
        info.put("osBuildCode", Build.VERSION.INCREMENTAL)
        info.put("model", Build.MODEL)
        info.put("app_packagename", context.packageName)
        try {
            info.put("conn", NetworkDiagnostics.getNetworkType(context))
            info.put("wifiName", NetworkDiagnostics.getWifiSsid(context))
        } catch (e: Exception) {
        }

        info.put("language", Locale.getDefault().toString())
        val tz = TimeZone.getDefault()
        // Offsets are in milliseconds, e.g. "3600000 DST:3600000 Str:Central European Standard
        // Time".
        info.put("timezone", "${tz.rawOffset} DST:${tz.dstSavings} Str:${tz.displayName}")
        info.put("country", NetworkDiagnostics.getCountryCode(context))
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val mobName = manager.networkOperatorName
            info.put("mobileCarrier", mobName)
        } catch (e: Exception) {
        }

        var hasIpv6 = false
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // The labeled break stops the whole scan at the first IPv6 address found on any
            // interface.
            outer@ while (interfaces.hasMoreElements()) {
                val intf = interfaces.nextElement()

                val addresses = intf.interfaceAddresses
                for (addr in addresses) {
                    if (addr.address is Inet6Address) {
                        hasIpv6 = true
                        break@outer
                    }
                }
            }
        } catch (e: Exception) {
        }

        info.put("ipv6", hasIpv6)
        // pingv4 and tracev4 are recorded unconditionally, while pingv6 and tracev6 are added only
        // when an IPv6 address was found above.
        val output4 = ApiClient.ping(pingTargets[0], 0, 0, 0.0, 0, 0L, 0x7E)
        val pingTime4 = ApiClient.parsePingTime(output4)
        info.put("pingv4", pingTime4.toFloat())

        if (hasIpv6) {
            val output6 = ApiClient.ping(pingTargets[1], 6, 0, 0.0, 0, 0L, 0x7C)
            val pingTime6 = ApiClient.parsePingTime(output6)
            info.put("pingv6", pingTime6.toFloat())
        }

        val v4trace = TraceRoute.traceRoute(pingTargets[0], 4)
        info.put("tracev4", TraceRoute.formatTrace(pingTargets[0], v4trace))
        if (hasIpv6) {
            val v6trace = TraceRoute.traceRoute(pingTargets[1], 6)
            info.put("tracev6", TraceRoute.formatTrace(pingTargets[1], v6trace))
        }

        var check204 = "?"
        try {
            val req = Request.Builder()
                    .get()
                    .url(ApiConfig.checkUrl)
                    .build()
            val client = HttpClients.httpClient
            val r1 = client.newCall(req).execute()
            // A 301 or 302 stores the Location header and 204 stores "ok". Anything else stores
            // its code, e.g. 200 gives "Response Code: 200". Any exception, including a missing
            // Location header hitting the non-null assertion, stores "Error: " plus the exception.
            check204 = when (r1.code) {
                302, 301 -> r1.header("Location", null ?: "<no redirect>")!!
                204 -> "ok"
                else -> "Response Code: ${r1.code}"
            }
            r1.close()
        } catch (e: Exception) {
            check204 = "Error: $e"
        }

        info.put("check204", check204)

        try {
            val client = HttpClients.httpClient
            val echoResp = ApiClient.callApi(context, "echo", "echo", null, 0x38)
            // A null response or body throws at the non-null assertion and is recorded as "error"
            // like any other failure.
            val stringResponse = echoResp!!.body!!.string()
            info.put("echo_api", stringResponse)
        } catch (e: Exception) {
            info.put("echo_api", "error")
        }

        try {
            val client = HttpClients.httpClient
            val serversResp = ApiClient.callApi(context, "speedtest", "getserver", null, 0x38)
            val stringResponse = serversResp!!.body!!.string()
            val ips = JSONObject(stringResponse)
                    .getJSONObject("result")
                    .getJSONArray("ips")
            var selIp = ""
            for (i in 0 until ips.length()) {
                val ip = ips.getString(i)
                if (!ip.contains(":"))
                    selIp = ip
            }
            // With no IPv4 entry this throws into the catch below, so the result reads the same as
            // a failed API call.
            if (selIp == "") throw IllegalArgumentException()

            val uri = "http://$selIp/"
            val req = Request.Builder()
                    .get()
                    .url(uri)
                    .build()
            val r1 = client.newCall(req).execute()
            // Only status 200 counts as success; the body is never read before close.
            if (r1.code == 200) {
                info.put("speedtest_connect", "success to $selIp")
            } else {
                info.put("speedtest_connect", "failed to get $selIp")
            }
            r1.close()
        } catch (e: Exception) {
            info.put("speedtest_connect", "failed to get server via API")
        }

        // Keeps at most the last 204800 characters of the error log. For example, a
        // 300000-character log is cut to start at index 95200, and a shorter log is kept whole.
        var baos = readLogcat(" *:E -t 2000")
        val maxLog = 1024 * 200
        val minSz = if (maxLog > baos.length) baos.length else maxLog
        baos = baos.substring(baos.length - minSz)
        info.put("log", baos)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Missing preferences fall back to an empty string, or to "auto" for the chosen location.
        info.put("last_server", sharedPreferences.getString("last_server", ""))
        info.put("last_server_location", sharedPreferences.getString("last_server_location", ""))
        info.put("location_chosen", sharedPreferences.getString("last_location", "auto"))

        info.put("is_TV", isTvDevice(context))

        val packageManager = context.packageManager
        var playServices = true
        try {
            // Only the presence of the package is tested: getPackageInfo throws
            // NameNotFoundException when it is not installed.
            packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (pgnfe: PackageManager.NameNotFoundException) {
            playServices = false
        }

        info.put("play_services", playServices)
        info.put("is_premium", true)

    }
}
