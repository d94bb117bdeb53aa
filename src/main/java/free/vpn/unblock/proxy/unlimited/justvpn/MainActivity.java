/*
 * Runs the VPN app's main screen. onCreate builds a view binding by hand, then uses it to drive a
 * connect button, a country carousel, a tooltip and a navigation drawer. Connecting goes from
 * connect() through VpnService.prepare to onActivityResult, which starts AndroidOpenvpnService
 * with the carousel's chosen entry; disconnecting goes through disconnectVpn on the service's
 * static instance. showNotProtectedState, showConnectingState and showProtectedState repaint the
 * same views and share the connectAnimationStarted flag, which onResume resets. onCreate attaches
 * callbacks to the running service and a listener to BillingManager, and onDestroy detaches them,
 * so any method that reads binding needs onCreate to have finished first.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import adlayout.AdLayoutChangeListener;

import adview.PausableView;

import bindings.ViewBindings;

import callbacks.UiCallback;

import androidx.appcompat.app.AppCompatActivity;

import consent.ConsentComponent;
import consent.ConsentFactory;
import consent.ConsentForm;
import consent.ConsentFormProvider;
import consent.ConsentInfo;
import consent.ConsentRequest;
import consent.ConsentUtil;
import consent.Provider;

import ads2.ActivityCallback;
import ads2.ActivityTask;
import ads2.AdConfigLoader;
import ads2.AdState;
import ads2.ApiConfig;
import billing.BillingManager;
import ads2.AdPlacementConfig;
import ads2.ConnectionTask;
import core.ConsentErrorCallback;
import ads2.ConsentFormShower;
import ads2.DialogButtonListener;
import ads2.DialogCancelListener;
import core.DialogClickListener;
import ads2.FeedbackDialogListener;
import ads2.FlagListAdapter;
import ads2.HideOnAnimationEnd;
import ads2.MainClickListener;
import ads2.MessageTask;
import ads2.NetworkDiagnostics;
import core.ResultDismissListener;

import main.DeferredAction;

import providers.AdFactory;

import ads.AdLoaderHelper;
import kotlin.collections.CollectionsKt;

import delegates.DelegateFactory;

import factories.ValueFactory;

import intrinsics.Preconditions;
import kotlin.jvm.internal.Ref;

import listeners.StateCallback;
import locations.Locations;

import progress.ProgressMode;

import progressstate.ProgressPhase;
import progressstate.ProgressState;

import adutil.AdLog;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import logging.ErrorLogger;
import support.ItemTransformer;

import tasks.ConnectionStateTask;

import tooltip.ShowTooltipTask;
import tooltip.TooltipArrow;
import tooltip.TooltipBuilder;
import tooltip.TooltipPopup;

import tracking.Analytics;

import transform.Pivot;

import ui.CarouselTransformer;

import app.openvpn.net.ConnectionState;
import app.openvpn.net.ServiceTask;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import databinding.MainBinding;
import com.google.android.gms.internal.ads.Pb;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import rating.RatingHelper;

/**
 * Besides the Activity callbacks, this class is the drawer's item listener: onCreate registers
 * this object on navView, and onNavigationItemSelected handles the picks.
 */
