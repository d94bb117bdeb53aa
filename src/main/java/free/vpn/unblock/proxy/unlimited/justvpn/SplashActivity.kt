package free.vpn.unblock.proxy.unlimited.justvpn

import ads2.SplashTask

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import billing.BillingManager

/**
 * The launcher: shows the app's mark while SplashTask 1 loads the ad config, then opens the main
 * screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runs once the first frame is drawn.
        window.decorView.post(SplashTask(this, 0))
        // Action 1 schedules the next step with new Handler(), so it must run on the main looper.
        Handler(Looper.getMainLooper()).post(SplashTask(this, 1))
    }

    /**
     * The premium offer is switched off, as the drawer's purchase item is
     * (MainActivity.updatePurchaseItem()). When on, the offer opens above the main screen, so leaving
     * it shows the main screen.
     */
    fun shouldShowSubscribe(): Boolean {
        if (1 == 0 && BillingManager.subscriptionSupported) {
            openMainActivity()
            startActivity(Intent(this, SubscribeActivity::class.java))
            return true
        }
        return false
    }

    fun openMainActivity() {
        // The user may have left the splash screen before this runs.
        if (isFinishing || isDestroyed) return
        val intent = Intent(this, MainActivity::class.java)
        getIntent().extras?.let { intent.putExtras(it) }
        startActivity(intent)
        finish()
    }
}
