package ads2;

import ads.ListFactory;

import adsdk.AdHandle;
import adsdk.AdLoaderHandle;

import callback.SkuListener;

import com.google.android.gms.internal.ads.Pb;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Process-wide ad state shared through static fields.
 */
public abstract class AdState {
    public static AdHandle appOpenAd = null;
    public static boolean appOpenShown = false;
    public static FirebaseAnalytics analytics = null;
    public static final List connectIds = ListFactory.listOf("ca-app-pub-0000000000000000/0000000002");
    public static final List disconnectIds = ListFactory.listOf("ca-app-pub-0000000000000000/0000000003");
    /**
     * Starts at Long.MAX_VALUE via the static block. NextCheckTask moves it forward.
     */
    public static long expiry;
    public static final List interstitialIds = ListFactory.listOf("ca-app-pub-0000000000000000/0000000001");
    /**
     * Stays -1 until a load failure is recorded.
     */
    public static int lastErrorCode = -1;
    public static SkuListener nativeCallback = null;
    public static Pb nativeAd = null;
    public static boolean ready = false;
    public static AdLoaderHandle rewardedAd = null;
    /**
     * Captured when this class is first initialized.
     */
    public static long startTime = System.currentTimeMillis();
    public static final String tag = AdState.class.getSimpleName();
    public static SkuListener onLoaded = null;
    public static final LinkedHashMap configs = new LinkedHashMap();
    /**
     * Index into connectIds and disconnectIds, which hold one entry each, so only 0 is valid.
     */
    public static int adIndex = 0;

    static {
        expiry = Long.MAX_VALUE;
    }
}