public final class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds a DeferredAction built from this activity. onActivityResult replaces it on each
     * connection start and onDestroy sets it back to null; because it is static, it keeps the
     * activity reachable in between.
     */
    public static DeferredAction notificationHolder = null;
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this object, so if a
     * newer MainActivity has already been created, destroying the older one does not wipe the
     * newer reference.
     */
    public static MainActivity instance = null;
    public f2.M_2 consentForm;
    public View inflatedRatingOverlay;
    /**
     * Null until onCreate's view lookup finishes. Each method reads it into a local and, if it is
     * still null, ends in a throw, so none of the UI methods below may run before onCreate has
     * built it.
     */
    public MainBinding binding;
    /**
     * At most one tooltip is tracked. showTooltip dismisses the old one before storing the new
     * popup, and showProtectedState dismisses one that is showing and clears the field.
     */
    public TooltipPopup tooltip;

    public final String tag = "MainActivity";
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * activity, so these handlers post to that thread, which is normally the main one.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Carries the 1050 ms follow-up tasks posted by the animated paths of showNotProtectedState
     * and showProtectedState.
     */
    public final Handler animationHandler = new Handler();
    public ConnectionState connectionState = null;
    public Field reflectedField;
    /**
     * True from onResume until onPause.
     */
    public boolean resumed;
    public boolean disconnectDialogShown;
    /**
     * Latches the first showProtectedState call of this activity instance: only that call sets the
     * success icon and checks whether to offer the rating prompt.
     */
    public boolean protectedNoticeShown;
    /**
     * Guards animated transitions: when animate is true and this flag is set, both
     * showNotProtectedState and showProtectedState stop after repainting the static parts. Each
     * animated call sets it and onResume sets it back to false, so the first animated transition
     * after each resume plays.
     */
    public boolean connectAnimationStarted;
    public boolean rateOverlayShown;
    public FirebaseAnalytics analytics = null;
    /**
     * Country codes shown in the carousel, defaulting to the single entry "auto". setupCountryList
     * binds this list to the adapter and onActivityResult reads the entry at the carousel's
     * current position, so positions must line up with this list.
     */
    public List countries = CollectionsKt.listOf("auto");
    /**
     * onDestroy removes every pending post of this handler.
     */
    public final Handler delayHandler = new Handler();
    /**
     * This one instance is added to BillingManager.subscriptionListeners in onCreate, and the same
     * instance is passed to the removal in onDestroy, so it must not be replaced in between.
     */
    public final ActivityCallback vpnStatusCallback = new ActivityCallback(this, 1);
    /**
     * Computed once, on first access, by ActivityCallback variant 0; later reads return the cached
     * value.
     */
    public final Lazy adWidth = LazyKt.lazy(new ActivityCallback(this, 0));

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic size;
     * the state methods hand the result to the connect button. A drawable with no intrinsic size
     * reports -1, which Bitmap.createBitmap rejects.
     */
    public static Bitmap drawableToBitmap(MainActivity activity, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawableResId);
        Preconditions.checkNotNull(drawable);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Preconditions.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(bitmap);
        // The bounds are stretched to the whole canvas so the draw call fills the bitmap, because
        // a drawable draws only within its current bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stops the VPN through AndroidOpenvpnService.instance. A missing service ends in an exception
     * that is caught and dropped, as is any other exception, so callers such as disconnect and
     * quitButtonClick carry on either way.
     */
    public static void disconnectVpn() {
        try {
            AndroidOpenvpnService service = AndroidOpenvpnService.instance;
            Preconditions.checkNotNull(service);
            // There are two routes. With excludeSelf set, the service gets signalExit; otherwise
            // it is marked Disconnecting at once and ServiceTask 0 runs on a new thread, which
            // keeps that work off the caller's thread.
            if (service.excludeSelf) {
                service.signalExit();
            } else {
                service.setConnectionState(ConnectionState.Disconnecting);
                new Thread(new ServiceTask(service, 0)).start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paints the disconnected look: button enabled, carousel and its frame shown, protected text
     * hidden, status text and image reset. With animate false it also sets the Connect label and
     * the blue background directly. With animate true, the first call instead hands the power-off
     * bitmap to the button and posts ActivityTask 8 after 1050 ms, and later animated calls stop
     * early until connectAnimationStarted is reset.
     */
    public final void showNotProtectedState(boolean animate) {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Re-enables the button that disconnect disabled while the stop was in progress.
        oi.connectButton.setEnabled(true);
        MainBinding oi2 = this.binding;
        if (oi2 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The carousel comes back so a country can be chosen; showProtectedState hides it together
        // with its frame.
        oi2.locationPicker.setVisibility(View.VISIBLE);
        MainBinding oi3 = this.binding;
        if (oi3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi3.locationFrame.setVisibility(View.VISIBLE);
        MainBinding oi4 = this.binding;
        if (oi4 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi4.statusImage.setImageResource(R.drawable.ic_flag_of_twocolors_1isdk);
        MainBinding oi5 = this.binding;
        if (oi5 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi5.protectedText.setVisibility(View.INVISIBLE);
        MainBinding oi6 = this.binding;
        if (oi6 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi6.statusText.setText("Your connection is not protected!");
        MainBinding oi7 = this.binding;
        if (oi7 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi7.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Already animating: only the shared repaint above applies.
        if (animate && this.connectAnimationStarted) {
            return;
        }
        if (animate) {
            MainBinding oi8 = this.binding;
            if (oi8 == null) {
                Preconditions.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            oi8.connectButton.i(drawableToBitmap(this, R.drawable.ic_power_off_1isdk));
            this.connectAnimationStarted = true;
            this.animationHandler.postDelayed(new ActivityTask(this, 8), 1050L);
            return;
        }
        MainBinding oi9 = this.binding;
        if (oi9 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi9.connectButton.setText("Connect");
        MainBinding oi10 = this.binding;
        if (oi10 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi10.connectButton.setBackgroundColor(-12724356);
        MainBinding oi11 = this.binding;
        if (oi11 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi11.connectButton.setBackgroundResource(R.drawable.button_blue_background_1isdk);
    }

    /**
     * Loads the consent information and hands the form display to ConsentFormShower, with
     * ConsentErrorCallback variant 2 for failures. It reads the form provider from
     * ConsentComponent and builds the object graph by hand only when a form is already loaded.
     */
    public final void loadConsentForm() {
        ConsentErrorCallback consentErrorCallback = new ConsentErrorCallback(2);
        ConsentFormShower consentFormShower = new ConsentFormShower(this);
        ConsentFormProvider formProvider = (ConsentFormProvider) ((Provider) ConsentComponent.from(this).formProvider).get();
        Handler handler = ConsentUtil.mainHandler;
        // Must run on the main looper; on any other thread it throws IllegalStateException before
        // the loaded form is read.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        ConsentForm consentForm2 = (ConsentForm) formProvider.loadedForm.get();
        // With no loaded form, no ConsentInfo is loaded; the message and code 3 go to zzg instead.
        if (consentForm2 == null) {
            new zzg("No available form can be built.", 3).a();
        } else {
            ConsentFactory consentFactory = (ConsentFactory) formProvider.factoryProvider.get();
            consentFactory.getClass();
            ConsentComponent consentComponent = consentFactory.component;
            ValueFactory applicationValue = (ValueFactory) consentComponent.applicationValue;
            Provider b2 = Provider.cached(applicationValue);
            ValueFactory formValue = new ValueFactory(20, consentForm2);
            DelegateFactory delegate = new DelegateFactory(18);

            // The graph has a cycle: adFactory needs delegate, and c is built over a d1_2 that
            // wraps adFactory. DelegateFactory breaks the cycle, since delegate is handed out
            // empty and only receives c once c exists.
            AdFactory adFactory = new AdFactory(applicationValue, b2, (Provider) consentComponent.handlerProvider, (ConsentRequest) consentComponent.requestFactory, delegate, (Provider) consentComponent.executorProvider, 5);
            Provider c = Provider.cached(new AdFactory(applicationValue, (Provider) consentComponent.consentInfoProvider, b2, (Provider) consentComponent.executorProvider, formValue, new d1_2(b2, 17, adFactory), 4));

            // This check throws if a delegate was already set; here the DelegateFactory is new.
            if (((Provider) delegate.delegate) != null) {
                throw new IllegalStateException();
            }
            // Once set, delegate.get() yields the ConsentInfo whose load receives
            // consentFormShower and consentErrorCallback.
            delegate.delegate = c;
            ((ConsentInfo) delegate.get()).load(consentFormShower, consentErrorCallback);
        }
    }

    /**
     * Fills the country carousel. It binds a FlagListAdapter over countries, moves to the saved
     * location, tunes scrolling and item scaling, shows a tooltip with the country's display name
     * and registers a MainClickListener. It reads binding throughout, so it must run after
     * onCreate.
     */
    public final void setupCountryList() {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter content
        // changes.
        oi.locationPicker.setHasFixedSize(true);
        MainBinding oi2 = this.binding;
        if (oi2 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        RecyclerView countryList = (RecyclerView) oi2.locationPicker;
        List lst = this.countries;
        Preconditions.checkNotNullParameter(lst, "lst");
        FlagListAdapter flagListAdapter = new FlagListAdapter();
        // The adapter gets the countries list object itself, so later changes to that list appear
        // after a notifyDataSetChanged.
        flagListAdapter.items = lst;
        countryList.setAdapter(flagListAdapter);
        MainBinding oi3 = this.binding;
        if (oi3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        RecyclerView.Adapter adapter = oi3.locationPicker.getAdapter();
        Preconditions.checkNotNull(adapter);
        adapter.notifyDataSetChanged();
        String myLocationCountryCode = Locations.chosenLocation(this);
        List list = this.countries;
        // A saved code missing from the list falls back to position 0. For example, with the
        // default list ["auto"] and a saved code other than "auto", indexOf gives -1 and the
        // carousel starts at "auto".
        int indexOf = list.indexOf(myLocationCountryCode);
        if (indexOf == -1) {
            indexOf = 0;
        }
        MainBinding oi4 = this.binding;
        if (oi4 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi4.locationPicker.a0(indexOf);
        MainBinding oi5 = this.binding;
        if (oi5 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi5.locationPicker.setItemTransitionTimeMillis(250);
        MainBinding oi6 = this.binding;
        if (oi6 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi6.locationPicker.setOverScrollEnabled(true);
        MainBinding oi7 = this.binding;
        if (oi7 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi7.locationPicker.setSlideOnFling(true);
        MainBinding oi8 = this.binding;
        if (oi8 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi8.locationPicker.setSlideOnFlingThreshold(300);
        MainBinding oi9 = this.binding;
        if (oi9 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        DiscreteScrollView discreteScrollView = oi9.locationPicker;
        CarouselTransformer carouselTransformer = new CarouselTransformer(19, false);
        carouselTransformer.pivotX = new Pivot(0, -1);
        carouselTransformer.pivotY = new Pivot(1, -1);
        carouselTransformer.colorEvaluator = new ArgbEvaluator();
        ItemTransformer itemTransformer = new ItemTransformer();
        itemTransformer.pivotX = new Pivot(0, -1);
        itemTransformer.pivotY = new Pivot(1, -1);
        itemTransformer.scaleRange = 0.2F;
        itemTransformer.minScale = 0.63F;
        // These later writes override the ones just above: both pivots are replaced, and
        // scaleRange becomes 1.0 - 0.63 = 0.37 instead of 0.2.
        itemTransformer.pivotX = new Pivot(0, -1);
        itemTransformer.pivotY = new Pivot(1, -2);
        itemTransformer.scaleRange = 1.0F - itemTransformer.minScale;
        carouselTransformer.scaleTransformer = itemTransformer;
        discreteScrollView.setItemTransformer(carouselTransformer);
        // Looks up the display name for the selected entry; an entry with no key in
        // ApiConfig.countryNames yields null here and does not pass the check.
        Object obj = ApiConfig.countryNames.get(list.get(indexOf));
        Preconditions.checkNotNull(obj);
        // No tooltip over a carousel the protected look has hidden.
        if (discreteScrollView.getVisibility() == 0) showTooltip((String) obj, false);
        MainBinding oi10 = this.binding;
        if (oi10 != null) {
            oi10.locationPicker.V0.add(new MainClickListener(this));
        } else {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Posts MessageTask 0 with the text to the UI thread; runOnUiThread runs it at once when the
     * caller is already on that thread. Any exception while posting is dropped, so callers get no
     * error back.
     */
    public final void showMessageOnUiThread(String msg) {
        try {
            runOnUiThread(new MessageTask(this, msg, 0));
        } catch (Exception e) {
        }
    }

    /**
     * Decides from the service's state. Connected or Disconnecting routes to showDisconnectDialog;
     * no service, or any state other than Connecting, starts a connection; Connecting cancels
     * through signalExit. For example, a tap while the service reports Connecting takes the last
     * branch and never calls VpnService.prepare.
     */
    public final void connect(View view) {
        AndroidOpenvpnService service = AndroidOpenvpnService.instance;
        if (service != null && (service.connectionState == ConnectionState.Connected || service.connectionState == ConnectionState.Disconnecting)) {
            showDisconnectDialog();
            return;
        }

        if (service == null || service.connectionState != ConnectionState.Connecting) {
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            if (firebaseAnalytics != null) {
                Analytics.logEvent(firebaseAnalytics, "start_connecting");
            }
            // The connecting look goes up before the permission check, so it is already showing
            // while any system consent screen is open.
            showConnectingState(true);

            try {
                // VpnService.prepare returns an Intent when the user must still grant VPN
                // permission, and null when permission is already granted. Both routes meet in
                // onActivityResult with request code 1: one through the system screen, the other
                // by a direct call with RESULT_OK.
                Intent intent = VpnService.prepare(getApplicationContext());
                if (intent != null) {
                    startActivityForResult(intent, 1);
                } else onActivityResult(1, Activity.RESULT_OK, null);

            } catch (Exception ex) {
                new AlertDialog.Builder(this).setTitle("System error!").setMessage("System error while initializing a VPN connection. Maybe try again and/or rebooting your system!").setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                // The connecting look set above is undone, as nothing is connecting.
                this.binding.connectButton.k();
                showNotProtectedState(false);
            }
        } else {
            try {
                // Sets the service flag and logs disconnect_while_connect, then asks whichever
                // service instance exists now to exit; a failure is only logged under tag.
                AndroidOpenvpnService.serviceActive = true;
                FirebaseAnalytics firebaseAnalytics2 = this.analytics;
                if (firebaseAnalytics2 != null) {
                    firebaseAnalytics2.logEvent("disconnect_while_connect", new Bundle());
                }

                AndroidOpenvpnService current = AndroidOpenvpnService.instance;
                if (current != null)
                    current.signalExit();
            } catch (Exception ex) {
                ErrorLogger.logError(ex, "Error while trying to disconnect: ", tag);
            }
        }
    }

    /**
     * Shows the disconnecting look, stops the service through disconnectVpn, then puts the connect
     * button into indeterminate progress. The button stays disabled until showNotProtectedState or
     * showProtectedState enables it again. The view argument is never read, so
     * showDisconnectDialog can pass null.
     */
    public final void disconnect(View view) {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi.connectButton.setEnabled(false);

        MainBinding oi2 = this.binding;
        if (oi2 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi2.statusText.setText("Disconnecting ...");

        // The icon that the protected look puts on statusText is removed for the disconnecting
        // look.
        MainBinding oi3 = this.binding;
        if (oi3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi3.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        MainBinding oi4 = this.binding;
        if (oi4 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi4.statusImage.setImageResource(R.drawable.ic_flag_of_twocolors_1isdk);
        MainBinding oi5 = this.binding;
        if (oi5 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi5.connectButton.setBackgroundResource(R.drawable.button_blue_wait_background_1isdk);
        disconnectVpn();
        MainBinding oi6 = this.binding;
        if (oi6 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        CircularProgressButton circularProgressButton = oi6.connectButton;
        circularProgressButton.M = ProgressMode.INDETERMINATE;
        ProgressState progressState = circularProgressButton.N;
        ProgressPhase progressPhase = progressState.phase;
        // The progress phase decides how progress starts: BEFORE_DRAW is moved to
        // WAITING_PROGRESS, IDLE starts the morpher, and any other phase is left as it is.
        if (progressPhase == ProgressPhase.BEFORE_DRAW) {
            progressState.phase = ProgressPhase.WAITING_PROGRESS;
            return;
        }
        if (progressPhase != ProgressPhase.IDLE) {
            return;
        }
        progressState.morpher.startMorph();
    }

    /**
     * Records rate_state -1, which keeps the rating check in showProtectedState (it needs
     * rate_state 0) from passing again, then slides the overlay down. apply() updates the
     * preferences in memory at once and writes them to disk in the background. HideOnAnimationEnd
     * receives the overlay for when the animation finishes.
     */
    public final void dismissRateOverlay(View rating_overlay) {
        Preconditions.checkNotNullParameter(rating_overlay, "rating_overlay");
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putInt("rate_state", -1);
        edit.apply();
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        loadAnimation.setAnimationListener(new HideOnAnimationEnd(rating_overlay));
        rating_overlay.startAnimation(loadAnimation);
    }

    /**
     * Opens the drawer at navView; a missing navView throws IllegalArgumentException instead of
     * passing null to openDrawer.
     */
    public final void menuButtonClick(View view) {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        DrawerLayout drawerLayout = oi.drawer;
        View drawerView = oi.navView;
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity START");
        }
        drawerLayout.openDrawer(drawerView);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK goes on. A refused permission prompt returns here
        // without starting the service and leaves the screen as connect() last painted it.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) return;
        if (1 == 0) {
            List list = AdState.interstitialIds;
            Context applicationContext = getApplicationContext();
            Preconditions.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            AdLoaderHelper.precacheInterstitial("connect_interstitial", applicationContext, this);
        }
        Intent intent = new Intent(this, AndroidOpenvpnService.class);
        List list = this.countries;
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The country comes from the carousel position: with the default list ["auto"] and
        // position 0, the extra is "auto". The service receives it together with the action
        // CONNECT_VPN_ACTION.
        intent.putExtra("country", (String) list.get(oi.locationPicker.getCurrentItem()));
        intent.setAction("CONNECT_VPN_ACTION");
        // A new DeferredAction replaces the static holder on every connection start.
        notificationHolder = new DeferredAction(this);
        boolean z = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("small_notification", false);
        // Below API 26, or when the small_notification preference is on, the service is started
        // plainly. Otherwise it is started as a foreground service, which on API 26 and above must
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT < 26 || z) {
            startService(intent);
        } else {
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * Back closes an open drawer first; the default back handling runs only when the drawer is
     * closed. Exceptions from either step are logged under tag and swallowed.
     */
    @Override // android.app.Activity
    public final void onBackPressed() {
        try {
            MainBinding oi = this.binding;
            if (oi == null) {
                Preconditions.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            if (oi.drawer.isDrawerOpen(GravityCompat.START)) {
                MainBinding oi2 = this.binding;
                if (oi2 != null) {
                    oi2.drawer.closeDrawers();
                    return;
                } else {
                    Preconditions.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            super.onBackPressed();
        } catch (Exception e) {
            ErrorLogger.logError(e, "onBackPressedException: ", this.tag);
        }
    }

    /**
     * Builds the screen in a fixed order. The binding comes first, since nearly every later step
     * reads it; then the toolbar, drawer, button, billing and analytics wiring, the intent extras,
     * the service hooks and the delayed tasks follow.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        int myNum=0;

        try {
            reportFullyDrawn();
        } catch (Exception e) {
        }

        // With a 1 ms delay, ActivityTask 15 runs on a later pass of the looper, after onCreate
        // has returned and binding is built.
        this.delayHandler.postDelayed(new ActivityTask(this, 15), 1L);
        instance = this;

        this.disconnectDialogShown = false;
        // Devices flagged as handheld and not detected as a TV are locked to orientation 1, which
        // is ActivityInfo's portrait value.
        if (getResources().getBoolean(R.bool.is_handheld) && !NetworkDiagnostics.isTvDevice(this)) {
            setRequestedOrientation(1);
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent; the root becomes the content view only after every required
        // child has been found.
        View view = layoutInflater.inflate(R.layout.main_1isdk, null, false);

        // Each lookup records its id first, so a missing view can be named in the error.
        int missingId = 2131361867;
        // Any missing child breaks out of this block before binding is assigned, which leaves
        // missingId on the failing id. Some children are only checked for presence and are not
        // kept in MainBinding.
        lookup:
        {
            FrameLayout adView = (FrameLayout) ViewBindings.findChildViewById(view, 2131361867);
            if (adView == null) break lookup;
            missingId = 2131361911;
            CircularProgressButton connectButton = (CircularProgressButton) ViewBindings.findChildViewById(view, 2131361911);
            if (connectButton == null) break lookup;
            missingId = 2131361941;
            ImageView statusImage = (ImageView) ViewBindings.findChildViewById(view, 2131361941);
            if (statusImage == null) break lookup;
            missingId = 2131361943;
            if ((ConstraintLayout) ViewBindings.findChildViewById(view, 2131361943) == null) break lookup;
            // The root view itself is the drawer, and it is passed to MainBinding twice: as the
            // root and again in the drawer position.
            DrawerLayout drawerLayout = (DrawerLayout) view;
            missingId = 2131362085;
            if ((ImageView) ViewBindings.findChildViewById(view, 2131362085) == null) break lookup;
            missingId = 2131362113;
            if ((ImageButton) ViewBindings.findChildViewById(view, 2131362113) == null) break lookup;
            missingId = 2131362174;
            NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(view, 2131362174);
            if (navigationView == null) break lookup;
            missingId = 2131362212;
            DiscreteScrollView countryList = (DiscreteScrollView) ViewBindings.findChildViewById(view, 2131362212);
            if (countryList == null) break lookup;
            missingId = 2131362213;
            FrameLayout flagContainer = (FrameLayout) ViewBindings.findChildViewById(view, 2131362213);
            if (flagContainer == null) break lookup;
            missingId = 2131362214;
            FrameLayout tooltipAnchor = (FrameLayout) ViewBindings.findChildViewById(view, 2131362214);
            if (tooltipAnchor == null) break lookup;
            missingId = 2131362222;
            if ((ImageButton) ViewBindings.findChildViewById(view, 2131362222) == null) break lookup;
            missingId = 2131362229;
            ViewStub ratingStub = (ViewStub) ViewBindings.findChildViewById(view, 2131362229);
            if (ratingStub == null) break lookup;
            missingId = 2131362350;
            TextView statusText = (TextView) ViewBindings.findChildViewById(view, 2131362350);
            if (statusText == null) break lookup;
            missingId = 2131362338;
            TextView infoText = (TextView) ViewBindings.findChildViewById(view, 2131362338);
            if (infoText == null) break lookup;
            missingId = 2131362339;
            TextView protectedText = (TextView) ViewBindings.findChildViewById(view, 2131362339);
            if (protectedText == null) break lookup;
            missingId = 2131362340;
            TextView premiumText = (TextView) ViewBindings.findChildViewById(view, 2131362340);
            if (premiumText == null) break lookup;
            missingId = 2131362343;
            TextView serverText = (TextView) ViewBindings.findChildViewById(view, 2131362343);
            if (serverText == null) break lookup;
            missingId = 2131362362;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, 2131362362);
            if (toolbar == null) break lookup;
            this.binding = new MainBinding(drawerLayout, adView, connectButton, statusImage, drawerLayout, navigationView, countryList,
                    flagContainer, tooltipAnchor, ratingStub, statusText, infoText, protectedText, premiumText, serverText,
                    toolbar);
            setContentView(drawerLayout);
            // 0 marks success, so the check below throws only when the block was left early.
            missingId = 0;
        }
        // The failing id is turned into its resource name for the message, and a
        // NullPointerException is thrown.
        if (missingId != 0) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        MainBinding oi = this.binding;
        if (oi != null) {
            setSupportActionBar(oi.toolbar);
        } else {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        MainBinding oi2 = this.binding;
        if (oi2 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // This registration is how drawer item taps reach onNavigationItemSelected.
        oi2.navView.setNavigationItemSelectedListener(this);

        MainBinding oi3 = this.binding;
        if (oi3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setSupportActionBar(oi3.toolbar);

        MainBinding oi4 = this.binding;
        if (oi4 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // During onCreate, views are normally not measured yet, so the width is usually 0 and k()
        // is skipped; it runs only if the button already has a width.
        if (oi4.connectButton.getWidth() > 0) {
            MainBinding oi5 = this.binding;
            if (oi5 == null) {
                Preconditions.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            oi5.connectButton.k();
        }

        // Only onDestroy acts. It disposes the progress button; if disposing throws, it calls k()
        // on the button instead. All other callbacks are empty.
        DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
            public final MainActivity activity = MainActivity.this;

            @Override
            public final void onCreate(LifecycleOwner owner) {
            }

            @Override
            public final void onDestroy(LifecycleOwner owner) {
                try {
                    MainBinding oi6 = this.activity.binding;
                    if (oi6 != null) {
                        oi6.connectButton.dispose();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } catch (Exception e2) {
                    MainBinding oi7 = this.activity.binding;
                    if (oi7 != null) {
                        oi7.connectButton.k();
                    } else {
                        Preconditions.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
            }

            @Override
            public final void onStart(LifecycleOwner owner) {
            }

            @Override
            public final void onResume(LifecycleOwner owner) {
            }

            @Override
            public final void onPause(LifecycleOwner owner) {
            }

            @Override
            public final void onStop(LifecycleOwner owner) {
            }
        };

        getLifecycle().addObserver(lifecycleObserver);
        MainBinding oi6 = this.binding;
        if (oi6 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi6.connectButton.setBackgroundResource(R.drawable.button_blue_background_1isdk);
        updatePurchaseItem();

        try {
            // A failure to register is dropped; onDestroy removes the same callback.
            BillingManager.subscriptionListeners.add(this.vpnStatusCallback);
        } catch (Exception ex) {
        }

        MainBinding oi7 = this.binding;
        if (oi7 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi7.connectButton.setOnClickListener(new MainClickListener(this, 2));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.analytics = firebaseAnalytics;
        // The same analytics instance is shared with AdState through a static field.
        AdState.analytics = firebaseAnalytics;

        MainBinding oi8 = this.binding;
        if (oi8 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        oi8.adView.addOnLayoutChangeListener(new AdLayoutChangeListener(1, this));

        // A launch intent with the disconnect extra goes straight to showDisconnectDialog.
        if (getIntent().hasExtra("disconnect")) {
            showDisconnectDialog();
        } else if (getIntent().hasExtra("systemdc") && 1 == 0) {
            Context applicationContext = getApplicationContext();
            Preconditions.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            AdLoaderHelper.precacheInterstitial("disconnect_interstitial", applicationContext, this);
        }

        // myNum becomes 1 only when the service exists and reports Connected; with no service the
        // comparison is against null and myNum stays 0.
        AndroidOpenvpnService service = AndroidOpenvpnService.instance;
        if ((service != null ? service.connectionState : null) == ConnectionState.Connected) {
            myNum=1;
        }
        if (!getIntent().hasExtra("disconnect") && !getIntent().hasExtra("systemdc")) {
            if (savedInstanceState == null && 1 == 0) {
                this.delayHandler.postDelayed(new ConnectionTask(this, myNum == 1, 2), 30L);
            }
        }

        // Hooks this activity into a service that is already running: its stateListener and
        // uiCallback are built around this activity, and onDestroy sets both back to null. A
        // service created after this point gets neither from here.
        AndroidOpenvpnService current = AndroidOpenvpnService.instance;
        if (current != null) {
            current.stateListener = new StateCallback(this);
        }
        if (current != null) {
            current.uiCallback = new UiCallback(8, this);
        }
        if (1 == 0) {
            this.delayHandler.postDelayed(new ConnectionTask(this, myNum==1, 1), 10L);
        }
        // ActivityTask 3 runs about 900 ms after onCreate, unless onDestroy clears delayHandler
        // first.
        this.delayHandler.postDelayed(new ActivityTask(this,3), 900L);
    }

    /**
     * Undoes onCreate's hooks (the billing listener, the static notification holder and the
     * service callbacks) so the service's callbacks and the static holder stop referring to this
     * activity. It then clears the banner, drops the static rewarded and native ad references and
     * cancels delayHandler's posts.
     */
    @Override
    public final void onDestroy() {

        try {
            BillingManager.subscriptionListeners.remove(this.vpnStatusCallback);
        } catch (Exception e) {
        }

        notificationHolder = null;
        AndroidOpenvpnService service = AndroidOpenvpnService.instance;
        if (service != null) {
            service.uiCallback = null;
        }
        if (service != null) {
            service.stateListener = null;
        }
        List list = AdState.interstitialIds;
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AdLoaderHelper.clearBanner(this, this, oi.adView);

        if (AdState.rewardedAd != null) {
            AdState.rewardedAd = null;
        }
        try {
            if (AdState.nativeAd != null) {
                AdState.nativeAd = null;
            }

        } catch (Exception e3) {
        }
        // Passing null removes every pending callback and message on delayHandler, so tasks such
        // as ActivityTask 3 cannot run after destruction.
        this.delayHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Handles intents delivered to this existing activity. setIntent makes getIntent return the
     * new intent from now on; without it, getIntent would keep returning the intent that started
     * the activity.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("disconnect")) {
            showDisconnectDialog();
        }
        if (intent != null && intent.hasExtra("systemdc") && 1 == 0) {
            List list = AdState.interstitialIds;
            Context applicationContext = getApplicationContext();
            Preconditions.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            AdLoaderHelper.precacheInterstitial("disconnect_interstitial", applicationContext, this);
        }
        setIntent(intent);
    }

    /**
     * Marks the activity as paused and pauses the banner when the ad container's first child is a
     * PausableView; any other child is left alone.
     */
    @Override
    public final void onPause() {
        this.resumed = false;
        List list = AdState.interstitialIds;
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        FrameLayout adView = oi.adView;
        Preconditions.checkNotNullExpressionValue(adView, "adView");
        if (adView.getChildCount() != 0) {
            View childAt = adView.getChildAt(0);
            if (childAt instanceof PausableView) {
                ((PausableView) childAt).pause();
            }
        }
        super.onPause();
    }

    /**
     * Marks the activity as resumed and clears connectAnimationStarted so the next animated state
     * change plays. If a service is running, ConnectionStateTask 10 runs on the UI thread and
     * receives both the service and this activity.
     */
    @Override
    public final void onResume() {
        int myNum = 0;
        this.resumed = true;
        this.connectAnimationStarted = false;
        super.onResume();

        if (this.resumed) {
            AndroidOpenvpnService service = AndroidOpenvpnService.instance;
            if (service != null) {
                runOnUiThread(new ConnectionStateTask(service, 10,this));
            }
        }
        AndroidOpenvpnService service = AndroidOpenvpnService.instance;
        if ((service != null ? service.connectionState : null) == ConnectionState.Connected) {
            myNum=1;
        }

        if (1 == 0) {
            if (!getIntent().hasExtra("disconnect") && !getIntent().hasExtra("systemdc")) {
                if (!AdState.appOpenShown) {
                    this.delayHandler.postDelayed(new ActivityTask(this, myNum==1), 30L);
                } else {
                    AdState.appOpenShown = false;
                }
            }

            List list = AdState.interstitialIds;
            MainBinding oi = this.binding;
            if (oi == null) {
                Preconditions.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            FrameLayout adView = oi.adView;
            if (adView.getChildCount() != 0) {
                View childAt = adView.getChildAt(0);
                if (childAt instanceof PausableView) {
                    ((PausableView) childAt).resume();
                }
            }

            this.delayHandler.postDelayed(new ConnectionTask(this, myNum==1), 150L);
        } else {
            // ActivityTask 1 runs about a second after the resume; onDestroy's clearing of
            // delayHandler cancels it if it is still pending.
            this.delayHandler.postDelayed(new ActivityTask(this,1), 1000L);
        }
    }

    /**
     * Stops the VPN and closes the screen. Because disconnectVpn swallows its own errors, finish()
     * runs even when the stop fails.
     */
    public final void quitButtonClick(View view) {

        disconnectVpn();
        finish();
    }

    public final void setInflated_rating_overlay(View view) {
        this.inflatedRatingOverlay = view;
    }

    /**
     * Sets the purchase menu item's visibility and bold title, and the visibility of the text view
     * in binding.premiumText.
     */
    public final void updatePurchaseItem() {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        Menu menu = oi.navView.getMenu();
        MenuItem item = menu.findItem(R.id.nav_purchase);
        BillingManager billingManager = BillingManager.INSTANCE;
        item.setVisible(1 == 0 && BillingManager.subscriptionSupported);

        // The bold title is built only once: after the first call the title is already a
        // SpannableString and is left as it is. The span end, 11, is the length of "Buy Premium".
        if (!(item.getTitle() instanceof SpannableString)) {
            SpannableString spannableString = new SpannableString("Buy Premium");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
            item.setTitle(spannableString);
        }

        MainBinding oi2 = this.binding;
        if (oi2 != null) {
            oi2.premiumText.setVisibility(1 == 0 ? View.GONE : View.VISIBLE);
        } else {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * The drawer's items: the purchase screen (hidden while updatePurchaseItem() hides it), Settings,
     * Vote location, the feedback dialog and the store page. The drawer closes after each.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_purchase) {
            // Invokes DialogButtonListener variant 1 directly, with no dialog and button index 0.
            new DialogButtonListener(1, this).onClick(null, 0);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_vote_location) {
            startActivity(new Intent(this, VoteLocationActivity.class));
        } else if (id == R.id.nav_feedback) {
            showFeedbackDialog();
        } else if (id == R.id.nav_rate) {
            RatingHelper.markRated(PreferenceManager.getDefaultSharedPreferences(this).edit());
            RatingHelper.openRating(this);
        }
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi.drawer.closeDrawers();
        return true;
    }

    /**
     * Asks for a message and an optional email; "Send" hands both to FeedbackDialogListener.
     */
    public final void showFeedbackDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels with the display density; at density 2.0 that gives 32 px
        // on the left and right, 16 px on top and no bottom padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        EditText message = new EditText(this);
        message.setHint("Your message");
        message.setMinLines(3);
        EditText email = new EditText(this);
        email.setHint("Your email (optional)");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(message);
        layout.addView(email);
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setTitle("Feedback").setView(layout).setPositiveButton("Send", new FeedbackDialogListener(this, message, email)).setNegativeButton("Cancel", null).show();
    }

    /**
     * Replaces any current tooltip with a new one anchored on binding.tooltipAnchor and placed by
     * gravity 48 (Android's Gravity.TOP). Builder values still unset are filled from resources,
     * then the popup is stored in tooltip and shown by a ShowTooltipTask posted to its parent
     * view.
     */
    public final void showTooltip(String text, boolean dismissOnClick) {
        TooltipPopup tooltipPopup = this.tooltip;
        if (tooltipPopup != null) {
            tooltipPopup.dismiss();
        }
        TooltipBuilder tooltipBuilder = new TooltipBuilder(this);
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The anchor here is binding.tooltipAnchor, which onCreate requires, so the null check
        // below passes once binding exists.
        tooltipBuilder.anchorView = oi.tooltipAnchor;
        tooltipBuilder.text = text;
        tooltipBuilder.gravity = 48;
        tooltipBuilder.dismissOnClick = dismissOnClick;
        // Padding is set at this point, so the negative-padding fallback below applies only if
        // this dimension is itself negative.
        tooltipBuilder.padding = getResources().getDimension(R.dimen.default_tooltip_vertical_padding_1isdk);
        if (tooltipBuilder.anchorView == null) {
            throw new IllegalArgumentException("Anchor view not specified.");
        }
        // Zero or negative values act as markers for "not set": each default below fills only a
        // field that still holds its marker.
        if (tooltipBuilder.backgroundColor == 0) {
            tooltipBuilder.backgroundColor = getColor(R.color.tooltip_default_color_0isdk);
        }
        if (tooltipBuilder.textColor == 0) {
            tooltipBuilder.textColor = getColor(R.color.tooltip_default_text_color_0isdk);
        }

        if (tooltipBuilder.contentView == null) {
            TextView textView = new TextView(this);
            textView.setTextAppearance(R.style.TooltipDefaultTextAppearance7isdk);
            textView.setBackgroundColor(tooltipBuilder.backgroundColor);
            textView.setTextColor(tooltipBuilder.textColor);
            tooltipBuilder.contentView = textView;
        }
        if (tooltipBuilder.arrowColor == 0) {
            tooltipBuilder.arrowColor = getColor(R.color.list_background_color_1isdk);
        }
        if (tooltipBuilder.padding < 0.0f) {
            tooltipBuilder.padding = getResources().getDimension(R.dimen.default_tooltip_padding_0isdk);
        }
        if (tooltipBuilder.textSize < 0.0f) {
            tooltipBuilder.textSize = getResources().getDimension(R.dimen.tooltip_text_size_1isdk);
        }
        if (tooltipBuilder.margin < 0.0f) {
            tooltipBuilder.margin = getResources().getDimension(R.dimen.default_margin_0isdk);
        }
        if (tooltipBuilder.animationDuration == 0L) {
            tooltipBuilder.animationDuration = getResources().getInteger(R.integer.default_duration);
        }
        // 4 marks an arrow direction not yet derived from the gravity
        if (tooltipBuilder.arrowDirection == 4) {
            // Gravity maps to an arrow direction: CENTER (17) and BOTTOM (80) keep 1, TOP (48)
            // gives 3, START (8388611) gives 2, END (8388613) gives 0, and anything else throws.
            // Here gravity is 48, so the arrow direction becomes 3.
            int gravity = tooltipBuilder.gravity;
            int arrowDirection = 1;
            if (gravity != 17) {
                if (gravity != 48) {
                    if (gravity != 80) {
                        if (gravity != 8388611) {
                            if (gravity != 8388613) {
                                throw new IllegalArgumentException("Gravity must have be CENTER, START, END, TOP or BOTTOM.");
                            }
                            arrowDirection = 0;
                        } else {
                            arrowDirection = 2;
                        }
                    }
                } else {
                    arrowDirection = 3;
                }
            }
            tooltipBuilder.arrowDirection = arrowDirection;
        }
        if (tooltipBuilder.arrowDrawable == null) {
            // The arrow drawable is built from the colour and direction resolved above, so those
            // must be filled in first.
            tooltipBuilder.arrowDrawable = new TooltipArrow(tooltipBuilder.arrowColor, tooltipBuilder.arrowDirection);
        }
        if (tooltipBuilder.arrowHeight == 0.0f) {
            tooltipBuilder.arrowHeight = getResources().getDimension(R.dimen.default_tooltip_arrow_height_1isdk);
        }
        if (tooltipBuilder.arrowWidth == 0.0f) {
            tooltipBuilder.arrowWidth = getResources().getDimension(R.dimen.default_tooltip_arrow_width_1isdk);
        }
        if (tooltipBuilder.cornerRadius < 0.0f) {
            tooltipBuilder.cornerRadius = getResources().getDimension(R.dimen.tooltip_radius_1isdk);
        }
        // The new popup is stored before it is shown, so a later showTooltip or showProtectedState
        // can dismiss it.
        TooltipPopup tooltipPopup2 = new TooltipPopup(tooltipBuilder);
        this.tooltip = tooltipPopup2;
        if (tooltipPopup2.dismissed) {
            throw new IllegalArgumentException("Tooltip has ben dismissed.");
        }
        View view = tooltipPopup2.contentView;
        // Both layout listeners are added to the content view's tree observer before the show task
        // is posted, so they are in place by the time the show runs.
        view.getViewTreeObserver().addOnGlobalLayoutListener(tooltipPopup2.layoutListener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(tooltipPopup2.arrowLayoutListener);
        tooltipPopup2.parentView.post(new ShowTooltipTask(0, tooltipPopup2));
    }

    /**
     * Paints the connected look: the carousel, its frame and any showing tooltip are hidden, and
     * the status, server, info and protected texts are shown. With animate false it sets the
     * Disconnect label and red background directly. With animate true, the first call hands the
     * protected power bitmap to the button and posts ActivityTask 7 after 1050 ms, and later
     * animated calls stop after the shared repaint until onResume clears the flag.
     */
    public final void showProtectedState(boolean animate) {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Re-enables the button that disconnect disabled.
        oi.connectButton.setEnabled(true);
        MainBinding oi2 = this.binding;
        if (oi2 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi2.locationPicker.setVisibility(View.INVISIBLE);
        TooltipPopup tooltipPopup = this.tooltip;
        if (tooltipPopup != null && tooltipPopup.isShowing()) {
            tooltipPopup.dismiss();
            this.tooltip = null;
        }
        MainBinding oi3 = this.binding;
        if (oi3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi3.locationFrame.setVisibility(View.INVISIBLE);
        MainBinding oi4 = this.binding;
        if (oi4 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi4.statusText.setText("Your connection is protected! ");
        if (!this.protectedNoticeShown) {
            this.protectedNoticeShown = true;
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.success_1isdk);
            // The icon is 1.5 times the error icon dimension, truncated to an int; a 24 px
            // dimension gives 36 x 36 px.
            int dimensionPixelSize = (int) (getResources().getDimensionPixelSize(R.dimen.error_message_icon_size_1isdk) * 1.5d);
            Preconditions.checkNotNull(drawable);
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            MainBinding oi5 = this.binding;
            if (oi5 == null) {
                Preconditions.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The success icon goes at the start of protectedText. setCompoundDrawables uses the
            // bounds set just above, unlike the WithIntrinsicBounds variant used for statusText.
            oi5.protectedText.setCompoundDrawables(drawable, null, null, null);
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The rating prompt needs all of these: rate_state still 0 (never answered or
            // dismissed), connected_time of at least 1,200,000 ms (20 minutes), and date_firstlaunch
            // recorded and at least 86,400,000 ms (24 hours) ago. For example, an app installed 23
            // hours ago gets no prompt, however long it has been connected.
            if (defaultSharedPreferences.getInt("rate_state", 0) == 0 && defaultSharedPreferences.getLong("connected_time", 0L) >= 1200000) {
                long installTime = defaultSharedPreferences.getLong("date_firstlaunch", 0L);
                if (installTime != 0 && System.currentTimeMillis() - installTime >= 86400000) {
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    Preconditions.checkNotNullExpressionValue(edit, "edit(...)");
                    String string = getString(R.string.app_name);
                    Preconditions.checkNotNullExpressionValue(string, "getString(...)");
                    // All three buttons get the same analytics instance; the Rate and No thanks
                    // listeners also receive the editor created above.
                    new AlertDialog.Builder(this).setTitle("Rate ".concat(string).concat("?")).setMessage("If you enjoy using ".concat(string).concat(", please take a moment to rate it on Google Play. Thanks for your support!")).setPositiveButton(Analytics.format("Rate ", string, "!"), new FeedbackDialogListener(firebaseAnalytics, edit, this)).setNeutralButton("Remind me later", new DialogButtonListener(0, firebaseAnalytics)).setNegativeButton("No, thanks", new DialogClickListener(firebaseAnalytics, 0, edit)).create().show();
                }
            }
        }
        MainBinding oi6 = this.binding;
        if (oi6 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi6.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_deleteprotect_12sdk), null);
        MainBinding oi7 = this.binding;
        if (oi7 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi7.statusImage.setImageResource(R.drawable.ic_deleteairplane_1isdk);
        MainBinding oi8 = this.binding;
        if (oi8 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi8.serverText.setVisibility(View.VISIBLE);
        MainBinding oi9 = this.binding;
        if (oi9 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi9.infoText.setVisibility(View.VISIBLE);
        MainBinding oi10 = this.binding;
        if (oi10 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi10.protectedText.setVisibility(View.VISIBLE);
        // Already animating: only the repaint above applies.
        if (animate && this.connectAnimationStarted) {
            return;
        }
        if (animate) {
            this.connectAnimationStarted = true;
            MainBinding oi11 = this.binding;
            if (oi11 == null) {
                Preconditions.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            oi11.connectButton.i(drawableToBitmap(this, R.drawable.ic_power_protected_1isdk));
            this.animationHandler.postDelayed(new ActivityTask(this, 7), 1050L);
            return;
        }
        MainBinding oi12 = this.binding;
        if (oi12 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi12.connectButton.setText("Disconnect");
        MainBinding oi13 = this.binding;
        if (oi13 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi13.connectButton.setBackgroundColor(-1479855);
        MainBinding oi14 = this.binding;
        if (oi14 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi14.connectButton.setBackgroundResource(R.drawable.button_red_background_1isdk);
    }

    /**
     * Paints the connecting status and the yellow-blue button background. With animate false it
     * stops there; with animate true it also starts the indeterminate progress and keeps the
     * button clickable, so a tap while connecting still reaches the button's click listener.
     */
    public final void showConnectingState(boolean animate) {
        MainBinding oi = this.binding;
        if (oi == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi.statusText.setText("Connecting ...");
        MainBinding oi2 = this.binding;
        if (oi2 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Passing nulls to setCompoundDrawables removes any icon the protected look put on
        // statusText.
        oi2.statusText.setCompoundDrawables(null, null, null, null);
        MainBinding oi3 = this.binding;
        if (oi3 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        oi3.connectButton.setBackgroundResource(R.drawable.button_yellow_blue_background_1isdk);
        if (!animate) {
            return;
        }
        MainBinding oi4 = this.binding;
        if (oi4 == null) {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        CircularProgressButton circularProgressButton = oi4.connectButton;
        circularProgressButton.M = ProgressMode.INDETERMINATE;
        ProgressState progressState = circularProgressButton.N;
        ProgressPhase progressPhase = progressState.phase;
        // The phase handling is the same as in disconnect, except that this method carries on
        // afterwards instead of returning.
        if (progressPhase == ProgressPhase.BEFORE_DRAW) {
            progressState.phase = ProgressPhase.WAITING_PROGRESS;
        } else if (progressPhase == ProgressPhase.IDLE) {
            progressState.morpher.startMorph();
        }
        MainBinding oi5 = this.binding;
        if (oi5 != null) {
            oi5.connectButton.setClickable(true);
        } else {
            Preconditions.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Sets AndroidOpenvpnService.serviceActive, logs disconnect_premium when analytics is
     * available, and calls disconnect. disconnect never reads its View argument, so passing null
     * works.
     */
    public final void showDisconnectDialog() {
        if (1 != 0) {
            AndroidOpenvpnService.serviceActive = true;
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            if (firebaseAnalytics != null) {
                Analytics.logEvent(firebaseAnalytics, "disconnect_premium");
            }
            disconnect((View) null);
            return;
        }
        if (!this.disconnectDialogShown) {
            this.disconnectDialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.are_you_sure_2sdk);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            if (1 == 0) {
                List list = AdState.interstitialIds;
                Context applicationContext = getApplicationContext();
                Preconditions.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                AdConfigLoader.init(applicationContext);
                if (AdConfigLoader.configs.containsKey("disconnect_native")) {
                    Object obj = AdConfigLoader.configs.get("disconnect_native");
                    Preconditions.checkNotNull(obj);
                    if (((AdPlacementConfig) obj).enabled) {
                        Ref.IntRef result = new Ref.IntRef();
                        result.element = -1;
                        Object obj2 = AdConfigLoader.configs.get("disconnect_native");
                        Preconditions.checkNotNull(obj2);
                        ArrayList arrayList = ((AdPlacementConfig) obj2).tags;
                        if (System.currentTimeMillis() > AdState.expiry) {
                            AdState.expiry = Long.MAX_VALUE;
                            Pb pb = AdState.nativeAd;
                            AdState.nativeAd = null;
                            if (pb != null) {
                                try {
                                    try {
                                        pb.a.u();
                                    } catch (RemoteException e) {
                                        AdLog.error("", e);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        AdLoaderHelper.precacheNativeAd(result, arrayList, this, linearLayout);
                    }
                }
            }
            builder.setView(linearLayout);
            Ref.BooleanRef result2 = new Ref.BooleanRef();
            result2.element = true;
            ActivityCallback onAdClosed = new ActivityCallback(this, 6);
            builder.setPositiveButton("Disconnect!", new DialogClickListener(onAdClosed, 1, result2));
            if (!BillingManager.subscriptionSupported) {
                builder.setNegativeButton("Cancel", new DialogCancelListener(0));
            } else {
                builder.setNeutralButton("Remove Ads", new DialogButtonListener(1, this));
            }
            builder.setOnDismissListener(new ResultDismissListener(this, result2));
            builder.create().show();
            FirebaseAnalytics firebaseAnalytics2 = this.analytics;
            if (firebaseAnalytics2 != null) {
                Analytics.logEvent(firebaseAnalytics2, "disconnect_dialog_open");
            }
            if (1 == 0) {
                List list = AdState.interstitialIds;
                Context applicationContext = getApplicationContext();
                Preconditions.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                AdLoaderHelper.precacheInterstitial("disconnect_interstitial", applicationContext, this);
            }
        }
    }
}
