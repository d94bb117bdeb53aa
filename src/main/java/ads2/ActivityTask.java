/*
 * Runnable that bundles many small main-activity jobs, selected by the id given at construction,
 * so callers can post them to a Handler, to runOnUiThread or to a new Thread. The jobs cover
 * return-interstitial timing, billing refresh, clearing the banner, loading and redrawing the
 * location list, connect-button styling, connection analytics, the rating overlay and tooltip
 * animator cleanup. Several jobs chain together. Job 3 starts job 5 on a background thread, and
 * job 5 invokes ActivityCallback 3, which posts job 9. Job 7 hands ActivityCallback 5 to the
 * button, and that callback schedules jobs 12 and 13. Most jobs catch and drop their exceptions.
 */
package ads2;

import tooltip.TooltipPopup;
import ads.AdLoaderHelper;
import logging.ErrorLogger;
import locations.LocationListHelper;
import locations.Locations;
import main.DeferredAction;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import databinding.MainBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.R;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import billing.BillingManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ActivityTask implements Runnable {
    /**
     * Ids 0 to 15 have their own branch. Any other id runs the tooltip animator cleanup at the
     * end.
     */
    public final int taskId;
    public final MainActivity activity;

    /**
     * The boolean is ignored, and this form always makes job 0.
     */
    public ActivityTask(MainActivity activity, boolean z) {
        taskId = 0;
        this.activity = activity;
    }

    public ActivityTask(MainActivity activity, int id) {
        taskId = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (taskId) {
        case 0:
            DeferredAction notificationHolder = MainActivity.notificationHolder;
            List interstitialIds = AdState.interstitialIds;
            Context context = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            // init loads the ad configuration before configs is read. The return interstitial
            // needs an enabled entry that has an interval placement.
            AdConfigLoader.init(context);
            if (AdConfigLoader.configs.containsKey("return_interstitial")) {
                Object obj = AdConfigLoader.configs.get("return_interstitial");
                Intrinsics.checkNotNull(obj);
                if (((AdPlacementConfig) obj).enabled) {
                    Object obj2 = AdConfigLoader.configs.get("return_interstitial");
                    Intrinsics.checkNotNull(obj2);
                    LinkedHashMap params = ((AdPlacementConfig) obj2).placements;
                    if (params.containsKey("interval")) {
                        Object obj3 = params.get("interval");
                        Intrinsics.checkNotNull(obj3);
                        // The interval is compared in milliseconds with the time since
                        // AdState.startTime. With interval 60000 and startTime 45 s ago, nothing
                        // shows. At 61 s the ad shows and startTime resets, so the next one waits
                        // a full interval again. A non-numeric interval throws
                        // NumberFormatException out of run.
                        int i = Integer.parseInt((String) obj3);
                        long c = System.currentTimeMillis() - AdState.startTime;
                        if (c >= i) {
                            AdState.startTime = System.currentTimeMillis();
                            AdLoaderHelper.preloadAndShowInterstitial("return_interstitial", context, activity);
                            break;
                        }
                    }
                }
            }
            break;
        case 1:
            DeferredAction notificationHolder2 = MainActivity.notificationHolder;
            try {
                BillingManager billingManager = BillingManager.INSTANCE;
                BillingManager.initialize(activity);
                // Purchases are refreshed only when the last query is more than 1,800,000 ms (30
                // minutes) old. initialize runs on every call either way.
                long c2 = System.currentTimeMillis() - BillingManager.lastQueryTimeMillis;
                if (c2 > 1800000) {
                    BillingManager.refreshPurchases();
                    break;
                }
            } catch (Exception exception) {
            }
            break;
        case 2:
            DeferredAction notificationHolder3 = MainActivity.notificationHolder;
            // always true
            if (1 != 0) {
                try {
                    // A missing binding or a failure while clearing is ignored, and the purchase
                    // item is still updated below.
                    MainBinding oi = activity.binding;
                    if (oi == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    FrameLayout frameLayout = oi.adView;
                    frameLayout.removeAllViews();
                } catch (Exception exception) {
                }
            }
            try {
                activity.updatePurchaseItem();
                break;
            } catch (Exception e2) {
                break;
            }
        case 3:
            DeferredAction notificationHolder4 = MainActivity.notificationHolder;
            try {
                MainActivity mainActivity2 = activity;
                // The current list is drawn first. Then the first-launch time is stored once: the
                // 0 default means it has not been recorded yet.
                mainActivity2.setupCountryList();
                
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity2);
                
                long dateFirstLaunch = preferences.getLong("date_firstlaunch", 0);
                if (dateFirstLaunch == 0) {
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("date_firstlaunch", currentTime);
                    editor.apply();
                }
                
                // The background load (job 5) is skipped once rateOverlayShown is true.
                // ActivityCallback 3 sets that flag after each successful load.
                if (!mainActivity2.rateOverlayShown) {
                    Thread thread = new Thread(new ActivityTask(mainActivity2, 5));
                    thread.start();
                }
            } catch (Exception e) {
            }
            break;
        case 4:
            DeferredAction notificationHolder5 = MainActivity.notificationHolder;
            try {
                HashMap countryMap = ApiConfig.countryNames;
                List countries = activity.countries;
                MainBinding oi = activity.binding;
                if (oi == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Maps the picker position to a code through countries, then the code to a name
                // through ApiConfig.countryNames. A bad index or a missing name throws inside the
                // try, and no tooltip is shown.
                Object selected = countryMap.get(countries.get(oi.locationPicker.getCurrentItem()));
                Intrinsics.checkNotNull(selected);
                activity.showTooltip((String) selected, false);
                break;
            } catch (Exception exception2) {
            }
            break;
        case 5:
            DeferredAction notificationHolder6 = MainActivity.notificationHolder;
            try {
                MainActivity mainActivity = activity;
                ActivityCallback callback = new ActivityCallback(mainActivity, 3);
                
                // Replaces countries with a list copy of the codes returned for this activity. The
                // callback is also passed in and is then invoked directly, so it runs at least
                // once per successful load.
                mainActivity.countries = CollectionsKt.toList(Locations.locationCodes(mainActivity, callback));
                
                callback.invoke();
                LocationListHelper.onListLoaded(mainActivity);
            } catch (Exception e2) {
                ErrorLogger.logError(e2, "Error loading location list: ", activity.tag);
            }
            break;
        case 6:
            DeferredAction notificationHolder7 = MainActivity.notificationHolder;
            // The OK, cancel and dismiss handlers share one ObjectRef holding ActivityCallback 2.
            // On cancel, DialogCancelListener runs the callback and then stores a no-op in its
            // place, so any handler reading the reference afterwards finds the no-op.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            ObjectRef listenerRef = new ObjectRef();
            listenerRef.element = new ActivityCallback(activity, 2);
            
            builder.setMessage(2131951869)
                   .setTitle(2131951870)
                   .setPositiveButton("OK", new PositiveClickListener(2, listenerRef))
                   .setOnCancelListener(new DialogCancelListener(listenerRef))
                   .setOnDismissListener(new DismissListener(listenerRef));
            
            AlertDialog dialog = builder.create();
            dialog.show();
            break;
case 7:
    DeferredAction notificationHolder8 = MainActivity.notificationHolder;
    try {
        MainBinding binding7 = activity.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        CircularProgressButton circularProgressButton = binding7.connectButton;
        circularProgressButton.setBackgroundColor(-1479855);
        // The background resource replaces the color set just above. The callback passed to j is
        // ActivityCallback 5, which labels the button Disconnect and schedules jobs 12 and 13.
        circularProgressButton.setBackgroundResource(2131231407);
        circularProgressButton.j(new ActivityCallback(activity, 5));
    } catch (Exception e) {
        // This catch block will silently swallow any exceptions
    }
    break;

case 8:
    // Only the j call is inside the try here, so a null binding throws out of run, unlike in job
    // 7. The callback, ActivityCallback 4, resets the label to Connect.
    MainBinding binding8 = activity.binding;
    if (binding8 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
    CircularProgressButton circularProgressButton9 = binding8.connectButton;
    circularProgressButton9.setBackgroundColor(-12724356);
    circularProgressButton9.setBackgroundResource(2131231406);
    try {
        circularProgressButton9.j(new ActivityCallback(activity, 4));
    } catch (Exception exception2) {
        // Exception is silently caught and ignored
    }
    break;

            case 9:
                DeferredAction notificationHolder10 = MainActivity.notificationHolder;
                try {
                    // Runs on the UI thread after ActivityCallback 3 posts it following a location
                    // load. Errors are logged rather than thrown.
                    activity.setupCountryList();
                } catch (Exception exception2) {
                    ErrorLogger.logError(exception2, "Error displaying location list:", activity.tag);
                }
                break;
            case 10:
                DeferredAction notificationHolder11 = MainActivity.notificationHolder;
                List interstitialIds2 = AdState.interstitialIds;
                Context applicationContext2 = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                // Shows the disconnect interstitial at once, while job 11 only pre-caches the
                // connect interstitial.
                AdLoaderHelper.preloadAndShowInterstitial("disconnect_interstitial", applicationContext2, activity);
                break;
            case 11:
                DeferredAction notificationHolder12 = MainActivity.notificationHolder;
                List interstitialIds3 = AdState.interstitialIds;
                Context applicationContext3 = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
                AdLoaderHelper.precacheInterstitial("connect_interstitial", applicationContext3, activity);
                break;
            case 12:
                DeferredAction notificationHolder13 = MainActivity.notificationHolder;
                try {
                    List interstitialIds4 = AdState.interstitialIds;
                    // Resets the start time that job 0 measures return-interstitial intervals
                    // from.
                    AdState.startTime = System.currentTimeMillis();
                    Bundle bundle = new Bundle();
                    
                    AndroidOpenvpnService service = AndroidOpenvpnService.instance;
                    Intrinsics.checkNotNull(service);
                    long e = service.connectStartTime;
                    
                    AndroidOpenvpnService service2 = AndroidOpenvpnService.instance;
                    Intrinsics.checkNotNull(service2);
                    long s = service2.sessionStartTime;
                    
                    // The difference is rounded up to whole seconds. For example, connectStartTime
                    // 10,500 ms after sessionStartTime gives ceil(10.5) = 11. A zero or negative
                    // difference logs nothing, and a null service or profile throws inside the
                    // try.
                    int d = (int) Math.ceil(((double) (e - s)) / 1000.0);
                    
                    if (d > 0) {
                        bundle.putInt("connect_duration", d);
                        AndroidOpenvpnService service3 = AndroidOpenvpnService.instance;
                        Intrinsics.checkNotNull(service3);
                        var profile = service3.vpnProfile;
                        Intrinsics.checkNotNull(profile);
                        bundle.putString("country", profile.country);
                        
                        FirebaseAnalytics e2 = activity.analytics;
                        if (e2 != null) {
                            e2.logEvent("connected", bundle);
                        }
                    }
                } catch (Exception exception2) {
                }
                break;
            case 13:
                DeferredAction notificationHolder14 = MainActivity.notificationHolder;
                try {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
                    // The stub is inflated only the first time, and later runs reuse the stored
                    // view, because a ViewStub can be inflated only once.
                    if (activity.inflatedRatingOverlay == null) {
                        MainBinding binding13 = activity.binding;
                        if (binding13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ViewStub viewStub = binding13.ratingStub;
                        activity.inflatedRatingOverlay = viewStub.inflate();
                    }
        
                    View view3 = activity.inflatedRatingOverlay;
                    Intrinsics.checkNotNull(view3);
                    // Both the button inside the overlay and the overlay itself get
                    // MainClickListener handlers, with ids 0 and 1, before the overlay slides in
                    // and becomes visible.
                    ImageButton imageButton = (ImageButton) view3.findViewById(2131362225);
                    imageButton.setOnClickListener(new MainClickListener(activity, 0));
        
                    View view4 = activity.inflatedRatingOverlay;
                    Intrinsics.checkNotNull(view4);
                    view4.setOnClickListener(new MainClickListener(activity, 1));
        
                    View view5 = activity.inflatedRatingOverlay;
                    Intrinsics.checkNotNull(view5);
                    view5.startAnimation(animation);
        
                    View view6 = activity.inflatedRatingOverlay;
                    Intrinsics.checkNotNull(view6);
                    view6.setVisibility(0);
                } catch (Exception exception) {
                    break;
                }
                break;
            case 14:
                DeferredAction notificationHolder15 = MainActivity.notificationHolder;
                try {
                    MainActivity mainActivity = activity;
                    
                    List interstitialIds5 = AdState.interstitialIds;
                    Context context3 = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context3, "getApplicationContext(...)");
                    AdLoaderHelper.precacheInterstitial("disconnect_interstitial", context3, mainActivity);
                    
                    // Native disconnect ads are requested only if the disconnect dialog has not
                    // been shown yet. The interstitial pre-cache above runs either way.
                    if (!mainActivity.disconnectDialogShown) {
                        Context context4 = mainActivity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(context4, "getApplicationContext(...)");
                        AdLoaderHelper.disconnectNativeAds(context4, mainActivity, false);
                    }
                } catch (Exception exception) {
                }
                break;
            case 15:
                DeferredAction notificationHolder16 = MainActivity.notificationHolder;
                try {
                    // Any exception from reportFullyDrawn is ignored.
                    activity.reportFullyDrawn();
                } catch (Exception exception2) {
                }
                break;
            default:
                try {
                    // Clears the listeners on the tooltip's private mAnimator through reflection.
                    // The Field is cached on the activity so the lookup runs only once. Nothing
                    // happens when no tooltip is showing or the animator is null.
                    TooltipPopup tooltipPopup = activity.tooltip;
                    if (tooltipPopup != null && tooltipPopup.isShowing()) {
                        if (activity.reflectedField == null) {
                            Field field = TooltipPopup.class.getDeclaredField("mAnimator");
                            field.setAccessible(true);
                            activity.reflectedField = field;
                        }
                        Field field2 = activity.reflectedField;
                        Intrinsics.checkNotNull(field2);
                        Object value = field2.get(tooltipPopup);
                        if (value != null) {
                            ((AnimatorSet) value).removeAllListeners();
                        }
                    }
                } catch (Exception e2) {
                    ErrorLogger.logError(e2, "Tooltip Anim Error: ", activity.tag);
                }
                break;
        }
    }
}
