package setup

import ads2.ApiClient
import ads2.DeviceAuth
import android.content.Context
import android.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

/**
 * Registration of this install with the API: the device credentials once (openvpn/register), and
 * the push token whenever a new one has not been sent yet (androidpush/register). A 410 from the
 * API clears api_registered and fcm_registered (ApiClient.callApi), so both are sent again.
 */
class Registration {
    companion object {
        /** Throws when the device cannot be registered; a token that fails to register does not. */
        @JvmStatic
        fun registerPush(ctx: Context) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
            if (!prefs.getBoolean("api_registered", false)) {
                val response = ApiClient.callApi(ctx, "openvpn", "register", null, 0x38)
                    ?: throw IllegalStateException("device registration failed")
                response.close()
                prefs.edit().putBoolean("api_registered", true).commit()
            }
            register(ctx)
        }

        /** Sends the stored push token unless it is already registered; a failure leaves it unsent. */
        @JvmStatic
        fun register(ctx: Context) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
            val token = prefs.getString("fcm_token", null) ?: return
            if (prefs.getBoolean("fcm_registered", false)) return
            val params = JSONObject()
            params.put("token", token)
            val response = ApiClient.callApi(ctx, "androidpush", "register", params, 0x30) ?: return
            response.close()
            prefs.edit().putBoolean("fcm_registered", true).commit()
        }

        /** Ties the analytics events of this install to its API device id. */
        @JvmStatic
        fun registerAnalytics(ctx: Context) {
            FirebaseAnalytics.getInstance(ctx).setUserId(DeviceAuth.getDeviceId(ctx))
        }
    }
}
