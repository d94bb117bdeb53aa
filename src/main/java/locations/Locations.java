package locations;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import ads2.ApiClient;
import ads2.DeferredTask;

/**
 * The app's locations: the one the user chose, the server locations from the API (cached in
 * preferences for the carousel) and the server profile for a location.
 */
public final class Locations {
    /** The chosen location code, "auto" until the user picks one. */
    public static String chosenLocation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_location", "auto");
    }

    /** The server locations from the API, each an object with at least "country". */
    public static JSONArray fetchServerLocations(Context context) throws Exception {
        Response response = ApiClient.callApi(context, "openvpn", "getlocations", null, 0x38);
        if (response == null) {
            throw new Exception("Could not load the locations");
        }
        return new JSONObject(response.body().string()).getJSONArray("result");
    }

    /**
     * "auto" and then the cached location codes; a thread refreshes the cache from the API and runs
     * callback when the codes changed. With nothing cached yet (the first start) the list is loaded
     * before returning: the caller runs off the UI thread.
     */
    public static ArrayList<String> locationCodes(Context context, Function0 callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Ref.ObjectRef prefsRef = new Ref.ObjectRef();
        prefsRef.element = prefs;
        Ref.ObjectRef cacheRef = new Ref.ObjectRef();
        Set<String> cached = prefs.getStringSet("locations_cache", new HashSet<>());
        cacheRef.element = cached;
        DeferredTask refresh = new DeferredTask(context, prefsRef, cacheRef, callback, 1);
        if (cached.isEmpty()) {
            refresh.invoke();
        } else {
            ThreadsKt.thread(true, false, null, null, -1, refresh);
        }
        ArrayList<String> codes = new ArrayList<>((Set<String>) cacheRef.element);
        codes.sort(null);
        codes.add(0, "auto");
        return codes;
    }

    /** The server profile for a location code or "auto"; throws when the API gives none. */
    public static JSONObject serverProfile(Context context, String country) throws Exception {
        JSONObject params = new JSONObject();
        params.put("country", country);
        Response response = ApiClient.callApi(context, "openvpn", "getserver", params, 0x30);
        if (response == null) {
            throw new Exception("Could not get a server for " + country);
        }
        return new JSONObject(response.body().string()).getJSONObject("result");
    }
}
