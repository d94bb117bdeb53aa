/*
 * Loads the ad configuration JSON once per process and parses it into per-network
 * AdPlacementConfig entries held in the static configs map. It prefers a cached copy in the app's
 * files directory over the bundled raw resource. init sets configFile first, then passes
 * readConfig's text to applyConfig, so readConfig depends on init having run. If the first read or
 * parse throws, init deletes the cached file and tries again, which then reads the raw resource.
 * applyConfig also sets the useLocalAdmob_v2 preference from the localadmob entry when one exists.
 */
package ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.CloseableKt;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class AdConfigLoader {
    /**
     * Location of the cached copy. It is null until init runs, and readConfig's null check throws
     * if it is called before that.
     */
    public static File configFile;
    /**
     * Maps network name to AdPlacementConfig in JSON key order. applyConfig replaces the whole map
     * instead of editing it.
     */
    public static LinkedHashMap configs;
    public static boolean loaded;

    static {
        configs = new LinkedHashMap();
        loaded = false;
    }

    public static void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (loaded) {
            return;
        }
        // The flag is set before the read, so a later init call returns at once even if this one
        // threw.
        loaded = true;
        configFile = new File(context.getFilesDir(), "adconfig_v2.json");
        try {
            applyConfig(context, readConfig(context));
        } catch (Exception error) {
            // Recovery path: an unreadable or unparsable cached file is removed, so the retry
            // below reads the raw resource. If the retry also fails, its exception leaves init
            // uncaught and loaded stays true.
            if (configFile.exists()) {
                configFile.delete();
            }
            applyConfig(context, readConfig(context));
        }
    }

    /**
     * Parses the ad config JSON, stores the per-network settings in {@link #configs}
     * and updates the "useLocalAdmob_v2" preference.
     */
    public static void applyConfig(Context context, String json) {
        // This map is filled separately and assigned to configs only after every network has
        // parsed. A JSON error therefore leaves the previous map in place.
        LinkedHashMap<String, AdPlacementConfig> newConfigs = new LinkedHashMap<>();

        try {
            JSONObject full = new JSONObject(json);
            Iterator<String> networkKeys = full.keys();
            Intrinsics.checkNotNullExpressionValue(networkKeys, "keys(...)");

            // Each top-level key is one network. Its value must be an object with a boolean
            // enabled and a tags array; otherwise org.json throws and the whole load fails.
            while (networkKeys.hasNext()) {
                String networkName = networkKeys.next();
                AdPlacementConfig adc = new AdPlacementConfig();
                adc.placements = new LinkedHashMap<>();
                adc.enabled = true;
                adc.tags = new ArrayList<>();
                JSONObject netJson = full.getJSONObject(networkName);
                Intrinsics.checkNotNullExpressionValue(netJson, "getJSONObject(...)");

                // Read enabled flag
                adc.enabled = netJson.getBoolean("enabled");

                // Parse tags
                JSONArray tagsArr = netJson.getJSONArray("tags");
                adc.tags.clear();
                int tagsLen = tagsArr.length();
                // Each tag object needs string network and placementId fields, while extra is
                // optional.
                for (int k = 0; k < tagsLen; k++) {
                    AdTag tag = new AdTag();
                    tag.network = "";
                    tag.placementId = "";
                    JSONObject tagObj = tagsArr.getJSONObject(k);
                    Intrinsics.checkNotNullExpressionValue(tagObj, "getJSONObject(...)");

                    String network = tagObj.getString("network");
                    Intrinsics.checkNotNullExpressionValue(network, "getString(...)");
                    tag.network = network;

                    String placementId = tagObj.getString("placementId");
                    Intrinsics.checkNotNullExpressionValue(placementId, "getString(...)");
                    tag.placementId = placementId;

                    if (tagObj.has("extra")) {
                        tagObj.getString("extra");
                    }
                    adc.tags.add(tag);
                }

                // Dynamic placement keys (everything except "enabled" and "tags")
                adc.placements.clear();
                Iterator<String> allKeys = netJson.keys();
                Intrinsics.checkNotNullExpressionValue(allKeys, "keys(...)");
                // Example: {"enabled":true,"tags":[],"banner":"abc"} gives placements {banner=abc}
                // and an empty tag list.
                while (allKeys.hasNext()) {
                    String key = allKeys.next();
                    if (!Intrinsics.areEqual(key, "enabled") && !Intrinsics.areEqual(key, "tags")) {
                        String raw = netJson.getString(key);
                        adc.placements.put(key, raw);
                    }
                }

                newConfigs.put(networkName, adc);
            }
        } catch (Exception error) {
            // The parse failure escapes unchecked, and init relies on this to start its
            // delete-and-retry path.
            throw sneakyThrow(error);
        }

        configs = newConfigs;

        // The preference is written only when a localadmob network exists; otherwise its stored
        // value stays as it was.
        if (newConfigs.containsKey("localadmob")) {
            AdPlacementConfig localAdc = newConfigs.get("localadmob");
            Intrinsics.checkNotNull(localAdc);
            AdPlacementConfig localAdc2 = localAdc;
            LinkedHashMap byCountry = localAdc2.placements;
            boolean enabled = localAdc2.enabled;

            // Countries listed in the config switch the local AdMob setup off
            boolean countryAllowed = true;
            if (byCountry.containsKey("countries")) {

                String userCountry = NetworkDiagnostics.INSTANCE.getCountryCode(context);

                Object countriesVal = byCountry.get("countries");
                Intrinsics.checkNotNull(countriesVal);

                // Splitting is on commas with no trimming, so an entry matches only as an exact
                // string. For example, "US,GB" yields [US, GB], while "US, GB" yields [US,  GB].
                Collection listedCountries = StringsKt.split((CharSequence) countriesVal,
                        new String[]{","}, false, 0);

                // An empty user country always counts as allowed. Example: with countries "US,GB",
                // user "GB" gives false and user "DE" gives true.
                countryAllowed = Intrinsics.areEqual(userCountry, "") || !listedCountries.contains(userCountry);
            }

            // The preference is true only when the network is enabled and the country is not
            // excluded. commit writes it synchronously.
            if ((enabled ? 1 : 0) > 0 && countryAllowed) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean("useLocalAdmob_v2", true);
                editor.commit();
            } else {
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor2.putBoolean("useLocalAdmob_v2", false);
                editor2.commit();
            }
        }
    }

    /**
     * Reads the cached file when it exists, otherwise the raw resource. Both are decoded with
     * Charsets.UTF_8. Any failure is rethrown unchecked.
     */
    public static String readConfig(Context context) {
        try {
            String value;
            // configFile must already be set by init, or this null check throws and the error is
            // rethrown below.
            File file = configFile;
            Intrinsics.checkNotNull(file);
            if (file.exists()) {
                File file2 = configFile;
                Intrinsics.checkNotNull(file2);
                Charset charset = Charsets.UTF_8;
                Intrinsics.checkNotNullParameter(charset, "charset");
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file2), charset);
                try {
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[8192];
                    // Copies in chunks of 8192 chars until read returns -1 at end of stream.
                    int n = inputStreamReader.read(buffer);
                    while (n >= 0) {
                        writer.write(buffer, 0, n);
                        n = inputStreamReader.read(buffer);
                    }
                    value = writer.toString();
                    Intrinsics.checkNotNullExpressionValue(value, "toString(...)");
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(inputStreamReader, th);
                    }
                }
                // The normal path closes the reader here, after the copy finished without
                // throwing.
                inputStreamReader.close();
                return value;
            } else {
                // The raw resource is looked up by name at run time. A missing resource yields id
                // 0, and openRawResource then throws Resources.NotFoundException.
                int id = context.getResources().getIdentifier("adconfig", "raw", context.getPackageName());
                InputStream stream = context.getResources().openRawResource(id);
                Intrinsics.checkNotNullExpressionValue(stream, "openRawResource(...)");

                // The buffer starts at 8192 bytes, or at the stream's available() estimate if that
                // is larger.
                ByteArrayOutputStream bs = new ByteArrayOutputStream(Math.max(8192, stream.available()));
                byte[] buffer = new byte[8192];
                int n = stream.read(buffer);
                while (n >= 0) {
                    bs.write(buffer, 0, n);
                    n = stream.read(buffer);
                }
                stream.close();
                byte[] bytes = bs.toByteArray();
                Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
                Charset charset2 = Charsets.UTF_8;
                return new String(bytes, charset2);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Because T is erased, the cast is unchecked and the original throwable is thrown as is.
        // The declared RuntimeException is never returned; it only lets callers write throw
        // sneakyThrow(e) so the compiler sees the branch end.
        throw (T) throwable;
    }
}
