package ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import billing.BillingManager;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import logging.ErrorLogger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tracking.Analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Billing connection callbacks, plus static helpers for API posts, feedback and the system ping.
 */
public final class ApiClient implements T0.c_2 {
    @Override // T0.c_2
    public final void a(T0.e billingResult) {
        BillingManager.INSTANCE.handleSetupFinished(billingResult);
    }

    @Override // T0.c_2
    public final void f() {
        Log.e("y3.A", "got Play Billing onBillingServiceDisconnected");
        FirebaseAnalytics firebaseAnalytics = BillingManager.firebaseAnalytics;
        // A disconnect is only logged and counted here; no reconnect is started.
        Analytics.logEvent(firebaseAnalytics, "billing_disconnected");
    }

    /**
     * Returns true only for a 200 reply with response.N set; any failure, including building the
     * body, is logged and gives false.
     */
    public static boolean sendFeedback(Context context, String message, String email) {
        try {
            JSONObject body = new JSONObject();
            body.put("client_version", 194000);
            body.put("deviceid", DeviceAuth.getDeviceId(context));
            body.put("password", DeviceAuth.getPassword(context));
            body.put("lang", "en");
            body.put("msg", message);
            body.put("email", email);
            NetworkDiagnostics.INSTANCE.collectDeviceInfo(body, context);
            String json = body.toString();
            RequestBody requestBody = RequestBody.create(HttpClients.jsonMediaType, json);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ApiConfig.feedbackUrl);
            requestBuilder.method("POST", requestBody);
            Request request = new Request(requestBuilder);
            OkHttpClient client = HttpClients.httpClient;
            Response response = client.newCall(request).execute();
            int code = response.code();
            // Only the status is read, so the body is released at once.
            response.close();
            if (code == 410) {
                // The server no longer knows this device: clear the stored registration flags
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putBoolean("api_registered", false);
                editor.putBoolean("fcm_registered", false);
                editor.commit();
            }
            // A 410 clears the flags above and then also fails the call.
            if (code != 200) {
                throw new Exception("not registered!");
            }
            if (response.isSuccessful()) {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, "Error posting feedback: ", "y3.a");
        }
        return false;
    }

    /**
     * Posts to the API endpoint {@code group/method}. Bit 8 of {@code defaults} drops the given
     * params, bit 0x20 leaves out the front target header. Returns null on any call error.
     */
    public static Response callApi(Context context, String group, String method, JSONObject params, int defaults) {
        try {
            if ((defaults & 8) != 0) {
                params = null;
            }
            // Read from the flags before params is touched; e.g. defaults 0x28 both drops the
            // params and leaves out the target header.
            boolean addFrontTarget = (defaults & 0x20) == 0;
            if (params == null) {
                params = new JSONObject();
            }
            // Added after the drop, so these fields are always sent; they replace caller keys of
            // the same name and change the caller's object in place.
            params.put("client_version", 194000);
            params.put("core_version", 4);
            params.put("reseller", "1");
            params.put("deviceid", DeviceAuth.getDeviceId(context));
            params.put("password", DeviceAuth.getPassword(context));
            params.put("lang", "en");
            try {
                // With fronting on, the URL uses the front base and the Host header below names
                // the front host.
                String url = (ApiConfig.useDomainFront ? ApiConfig.frontBaseUrl : ApiConfig.apiBaseUrl) + group + "/" + method;
                String json = params.toString();
                RequestBody requestBody = RequestBody.create(HttpClients.jsonMediaType, json);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("POST", requestBody);
                String packageName = context.getPackageName();
                requestBuilder.addHeader("X-Requested-With", packageName);
                if (ApiConfig.useDomainFront) {
                    requestBuilder.header("Host", "cdn-front.example");
                }
                if (addFrontTarget) {
                    requestBuilder.header("X-Domain-Front-Target", "payments");
                }
                Request request = new Request(requestBuilder);
                OkHttpClient client = HttpClients.httpClient;
                Response response = client.newCall(request).execute();
                int code = response.code();
                if (code == 410) {
                    // The server no longer knows this device: clear the stored registration flags
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putBoolean("api_registered", false);
                    editor.putBoolean("fcm_registered", false);
                    editor.commit();
                }
                // Any non-200 code, including 410, ends in the catch below and returns null.
                if (code != 200) {
                    response.close();
                    throw new Exception("not registered!");
                }
                return response;
            } catch (Exception e) {
                ErrorLogger.logError(e, "API Call Exception: ", "y3.a");
                return null;
            }
        } catch (Throwable thrown) {
            // JSON errors while filling the params propagate unchecked
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Acknowledges each purchase whose JSON has acknowledged set to false; a missing key counts as
     * acknowledged, a null list does nothing, and result is ignored.
     */
    public static void acknowledgePurchases(T0.e result, List purchases) {
        if (purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    BillingManager.acknowledge(purchase);
                }
            }
        }
    }

    /**
     * Keeps the monthly and yearly details by product id. Listeners run even for a null list, so
     * the stored details may still be null when they do.
     */
    public static void onSkuDetails(T0.e result, List detailsList) {
        if (detailsList != null) {
            for (SkuDetails details : (List<SkuDetails>) detailsList) {
                if (details.b.optString("productId").equals("justvpn_sub_1month_hkd")) {
                    BillingManager.monthlySkuDetails = details;
                }
                if (details.b.optString("productId").equals("justvpn_sub_12month_hkd")) {
                    BillingManager.yearlySkuDetails = details;
                }
            }
        }
        ArrayList listeners = BillingManager.skuDetailsListeners;
        // Size is read once, so listeners added during the loop do not run in this pass.
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((Function0) listener).invoke();
        }
    }

    /** Address after "from " on the first reply line of ping output, or null. */
    public static String parsePingSource(String output) {
        try {
            String[] separators = {" icmp_seq"};
            String firstLine = (String) StringsKt.split(output, separators, false, 0).get(0);
            int start = StringsKt.indexOf(firstLine, "from ", 0, false);
            if (start == -1) {
                start = StringsKt.indexOf(firstLine, "From ", 0, false);
            }
            if (start != -1) {
                if (firstLine.length() == 0) {
                    throw new NoSuchElementException("Char sequence is empty.");
                }
                // Drop a trailing ':'
                int trim = firstLine.charAt(StringsKt.getLastIndex(firstLine)) == ':' ? -1 : 0;
                start += 5;
                return firstLine.substring(start, firstLine.length() + trim);
            }
        } catch (Exception e) {
        }
        // Any parse failure gives null.
        return null;
    }

    /** Average time from the rtt summary, else the first time= value, else -1. */
    public static float parsePingTime(String output) {
        // The rtt summary takes precedence; e.g. "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" gives
        // 2.2, the +2 skipping "= ". A malformed number throws NumberFormatException, which
        // nothing here catches.
        if (StringsKt.contains(output, "rtt", false)) {
            String stats = output.substring(StringsKt.indexOf(output, "rtt", 0, false));
            String values = stats.substring(StringsKt.indexOf(stats, "=", 0, false) + 2);
            return Float.parseFloat((String) StringsKt.split(values, new String[]{"/"}, false, 0).get(1));
        }
        // e.g. "time=12.3 ms" gives 12.3; the +1 skips the "=".
        if (StringsKt.contains(output, "time", false)) {
            String timePart = output.substring(StringsKt.indexOf(output, "time", 0, false));
            String value = timePart.substring(StringsKt.indexOf(timePart, "=", 0, false) + 1);
            return Float.parseFloat((String) StringsKt.split(value, new String[]{" "}, false, 0).get(0));
        }
        return -1.0F;
    }

    /**
     * Runs the system ping and returns its output, or "" on failure. Bits of {@code defaults}
     * replace arguments with defaults: 2 IPv4, 4 no packet size (else 32), 8 no ttl,
     * 0x10 no interval, 0x20 one packet, 0x40 a 2000 ms timeout.
     */
    public static String ping(String ip, int ipVersion, int ttl, double interval, int count, long timeoutMillis, int defaults) {
        // e.g. defaults 0x22 sends one IPv4 packet whatever ipVersion and count say.
        int version = (defaults & 2) != 0 ? 4 : ipVersion;
        int exitCode = -1;
        int packetSize;
        if ((defaults & 4) != 0) {
            packetSize = -1;
        } else {
            packetSize = 32;
        }
        int timeToLive;
        if ((defaults & 8) != 0) {
            timeToLive = -1;
        } else {
            timeToLive = ttl;
        }
        double pingInterval;
        if ((defaults & 0x10) != 0) {
            pingInterval = 0.0;
        } else {
            pingInterval = interval;
        }
        int packetCount = (defaults & 0x20) != 0 ? 1 : count;
        long timeout = (defaults & 0x40) != 0 ? 2000L : timeoutMillis;
        String empty = "";
        Process process = null;
        String output;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Any version other than 4 uses ping6.
            String command = version == 4 ? "ping" : "ping6";
            String options;
            if (packetSize != -1) {
                options = " -s " + packetSize;
            } else {
                options = "";
            }
            // A caller ttl of -1 also leaves out -t.
            if (timeToLive != -1) {
                options = options + " -t " + timeToLive;
            }
            // An interval of 0.0 leaves out -i; e.g. defaults 0 with ttl 64, interval 0.5 and
            // count 3 give " -s 32 -t 64 -i 0.5 -c 3".
            String arguments = (pingInterval != 0.0 ? options + " -i " + pingInterval : options) + " -c " + packetCount;
            process = runtime.exec("/system/bin/" + command + " " + arguments + " " + ip);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            waitFor(process, timeout);
            try {
                process.exitValue();
            } catch (IllegalThreadStateException e) {
                // A ping still running at the timeout is killed before its output is read, as the
                // read would wait for its end; the result is then "".
                process.destroy();
                return empty;
            }
            output = String.join("\n", kotlin.io.TextStreamsKt.readLines(reader));
        } catch (InterruptedException e) {
            try {
                process.destroy();
            } catch (Exception ignored) {
            }
            return empty;
        } catch (IOException e) {
            Log.e("H", "Ping IO Exception:" + e);
            return empty;
        }
        try {
            // The ping has ended here, so this only releases its streams.
            process.destroy();
        } catch (Exception ignored) {
        }
        try {
            exitCode = process.exitValue();
        } catch (Exception ignored) {
        }
        // Exit codes 0 and 1 both return the output; any other code gives "".
        if (exitCode != 0 && exitCode != 1) {
            return empty;
        }
        return output;
    }

    /** Waits until the process exits or the timeout has passed. */
    public static void waitFor(Process process, long timeoutMillis) throws InterruptedException {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long start = System.nanoTime();
        long remaining = unit.toNanos(timeoutMillis);
        while (true) {
            try {
                process.exitValue();
                return;
            } catch (IllegalThreadStateException e) {
                // Sleeps at most 100 ms per poll; e.g. 30 ms left sleeps 31 ms. A timeout of 0 or
                // less checks once and returns.
                if (remaining > 0L) {
                    Thread.sleep(Math.min(TimeUnit.NANOSECONDS.toMillis(remaining) + 1L, 100L));
                }
                // Measured from the start with nanoTime, so oversleeping does not stretch the
                // total wait.
                remaining = unit.toNanos(timeoutMillis) - (System.nanoTime() - start);
                if (remaining <= 0L) {
                    return;
                }
            }
        }
    }

    /**
     * Rethrows without wrapping; the cast is erased, so checked exceptions escape without a throws
     * clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
