/*
 * Runs one of several small main-activity actions, picked by the integer id given at construction,
 * and returns either a banner width in dp (id 0) or Unit. ActivityTask hands these objects out as
 * deferred callbacks: id 2 to the server-dialog listeners, id 3 to the location loader, and ids 4
 * and 5 to the connect button. Some branches pass further work back to ActivityTask by task id,
 * through runOnUiThread or the activity's animationHandler. Branches that read the binding throw
 * UninitializedPropertyAccessException if the activity has not set it yet.
 */
package ads2;

import ads.AdLoaderHelper;
import dialogs.DialogActions;
import main.DeferredAction;
import tracking.Analytics;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import databinding.MainBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityCallback implements Function0 {
    /**
     * Selects the branch in invoke. Ids 0 to 5 have their own branch, and any other value runs the
     * disconnect branch.
     */
    public final int taskId;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int id) {
        taskId = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (taskId) {
            case 0:
                DeferredAction notificationHolder = MainActivity.notificationHolder;
                Display display = this.activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                float density = displayMetrics.density;
        
                float adViewWidth;
                MainBinding oi = this.activity.binding;
                if (oi == null) {
                    // This is Kotlin's lateinit check, which throws when binding is null. The
                    // throw null after it is only reached in form.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                else {
                    FrameLayout adView = oi.adView;
                    adViewWidth = adView.getWidth();
                }
        
                // A width of 0 means the ad frame has not been laid out yet, so the full screen
                // width in pixels is used instead.
                if (adViewWidth == 0.0f) {
                    adViewWidth = displayMetrics.widthPixels;
                }
        
                // Converts pixels to dp by dividing by density and truncating. For example, 1080
                // px at density 2.75 gives 392.7, which is returned as 392.
                result = (int) (adViewWidth / density);
                break;
        
            case 1:
                DeferredAction notificationHolder2 = MainActivity.notificationHolder;
                try {
                    // Posts ActivityTask 2, which empties the ad frame and updates the purchase
                    // item. A failure to post is swallowed, and Unit is still returned.
                    this.activity.runOnUiThread(new ActivityTask(this.activity, 2));
                } catch (Exception e2) {
                }
                result = Unit.INSTANCE;
                break;
        
            case 2:
                DeferredAction notificationHolder3 = MainActivity.notificationHolder;
                // Used as the close callback of the server-message dialog that ActivityTask 6
                // builds.
                DialogActions.onDialogClosed(this.activity);
                result = Unit.INSTANCE;
                break;
        
            case 3:
                // The flag is set before job 9 is posted, so a later ActivityTask 3 will not start
                // another background location load.
                this.activity.rateOverlayShown = true;
                this.activity.runOnUiThread(new ActivityTask(this.activity, 9));
                result = Unit.INSTANCE;
                break;
        
            case 4:
                MainBinding binding = this.activity.binding;
                Handler handler = this.activity.animationHandler;
        
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                CircularProgressButton btn = binding.connectButton;
                // Runs as the button callback from ActivityTask 8. It resets the label and clears
                // connectAnimationStarted.
                btn.setText("Connect");
                this.activity.connectAnimationStarted = false;
        
                // Both service flags are cleared only when both were true. If either is false,
                // neither is changed.
                if (AndroidOpenvpnService.serviceActive && AndroidOpenvpnService.isConnected) {
                    AndroidOpenvpnService.serviceActive = false;
                    AndroidOpenvpnService.isConnected = false;
        
                    // never true
                    if (1 == 0) {
                        handler.postDelayed(new ActivityTask(this.activity, 10), 2200);
                        handler.postDelayed(new ActivityTask(this.activity, 11), 6500);
                    }
                }
                result = Unit.INSTANCE;
                break;
        
            case 5:
                MainBinding binding2 = this.activity.binding;
                Handler handler2 = this.activity.animationHandler;
        
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                CircularProgressButton circularProgressButton = binding2.connectButton;
                circularProgressButton.setText("Disconnect");
                this.activity.connectAnimationStarted = false;
                // Job 12 logs the connection duration to analytics a quarter second after the
                // label changes to Disconnect.
                handler2.postDelayed(new ActivityTask(this.activity, 12), 250);
        
                // A rate_state of 0, which is also the default when nothing is stored, schedules
                // the rating overlay (job 13) nine seconds later. Any other stored value skips it.
                if (PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("rate_state", 0) == 0) {
                    handler2.postDelayed(new ActivityTask(this.activity, 13), 9000);
                }
                // never true
                if (1 == 0) {
                    handler2.postDelayed(new ActivityTask(this.activity, 14), 2500);
                }
                result = Unit.INSTANCE;
                break;
        
            default:
                DeferredAction notificationHolder4 = MainActivity.notificationHolder;
                // never true
                if (1 == 0) {
                    List interstitialIds = AdState.interstitialIds;
                    Context applicationContext = this.activity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    AdLoaderHelper.preloadAndShowInterstitial("disconnect_interstitial", applicationContext, this.activity);
                }
        
                // Marks the service active before calling disconnect(null). The analytics event is
                // skipped when analytics is null, but the disconnect still happens.
                AndroidOpenvpnService.serviceActive = true;
                FirebaseAnalytics analytics = this.activity.analytics;
                if (analytics != null) {
                    Analytics.logEvent(analytics, "disconnect_dialog_click");
                }
                this.activity.disconnect(null);
                result = Unit.INSTANCE;
                break;
        }
        return result;
    }
}
