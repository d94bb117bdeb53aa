/*
 * A Firebase messaging service that turns non-empty data messages into a "news" notification while
 * the "receive_news" preference is on, which it is by default. Taps and dismissals send NOTI_CLICK
 * and NOTI_DELETE broadcasts to a DispatchReceiver that onCreate registers and onDestroy
 * unregisters, so the receiver lives exactly as long as the service. A refreshed token is saved to
 * shared preferences before registration is attempted.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.push

import app.openvpn.net.DispatchReceiver
import app.openvpn.net.ReceiverCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMService : FirebaseMessagingService() {
    @JvmField val ACTION_NOTI_CLICK: String = "NOTI_CLICK"
    @JvmField val ACTION_NOTI_DELETE: String = "NOTI_DELETE"
    val TAG: String = "FCMService"
    private val notificationReceiver: DispatchReceiver = DispatchReceiver(1, this)

    public override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A missing preference counts as enabled, and an empty payload posts nothing.
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("receive_news", true)) {
            val payload: Map<String, String> = remoteMessage.data
            if (!payload.isEmpty()) {
                // May be null when the payload has no "action" key; it goes into the click intent
                // unchanged.
                val action: String? = payload.get("action")

                val clickIntent: Intent = Intent(ACTION_NOTI_CLICK)
                clickIntent.putExtra("action", action)
                val clickPending: PendingIntent =
                    PendingIntent.getBroadcast(this, 0, clickIntent, 67108864)

                // Both pending intents use request code 0, but their actions differ, so the system
                // keeps them as separate PendingIntents.
                val deleteIntent: Intent = Intent(ACTION_NOTI_DELETE)
                val deletePending: PendingIntent =
                    PendingIntent.getBroadcast(this, 0, deleteIntent, 67108864)

                // From API 26 a channel must exist before anything is posted on "news"; creating
                // it again with the same id does not add a duplicate.
                if (Build.VERSION.SDK_INT >= 26) {
                    (getSystemService("notification") as NotificationManager).createNotificationChannel(
                        ReceiverCompat.newsChannel()
                    )
                }

                val builder = NotificationCompat.Builder(
                    this,
                    "news"
                )
                // A missing "title" or "text" key yields null, and that part of the notification
                // stays empty.
                builder.setContentTitle(payload.get("title"))
                builder.setContentText(payload.get("text"))
                builder.setCategory("recommendation")
                builder.setSmallIcon(2131231279)
                builder.setContentIntent(clickPending)
                builder.setPriority(0)
                builder.setOngoing(false)
                builder.setOnlyAlertOnce(true)
                builder.setLocalOnly(true)
                builder.setAutoCancel(true)

                builder.setDeleteIntent(deletePending)
                // The fixed id 1 means each new message replaces the one shown before instead of
                // stacking.
                NotificationManagerCompat.from(applicationContext).notify(1, builder.build())
            }
        }
    }

    public override fun onNewToken(refreshedToken: String) {
        // An empty token is ignored, and nothing is stored.
        if (refreshedToken != "") {
            Log.i(TAG, "Refreshed token received")
            val edit: SharedPreferences.Editor =
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            edit.putString("fcm_token", refreshedToken)
            // The registered flag is reset to false, and commit writes it at once, before the
            // registration call runs.
            edit.putBoolean("fcm_registered", false)
            edit.commit()

            // Registration failures are ignored.
            try {
                setup.Registration.register(applicationContext)
            } catch (e: Exception) {
            }
        }
    }

    public override fun onCreate() {
        super.onCreate()

        val intentFilter: IntentFilter = IntentFilter(ACTION_NOTI_CLICK)
        intentFilter.addAction(ACTION_NOTI_DELETE)
        // API 26 and up registers through ReceiverCompat; older versions use the plain
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= 26) {
            ReceiverCompat.registerPushReceiver(
                this,
                notificationReceiver,
                intentFilter
            )
        } else {
            registerReceiver(notificationReceiver, intentFilter)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(notificationReceiver)
    }
}
