/*
 * Holds process-wide ad state as static fields read and written by the listeners and tasks in this
 * package. This includes the last load error code, the analytics instance, the native ad callback
 * and the interstitial id lists.
 */
package ads2;

import kotlin.collections.CollectionsKt;

import adsdk.AdHandle;
import adsdk.BannerView;
import adsdk.NativeAdLoader;

import kotlin.jvm.functions.Function0;

import com.google.android.gms.internal.ads.Pb;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class AdState {
    public static AdHandle appOpenAd = null;
    public static boolean appOpenShown = false;
    public static BannerView bannerView = null;
    public static FirebaseAnalytics analytics = null;
    /**
     * Each id list has one entry, so InterstitialCache.load only finds an id while adIndex is 0.
     */
    public static final List connectIds = CollectionsKt.listOf("ca-app-pub-0000000000000000/0000000002");
    public static final List disconnectIds = CollectionsKt.listOf("ca-app-pub-0000000000000000/0000000003");
    public static long expiry;
    public static final List interstitialIds = CollectionsKt.listOf("ca-app-pub-0000000000000000/0000000001");
    /**
     * Stays -1 until a load failure stores the SDK's error code.
     */
    public static int lastErrorCode = -1;
    public static Function0 nativeCallback = null;
    public static Pb nativeAd = null;
    public static boolean ready = false;
    public static NativeAdLoader rewardedAd = null;
    public static long startTime = System.currentTimeMillis();
    public static final String tag = AdState.class.getSimpleName();
    public static Function0 onLoaded = null;
    public static final LinkedHashMap configs = new LinkedHashMap();
    public static int adIndex = 0;

    static {
        // Long.MAX_VALUE means no expiry; NextCheckTask sets a real deadline.
        expiry = Long.MAX_VALUE;
    }
}
