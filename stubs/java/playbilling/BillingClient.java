// Stand-in for the Play Billing client (the library is not available here), written from the
// app's calls. It answers UNPAID: it connects, supports subscriptions, offers the app's two
// subscriptions with prices, owns no purchases, and every purchase flow ends without payment
// (BILLING_UNAVAILABLE). Only a test's own call (addTestPurchase) may give it an owned purchase;
// a test may also play a device without subscription support (subscriptionsAvailable = false).
// Results reach the app's listeners on the main thread, as the real client delivers them.
package playbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.H1_2;
import com.google.android.gms.internal.play_billing.J1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import pending.PendingPurchaseConfig;
import query.QueryParams;

public class BillingClient {
    // Test switch: false plays a device whose Play Store has no subscription support.
    public static volatile boolean subscriptionsAvailable = true;
    // The stand-in's owned purchases: empty unless a test called addTestPurchase.
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    // The store's catalogue: product id, price.
    private static final String[][] SUBSCRIPTIONS = {
            {"justvpn_sub_1month_hkd", "HK$38.00", "P1M"},
            {"justvpn_sub_12month_hkd", "HK$238.00", "P1Y"}};

    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean supportsSubscriptions;
    private volatile boolean ready;
    private final PendingPurchaseConfig config;
    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private ExecutorService executor;

    public BillingClient(PendingPurchaseConfig config, Context context, PurchasesUpdatedListener listener) {
        this.config = config;
        this.context = context;
        this.purchasesListener = listener;
    }

    public BillingClient(PendingPurchaseConfig config, Context context) {
        this(config, context, null);
    }

    /** TEST ONLY: gives the stand-in an owned subscription, as Play JSON. Nothing in the app calls this. */
    public static void addTestPurchase(String purchaseJson) throws JSONException {
        synchronized (ownedPurchases) {
            ownedPurchases.add(new Purchase(purchaseJson));
        }
    }

    /** TEST ONLY: forgets the purchases a test added. */
    public static void clearTestPurchases() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    // Connects at once; the listener hears of it on the main thread.
    public void startConnection(T0.c_2 listener) {
        this.handler.post(() -> {
            this.supportsSubscriptions = subscriptionsAvailable;
            this.ready = true;
            listener.a(BillingResults.OK);
        });
    }

    public boolean isReady() {
        return this.ready;
    }

    public void querySkuDetailsAsync(QueryParams params, SkuDetailsResponseListener listener) {
        if (!this.ready) {
            this.handler.post(() -> listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (Object sku : params.skuList) {
                for (String[] subscription : SUBSCRIPTIONS) {
                    if (subscription[0].equals(sku) && "subs".equals(params.productType)) {
                        JSONObject json = new JSONObject();
                        json.put("productId", subscription[0]);
                        json.put("type", "subs");
                        json.put("price", subscription[1]);
                        json.put("price_currency_code", "HKD");
                        json.put("subscriptionPeriod", subscription[2]);
                        details.add(new SkuDetails(json.toString()));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.handler.post(() -> listener.onSkuDetailsResponse(BillingResults.OK, details));
    }

    // Owned subscriptions; read by the query task on the executor.
    public List queryPurchases(String productType) {
        synchronized (ownedPurchases) {
            return "subs".equals(productType) ? new ArrayList<>(ownedPurchases) : new ArrayList<>();
        }
    }

    // No payment is possible here: every purchase flow ends at once, unpaid.
    public T0.e launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        Log.w("BillingClient", "stand-in purchase flow for " + (skuDetails == null ? null : skuDetails.b.optString("productId")) + ": no payment");
        return BillingResults.BILLING_UNAVAILABLE;
    }

    public T0.e acknowledgePurchase(String purchaseToken) {
        if (!this.ready) {
            return BillingResults.SERVICE_DISCONNECTED;
        }
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.c.optString("purchaseToken").equals(purchaseToken)) {
                    try {
                        purchase.c.put("acknowledged", true);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return BillingResults.OK;
                }
            }
        }
        return new T0.e(8, "Item not owned.");
    }

    public synchronized ExecutorService getExecutorService() {
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "PlayBillingLibrary");
                thread.setDaemon(true);
                return thread;
            });
        }
        return this.executor;
    }

    // Runs the call on the executor; if it is not done within the timeout, it is cancelled and
    // onTimeout runs on the handler. Null when the executor refuses the call.
    public static Future executeWithTimeout(Callable callable, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        try {
            Future future = executor.submit(callable);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, (long) (timeoutMillis * 0.95));
            return future;
        } catch (RejectedExecutionException e) {
            Log.w("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }

    public T0.e getErrorResult() {
        return this.ready ? new T0.e(6, "Client call failed.") : BillingResults.SERVICE_DISCONNECTED;
    }

    public void logError(int reason, int operation, BillingResult result) {
        Log.w("BillingClient", "operation " + operation + " failed (" + reason + "): " + result);
    }

    public void logEvent(J1 entry) {
        Log.d("BillingClient", "log " + entry);
    }

    public void logEventWithPayload(H1_2 entry) {
        Log.d("BillingClient", "log " + entry);
    }
}
