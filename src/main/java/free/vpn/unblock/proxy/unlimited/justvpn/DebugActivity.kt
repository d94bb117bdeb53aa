/*
 * Shows a debug screen with the VPN connection status and captured log text, and lets the user
 * copy that text to the clipboard. onCreate sets up the toolbar and analytics, starts the status
 * refresh, fills the log view from NetworkDiagnostics and scrolls it to the end. updateStatus
 * reads the running AndroidOpenvpnService instance and reposts itself every second, so the status
 * line keeps updating.
 */
package free.vpn.unblock.proxy.unlimited.justvpn

import ads2.NetworkDiagnostics

import views.DebugBinding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.postDelayed

import com.google.firebase.analytics.FirebaseAnalytics

import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService

import app.openvpn.net.ConnectionState

import tracking.Analytics

class DebugActivity: AppCompatActivity()  {
    var analytics : FirebaseAnalytics? = null
    lateinit var binding: DebugBinding

    fun copyLogcat(view: View) {
        // The analytics event is sent only once onCreate has set analytics, but the copy happens
        // either way.
        analytics?.let { Analytics.logEvent(it, "debug_log_copied") }
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", binding.logText.text)
        clipboard.setPrimaryClip(clip)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Makes the window install its decor before the activity is set up
        window.decorView
        super.onCreate(savedInstanceState)
        binding = DebugBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        analytics = FirebaseAnalytics.getInstance(this)
        updateStatus()


        binding.logText.text = NetworkDiagnostics.readLogcat(" -d")
        // Posted so the scroll runs after the new text has been laid out, which leaves the newest
        // lines in view.
        binding.scrollView.post { binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN) }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun updateStatus() {
        val service : AndroidOpenvpnService? = AndroidOpenvpnService.instance

        var status = "Not connected"
        var timeElapsed = ""
        if (service != null) {
            when (service.connectionState) {
                ConnectionState.Connected -> {
                    status = "Connected"
                    // connectStartTime is in milliseconds, so this is whole seconds since the
                    // connection started.
                    val timeSec = (System.currentTimeMillis() - service.connectStartTime) / 1000
                    // For example, 90061 s falls in this range and gives "1 day 01:01:01", while
                    // 200000 s gives "2 days 07:26:40"; under 86400 s no day part is written.
                    if (timeSec in 86400..172799) {
                        timeElapsed += "1 day "
                    } else if (timeSec >=172800 ) {
                        timeElapsed += "${timeSec /86400} days "
                    }
                    timeElapsed += String.format("%02d:%02d:%02d", timeSec % 86400 / 3600,
                        timeSec % 3600 / 60,
                        timeSec % 60)

                    timeElapsed = ", connected since: $timeElapsed"
                }
                ConnectionState.Disconnecting ->
                    status = "Disconnecting"
                else -> status = "Not connected"
            }
        }

        binding.statusText.text = "Status: $status$timeElapsed"
        // Each call schedules the next one a second later on the status view, so the single call
        // from onCreate keeps the line refreshing.
        binding.statusText.postDelayed(1000) { updateStatus() }

    }


}
