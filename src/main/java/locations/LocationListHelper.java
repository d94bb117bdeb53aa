package locations;

import android.util.Log;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

/**
 * Runs after the location list has been loaded for the main screen: notes how many locations it
 * offers.
 */
public final class LocationListHelper {
    private LocationListHelper() {
    }

    public static void onListLoaded(MainActivity activity) {
        Log.d(activity.tag, "Locations loaded: " + activity.countries.size());
    }
}
