/*
 * Keeps one Play billing client and its related state in static fields. initialize runs once: it
 * reads the cached subscription-support flag from default shared preferences, sets up analytics,
 * builds the client with a PurchaseUpdateListener and starts the connection. When setup finishes
 * with a success code, onSetupFinished queries the monthly and yearly subscription details and
 * refreshes purchases; it then checks subscription support and saves and announces any change.
 * Lists of Function0 callbacks run on an unacknowledged purchase, on a billing error and on a
 * subscription-state change. getBillingClient fails until initialize has run, so methods that
 * reach the client or analytics need initialize to come first.
 */
package billing;

import playbilling.BillingClient;
import playbilling.BillingClientBuilder;
import playbilling.BillingLoggerUtils;
import playbilling.BillingResult;
import playbilling.BillingResults;
import playbilling.ProxyBillingClient;
import playbilling.TimeoutTask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.B_2;
import com.google.android.gms.internal.play_billing.G1;
import com.google.android.gms.internal.play_billing.H1_2;
import com.google.android.gms.internal.play_billing.J1;
import com.google.android.gms.internal.play_billing.K1_2;
import com.google.android.gms.internal.play_billing.L1;
import com.google.android.gms.internal.play_billing.P_2;
import com.google.android.gms.internal.play_billing.U1_2;
import com.google.android.gms.internal.play_billing.Z0;
import com.google.android.gms.internal.play_billing.m0_2;
import com.google.android.gms.internal.play_billing.y_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import tasks.QueryTask;
import reporting.PurchaseReporter;
import pending.PendingPurchaseConfig;
import kotlin.jvm.functions.Function0;
import runtime.Preconditions;
import kotlin.jvm.internal.Ref;
import query.QueryParams;
import tracking.Analytics;
import deferred.DeferredAction;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager {
    /**
     * Application context set by initialize; onSetupFinished and setSubscriptionActive open
     * preferences through it and fail if it is still null.
     */
    public static Context appContext;
    /**
     * Null until initialize assigns it; other code reads it through getBillingClient, which
     * rejects null.
     */
    public static BillingClient billingClient;
    public static FirebaseAnalytics firebaseAnalytics;
    public static SkuDetails monthlySkuDetails;
    /**
     * Guards the one-time preference read in initialize.
     */
    public static boolean prefsLoaded;
    public static boolean reportPending;
    public static SkuDetails yearlySkuDetails;
    /**
     * Set before any other work in initialize, so later calls return at once even if the first
     * call throws partway through.
     */
    public static boolean setupStarted;
    /**
     * Stamped when refreshPurchases starts. Its initial 0 means the first registerInteraction
     * always refreshes, because now minus 0 is far above 1800000.
     */
    public static long lastQueryTimeMillis = 0;

    /**
     * Both names refer to the same single instance.
     */
    public static final BillingManager INSTANCE = new BillingManager();
    public static final BillingManager instance = INSTANCE;


    /**
     * Defaults to true and is replaced by the saved preference. onSetupFinished compares each new
     * support result against it and acts only when the value differs.
     */
    public static boolean subscriptionSupported = true;
    /**
     * Limits the billing_setup_error analytics event to one per process.
     */
    public static boolean setupErrorLogged;
    /**
     * Run by notifyBillingError.
     */
    public static final ArrayList pendingListeners = new ArrayList();
    /**
     * readyListeners and skuDetailsListeners are one list object, so a callback added under either
     * name runs for both.
     */
    public static final ArrayList readyListeners = new ArrayList();
    // Told when new subscription details (prices) have arrived.
    public static final ArrayList skuDetailsListeners = readyListeners;
    /**
     * Run by reportPurchase once for each unacknowledged purchase it reports.
     */
    public static final ArrayList purchaseListeners = new ArrayList();
    /**
     * Run when the stored subscription-support flag changes in onSetupFinished and after
     * setSubscriptionActive writes its preference.
     */
    public static final ArrayList subscriptionListeners = new ArrayList();

    /**
     * Returns the client, or fails through Preconditions.throwUninitialized if initialize has not
     * assigned it yet.
     */
    public static final BillingClient getBillingClient() {
        BillingClient localBillingClient = billingClient;
        if (localBillingClient == null) {
            Preconditions.throwUninitialized("billingClient");
            throw null;
        }
        return localBillingClient;
    }

    public static final void initialize(Context context) {
        if (setupStarted) {
            return;
        }
        setupStarted = true;
        if (!prefsLoaded) {
            prefsLoaded = true;
            // Preferences are read once per process; prefsLoaded stops a repeat.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.getBoolean("subscription_active", false);
            subscriptionSupported = prefs.getBoolean("subscription_supported", true);
        }
        // Keeping the application context rather than the caller's stops a static field from
        // holding on to an activity.
        appContext = context.getApplicationContext();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        Preconditions.checkNotNullExpressionValue(analytics, "getInstance(...)");
        firebaseAnalytics = analytics;

        BillingClientBuilder builder = new BillingClientBuilder(context);
        builder.pendingPurchaseConfig = new PendingPurchaseConfig(7);
        builder.purchaseListener = new PurchaseUpdateListener();
        if (builder.purchaseListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchaseConfig == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }

        BillingClient client;
        if (builder.purchaseListener != null) {
            PendingPurchaseConfig config = (PendingPurchaseConfig) builder.pendingPurchaseConfig;
            PurchaseUpdateListener listener = (PurchaseUpdateListener) builder.purchaseListener;
            // Whichever class is chosen becomes the single client that getBillingClient returns to
            // every other method.
            client = builder.useProxyClient()
                    ? new ProxyBillingClient(config, context, listener)
                    : new BillingClient(config, context, listener);
        } else {
            PendingPurchaseConfig config = (PendingPurchaseConfig) builder.pendingPurchaseConfig;
            client = builder.useProxyClient()
                    ? new ProxyBillingClient(config, context)
                    : new BillingClient(config, context);
        }
        billingClient = client;
        client.startConnection(new PurchaseUpdateListener());

    }

    public static final void reportPurchase(Purchase purchase) {
        try {
            JSONObject json = purchase.c;
            // A purchase whose JSON says acknowledged, or that lacks the field (the default is
            // true), returns here. So the analytics event, the listeners and the report happen
            // only for unacknowledged purchases.
            if (json.optBoolean("acknowledged", true)) {
                return;
            }

            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
                Preconditions.throwUninitialized("mFirebaseAnalytics");
                throw null;
            }
            Analytics.logEvent(analytics, "billing_purchased");

            ArrayList listeners = purchaseListeners;
            int size = listeners.size();
            for (int index = 0; index < size; index++) {
                ((Function0) listeners.get(index)).invoke();
            }

            JSONObject notificationData = new JSONObject();
            notificationData.put("packageName", "free.vpn.unblock.proxy.unlimited.justvpn");
            notificationData.put("eventTimeMillis", json.optLong("purchaseTime"));
            // Uses "token" when present and otherwise falls back to "purchaseToken".
            String token = json.optString("token", json.optString("purchaseToken"));
            notificationData.put("purchaseToken", token);

            // A productIds array wins over a single productId. Ids are joined with ", ", so
            // ["a","b"] gives "a, b", and a purchase with neither field gives an empty
            // subscriptionId.
            ArrayList idList = new ArrayList();
            if (json.has("productIds")) {
                JSONArray productIds = json.optJSONArray("productIds");
                if (productIds != null) {
                    int i = 0;
                    int length = productIds.length();
                    while (i < length) {
                        idList.add(productIds.optString(i));
                        i++;
                    }
                }
            } else if (json.has("productId")) {
                idList.add(json.optString("productId"));
            }
            notificationData.put("subscriptionId", TextUtils.join(", ", idList));

            Ref.BooleanRef resultBox = new Ref.BooleanRef();
            // The report runs on its own thread, so the caller doesn't wait for it. resultBox is
            // handed to the reporter and not read here.
            new Thread(new PurchaseReporter(notificationData, 9, resultBox)).start();
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchanged through sneakyThrow, without a throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * A purchase from the purchases listener: reported first, then acknowledged with the client.
     */
    public static final void acknowledge(Purchase purchase) {
        // Reporting runs first and itself skips purchases already marked acknowledged. A non-zero
        // acknowledgement response is only logged as a warning, and the call is not retried.
        reportPurchase(purchase);
        BillingResult result = getBillingClient().acknowledgePurchase(purchase.c.optString("purchaseToken"));
        if (result.responseCode != 0) {
            Log.w("BillingManager", "acknowledge failed: " + result);
        }
    }

    /**
     * A user action (e.g. the quick tile): sets billing up and refreshes the purchases when the
     * last query is more than 30 minutes old.
     */
    public static final void registerInteraction(Context context) {
        initialize(context);
        // 1800000 ms is 30 minutes. With the last query 10 minutes ago, nothing is refreshed; with
        // it 31 minutes ago, purchases are queried again.
        if (System.currentTimeMillis() - lastQueryTimeMillis > 1800000) {
            refreshPurchases();
        }
    }

    /**
     * Starts the purchase flow for a subscription; a flow that cannot start goes to the error
     * listeners.
     */
    public static final void purchase(Activity activity, SkuDetails details) {
        BillingResult result = getBillingClient().launchBillingFlow(activity, details);
        if (result.responseCode != 0) {
            notifyBillingError();
        }
    }

    // The error listeners (pendingListeners) run, e.g. the subscribe screen's "Billing error!".
    public static final void notifyBillingError() {
        // The size is read once before the loop, so listeners that a callback adds during this
        // pass don't run in it.
        ArrayList listeners = pendingListeners;
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            ((Function0) listeners.get(index)).invoke();
        }
    }

    public final void handleSetupFinished(BillingResult billingResult) {
        // Only delegates, so both entry points handle a setup result the same way.
        onSetupFinished(billingResult);
    }

    public static final void querySubscriptions() {
        // Asks for the two subscription products, monthly and yearly, as type "subs".
        ArrayList skuList = new ArrayList();
        skuList.add("justvpn_sub_1month_hkd");
        skuList.add("justvpn_sub_12month_hkd");

        QueryParams queryParams = new QueryParams(10, false);
        queryParams.skuList = new ArrayList(skuList);
        queryParams.productType = "subs";

        SkuDetailsQuery task = new SkuDetailsQuery(4, queryParams);
        // Runs the query now if the client is connected. Otherwise the task is wrapped in a
        // DeferredAction and handed to startConnection.
        if (getBillingClient().isReady()) {
            task.query();
        } else {
            getBillingClient().startConnection(new DeferredAction(task));
        }
    }

    public static final void refreshPurchases() {
        // The time is stamped before the readiness check, so even a failed attempt stops
        // registerInteraction from trying again within 30 minutes.
        lastQueryTimeMillis = System.currentTimeMillis();
        ConsentErrorCallback consumer = new ConsentErrorCallback(0);
        BillingClient client = getBillingClient();
        // A client that isn't connected reports SERVICE_DISCONNECTED to ConsentErrorCallback; no
        // reconnection is attempted here.
        if (!client.isReady()) {
            BillingResult result = BillingResults.SERVICE_DISCONNECTED;
            client.logError(2, 9, result);
            y_2 config = B_2.A;

            ConsentErrorCallback.report(result, P_2.D);
            return;
        }

        if (TextUtils.isEmpty("subs")) {
            m0_2.e("BillingClient", "Please provide a valid product type.");
            BillingResult result = BillingResults.DEVELOPER_ERROR;
            client.logError(50, 9, result);
            y_2 config = B_2.A;

            ConsentErrorCallback.report(result, P_2.D);
            return;
        }

        // The query runs on the client's executor. A TimeoutTask is armed for 30000 ms (30
        // seconds) and posted through the handler.
        QueryTask queryTask = new QueryTask(client, consumer);
        TimeoutTask timeout = new TimeoutTask(client, consumer, 1);
        Handler handler = client.handler;
        // The handler is tied to the calling thread's looper when it has one; otherwise the
        // client's own handler is used.
        if (Looper.myLooper() != null) {
            handler = new Handler(Looper.myLooper());
        }

        ExecutorService executor = client.getExecutorService();
        Future result = BillingClient.executeWithTimeout(queryTask, 30000L, timeout, handler, executor);
        // A null future means the query could not be scheduled. The client's error result is then
        // logged and reported to the same callback.
        if (result == null) {
            BillingResult result2 = client.getErrorResult();
            client.logError(25, 9, result2);
            y_2 config = B_2.A;

            ConsentErrorCallback.report(result2, P_2.D);
        }
    }

    public final void onSetupFinished(BillingResult billingResult) {
        Preconditions.checkNotNull(billingResult, "billingResult");
        int responseCode = billingResult.responseCode;
        // A response code of 5 returns at once: no query, no logging and no support check.
        if (responseCode != 5) {
            // Only a success code loads the subscription details and refreshes purchases.
            if (responseCode == 0) {
                querySubscriptions();
                refreshPurchases();
            } else if (!setupErrorLogged) {
                setupErrorLogged = true;
                Bundle bundle = new Bundle();
                bundle.putInt("error", billingResult.responseCode);
                FirebaseAnalytics analytics = firebaseAnalytics;
                if (analytics == null) {
                    Preconditions.throwUninitialized("mFirebaseAnalytics");
                    throw null;
                }
                analytics.logEvent("billing_setup_error", bundle);
            }

            // After success or failure alike, subscription support is checked. A disconnected
            // client yields SERVICE_DISCONNECTED; a connected one yields SUBS_SUPPORTED or
            // SUBS_UNSUPPORTED, depending on client.supportsSubscriptions.
            BillingClient client = getBillingClient();
            BillingResult result;
            if (!client.isReady()) {
                result = BillingResults.SERVICE_DISCONNECTED;
                if (result.responseCode != 0) {
                    client.logError(2, 5, result);
                } else {
                    try {
                        client.logEvent(BillingLoggerUtils.createLogPayload(5));
                    } catch (Throwable t) {
                        m0_2.f("BillingClient", "Unable to log.", t);
                    }
                }
            } else {
                result = BillingResults.OK;
                if (client.supportsSubscriptions) {
                    result = BillingResults.SUBS_SUPPORTED;
                } else {
                    result = BillingResults.SUBS_UNSUPPORTED;
                }

                // A non-zero result builds a logging payload that carries the response code and
                // debug message; a zero result builds a shorter one. If building fails, the error
                // is logged and a null payload is passed on.
                if (result.responseCode != 0) {
                    int sourceCode = BillingLoggerUtils.SOURCE_CODE;
                    H1_2 up;
                    try {
                        G1 pu = H1_2.r();
                        K1_2 eu = L1.r();
                        eu.e(result.responseCode);
                        String dbg = result.debugMessage;
                        eu.d();
                        L1.o((L1) eu.A, dbg);
                        eu.f(9);
                        pu.e(eu);
                        pu.f(5);
                        Z0 su = U1_2.o();
                        su.d();
                        U1_2.n((U1_2) su.A, 2);
                        U1_2 si = (U1_2) su.b();
                        pu.d();
                        H1_2.p((H1_2) pu.A, si);
                        up = (H1_2) pu.b();
                    } catch (Exception e) {
                        m0_2.f("BillingLogger", "Unable to create logging payload", e);
                        up = null;
                    }
                    client.logEventWithPayload(up);
                } else {
                    int sourceCode = BillingLoggerUtils.SOURCE_CODE;
                    J1 ep;
                    try {
                        Z0 ru = J1.q();
                        ru.d();
                        J1.p((J1) ru.A, 5);
                        Z0 su = U1_2.o();
                        su.d();
                        U1_2.n((U1_2) su.A, 2);
                        U1_2 si = (U1_2) su.b();
                        ru.d();
                        J1.n((J1) ru.A, si);
                        ep = (J1) ru.b();
                    } catch (Exception e) {
                        m0_2.f("BillingLogger", "Unable to create logging payload", e);
                        ep = null;
                    }
                    client.logEvent(ep);
                }
            }

            int supportCode = result.responseCode;
            // Codes -1 and 5 leave the stored flag untouched. Any other code counts as supported
            // only when it is 0, so SUBS_UNSUPPORTED with a non-zero code turns the flag false.
            if (supportCode != -1 && supportCode != 5) {
                boolean supported = supportCode == 0;
                // The flag is written with commit, which saves synchronously before the field is
                // updated. A change to false also logs billing_unsupported with the code, and any
                // change runs subscriptionListeners.
                synchronized (this) {
                    if (subscriptionSupported != supported) {
                        Context ctx = appContext;
                        if (ctx != null) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("subscription_supported", supported);
                            editor.commit();
                            subscriptionSupported = supported;
                            if (!supported) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("error", supportCode);
                                FirebaseAnalytics analytics = firebaseAnalytics;
                                if (analytics == null) {
                                    Preconditions.throwUninitialized("mFirebaseAnalytics");
                                    throw null;
                                }
                                analytics.logEvent("billing_unsupported", bundle);
                            }
                            ArrayList listeners = subscriptionListeners;
                            int size = listeners.size();
                            for (int index = 0; index < size; index++) {
                                ((Function0) listeners.get(index)).invoke();
                            }
                        } else {
                            Preconditions.throwUninitialized("context");
                            throw null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the instance, the same lock as the support-flag block in onSetupFinished
     * when both are called on INSTANCE, so their preference writes and listener runs don't
     * interleave.
     */
    public final synchronized void setSubscriptionActive(boolean active) {
        if (true == active) {
            return;
        }
        Context ctx = appContext;
        if (ctx == null) {
            Preconditions.throwUninitialized("context");
            throw null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        // The value is saved with commit before the listeners run, so callbacks that read
        // preferences see it.
        editor.putBoolean("subscription_active", active);
        editor.commit();
        ArrayList listeners = subscriptionListeners;
        int size = listeners.size();
        for (int index = 0; index < size; index++) {
            ((Function0) listeners.get(index)).invoke();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as it
        // is. The RuntimeException return type lets callers write throw sneakyThrow(e) and satisfy
        // the compiler.
        throw (T) thrown;
    }
}
