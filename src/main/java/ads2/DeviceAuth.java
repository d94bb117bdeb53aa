/*
 * Keeps two per-install API credentials in the default shared preferences, each created the first
 * time it is asked for: a random UUID string as the device id, and 32 lowercase hex characters
 * from 16 SecureRandom bytes as the password. Both methods are static synchronized, so concurrent
 * first calls can't make two different values.
 */
package ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The credentials this install uses with the API: made on first use and kept in preferences, so
 * every later call sends the same pair.
 */
public final class DeviceAuth {
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = prefs.getString("api_deviceid", "");
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString();
            // An empty stored value counts as missing; commit() writes at once, so the new id is
            // stored before it is returned.
            prefs.edit().putString("api_deviceid", deviceId).commit();
        }
        return deviceId;
    }

    public static synchronized String getPassword(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String password = prefs.getString("api_password", "");
        if (password.equals("")) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Each byte gives exactly two digits: Formatter reads a negative byte as unsigned,
                // so -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            password = hex.toString();
            prefs.edit().putString("api_password", password).commit();
        }
        return password;
    }
}
