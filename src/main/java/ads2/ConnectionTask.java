/*
 * Runnable for ad work tied to connection state, chosen by id and paired with a disconnecting flag
 * that each branch reads differently. Job 0 pre-caches the disconnect or connect interstitial and
 * may request native disconnect ads. Job 1 requests consent information, stores it on the activity
 * for ConsentFormShower, then loads the banner chain into the ad frame. Any other id may show the
 * return interstitial after a connect, at a configured chance. Jobs 1 and the default call
 * AdConfigLoader.init before reading AdConfigLoader.configs.
 */
package ads2;

import ads.AdLoaderHelper;
import main.DeferredAction;

import android.content.Context;
import android.widget.FrameLayout;

import databinding.MainBinding;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

public final class ConnectionTask implements Runnable {
    public final int taskId;
    public final MainActivity activity;
    /**
     * In job 0, true means a disconnect happened. Job 1 passes the flag on to loadBannerChain. The
     * default skips the interstitial when it is true.
     */
    public final boolean disconnecting;

    public ConnectionTask(MainActivity activity, boolean disconnecting, int id) {
        taskId = id;
        this.activity = activity;
        this.disconnecting = disconnecting;
    }
    /**
     * The two-argument form always makes job 0.
     */
    public ConnectionTask(MainActivity activity, boolean disconnecting) {
        taskId = 0;
        this.disconnecting = disconnecting;
        this.activity = activity;
    }


    @Override
    public final void run() {
        switch (taskId) {
        case 0:
            boolean disconnected = disconnecting;
            MainActivity mainActivity = activity;
            DeferredAction notificationHolder = MainActivity.notificationHolder;
            if (disconnected) {
                // The systemdc intent extra suppresses the disconnect interstitial pre-cache.
                // Native ads also need no disconnect extra and need the disconnect dialog not to
                // have been shown.
                if (!mainActivity.getIntent().hasExtra("systemdc")) {
                    List interstitialIds = AdState.interstitialIds;
                    Context applicationContext = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    AdLoaderHelper.precacheInterstitial("disconnect_interstitial", applicationContext, mainActivity);
                }
                if (!mainActivity.getIntent().hasExtra("disconnect") && !mainActivity.getIntent().hasExtra("systemdc") &&
                    !mainActivity.disconnectDialogShown) {
                    List interstitialIds = AdState.interstitialIds;
                    Context applicationContext = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    AdLoaderHelper.disconnectNativeAds(applicationContext, mainActivity, false);
                }
            } else {
                List interstitialIds = AdState.interstitialIds;
                Context applicationContext = mainActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                AdLoaderHelper.precacheInterstitial("connect_interstitial", applicationContext, mainActivity);
            }
            break;

        case 1:
            MainActivity activity = this.activity;
            boolean disconnecting = this.disconnecting;
            DeferredAction notificationHolder2 = MainActivity.notificationHolder;
            K2.e params = new K2.e(6);
            f2.M_2 consentInformation = (f2.M_2) ((f2.I_2) f2.b_2.c(activity).F).a_3();
            Intrinsics.checkNotNullExpressionValue(consentInformation, "getConsentInformation(...)");
            // Stored before the request starts, because ConsentFormShower reads it back from the
            // activity and throws if it was never set.
            activity.consentForm = consentInformation;
            ConsentFormShower successListener = new ConsentFormShower(activity);
            ConsentErrorListener errorListener = new ConsentErrorListener(1);
            synchronized (consentInformation.d) {
                consentInformation.e = true;
            }
            f2.b_2 requester = consentInformation.b;
            // The request goes to the requester's Executor, with ConsentFormShower and
            // ConsentErrorListener 1 as listeners. The banner code below then runs without any
            // check on the consent result.
            P0.o_2 request = new P0.o_2(requester, activity, params, successListener, errorListener, 4, false);
            ((Executor) requester.B).execute(request);
            String adConfig = "banner";
            List interstitialIds2 = AdState.interstitialIds;
            MainBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            FrameLayout frameLayout = binding.adView;
            int bannerWidth = ((Number) activity.adWidth.getValue()).intValue();
            long startTime = System.currentTimeMillis();
            AdConfigLoader.init(activity);
            // Banners load only when a banner config entry exists and is enabled. adIndex starts
            // at -1 and is shared with loadBannerChain through an IntRef.
            if (AdConfigLoader.configs.containsKey(adConfig)) {
                Object obj = AdConfigLoader.configs.get(adConfig);
                Intrinsics.checkNotNull(obj);
                if (((AdPlacementConfig) obj).enabled) {
                    IntRef adIndex = new IntRef();
                    adIndex.element = -1;
                    Object obj2 = AdConfigLoader.configs.get(adConfig);
                    Intrinsics.checkNotNull(obj2);
                    AdLoaderHelper.loadBannerChain(adIndex, ((AdPlacementConfig) obj2).tags, frameLayout, activity, bannerWidth, disconnecting, activity);
                }
            }
            break;
            
        default:
            MainActivity mainActivity2 = this.activity;
            boolean isDisconnecting = this.disconnecting;
            DeferredAction notificationHolder3 = MainActivity.notificationHolder;
            List interstitialIds3 = AdState.interstitialIds;
            Context applicationContext2 = mainActivity2.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
            AdConfigLoader.init(applicationContext2);
            if (AdConfigLoader.configs.containsKey("return_interstitial")) {
                Object obj3 = AdConfigLoader.configs.get("return_interstitial");
                Intrinsics.checkNotNull(obj3);
                if (((AdPlacementConfig) obj3).enabled) {
                    Object obj4 = AdConfigLoader.configs.get("return_interstitial");
                    Intrinsics.checkNotNull(obj4);
                    LinkedHashMap params2 = ((AdPlacementConfig) obj4).placements;
                    // Only a connect (disconnecting false) resets AdState.startTime and rolls for
                    // the interstitial. With open_chance 0.3, a draw of 0.25 shows it and a draw
                    // of 0.4 does not. Without open_chance, the timer still resets.
                    if (!isDisconnecting) {
                        AdState.startTime = System.currentTimeMillis();
                        if (params2.containsKey("open_chance")) {
                            double nextDouble = Random.Default.nextDouble();
                            Object obj5 = params2.get("open_chance");
                            Intrinsics.checkNotNull(obj5);
                            if (nextDouble < Double.parseDouble((String) obj5)) {
                                AdLoaderHelper.preloadAndShowInterstitial("return_interstitial", applicationContext2, mainActivity2);
                            }
                        }
                    }
                }
            }
            break;
        }
    }
}
