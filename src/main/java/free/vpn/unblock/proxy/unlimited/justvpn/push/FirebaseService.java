/*
 * Receives each new Firebase Cloud Messaging token, saves it in the default shared preferences
 * marked as not yet registered, then calls Registration's register with the application context.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.push;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import setup.Registration;

public final class FirebaseService extends FirebaseMessagingService {
    private final String logTag = "MyFirebaseInstIDService";

    @Override
    public void onNewToken(String str) {
        // A null token returns early and leaves the stored token and flag unchanged.
        if (str == null) {
            return;
        }
        Log.i(this.logTag, "Refreshed token");
        // commit writes synchronously, so the new token and the false flag are stored before
        // register runs.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fcm_token", str).putBoolean("fcm_registered", false).commit();
        try {
            Registration.Companion companion = Registration.Companion;
            Context applicationContext = getApplicationContext();
            companion.register(applicationContext);
        } catch (Exception e) {
            // registration failures are ignored
        }
    }
}
