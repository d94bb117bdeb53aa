/*
 * Routes each broadcast to one handler, picked by the kind fixed at construction, and casts target
 * to the type that case expects. The cases hide the VPN notification, open an activity or URI when
 * a push notification is clicked and log clicks or swipes through ApiClient, forward intents,
 * react to connectivity changes, audio becoming noisy and screen unlock or off, and fan a
 * broadcast out to receivers held in a weak map. Any Throwable, including checked ones from
 * JSONObject.put, leaves onReceive unchanged through sneakyThrow. If kind and target do not match,
 * the cast throws ClassCastException.
 */
package app.openvpn.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.android.gms.internal.ads.Gp;
import com.google.android.gms.internal.ads.X4;
import com.google.android.gms.internal.ads.Z5;
import com.google.android.gms.internal.ads.y5;
import com.google.android.gms.internal.ads.zt;

import okhttp3.OkHttpClient;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;
import free.vpn.unblock.proxy.unlimited.justvpn.push.FCMService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

import device.DeviceInfo;

import kotlin.jvm.internal.Intrinsics;

import ads2.ApiClient;
import ads2.HttpClients;

import logging.AppLog;

import tracker.IntentHandler;
import tracker.NetworkMonitor;

import sync.Refresher;

/**
 * Broadcast receiver whose behaviour is selected by {@link #kind}; {@link #target} is the object
 * the broadcast is handled for.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    /**
     * Selects the case in onReceive; any value without its own case falls to the default branch.
     */
    public final int kind;
    /**
     * Must be an instance of the type that the chosen kind casts to, or onReceive throws
     * ClassCastException.
     */
    public final Object target;

    /**
     * Nothing ties kind to the type of target here; a mismatch only shows up when a broadcast
     * arrives.
     */
    public DispatchReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind to 7, the case that handles audio becoming noisy.
     */
    public DispatchReceiver(Gp target) {
        this.kind = 7;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Wraps the whole switch so that checked exceptions escape through sneakyThrow without a
        // throws clause.
        try {
        switch (kind) {
            case 0: {
                
                    AndroidOpenvpnService service = (AndroidOpenvpnService) target;
                    // A null intent gives a null action, which Intrinsics.areEqual treats as
                    // unequal unless hideAction is null as well.
                    String action = intent != null ? intent.getAction() : null;

                    if (Intrinsics.areEqual(action, service.hideAction)) {
                        service.hideNotification();
                    }
                
                return;
            }
            case 1: {
                
                    FCMService service = (FCMService) target;
                    String action = intent != null ? intent.getAction() : null;
                    if (Intrinsics.areEqual(action, service.ACTION_NOTI_CLICK)) {
                        // The extra picks the destination: the literal "open" brings MainActivity
                        // up, and any other value is parsed as a URI and opened with ACTION_VIEW.
                        String extraAction = intent.getStringExtra("action");
                        
                        Intent open;
                        if (Intrinsics.areEqual(extraAction, "open")) {
                            open = new Intent(service, MainActivity.class);
                            // NEW_TASK is required because the activity is started from a service
                            // context rather than from an activity.
                            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // REORDER_TO_FRONT brings an existing MainActivity to the front
                            // instead of stacking a new instance on top.
                            Intrinsics.checkNotNull(open.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        } else {
                            open = new Intent(Intent.ACTION_VIEW, Uri.parse(extraAction));
                            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        service.startActivity(open);

                        // JSONObject.put declares JSONException; the outer catch rethrows it
                        // unchanged.
                        var dataObj = new JSONObject();
                        dataObj.put("action", "clicked");
                        OkHttpClient httpClient = HttpClients.httpClient;
                        Intrinsics.checkNotNull(context);
                        // Reports the click as "androidpush"/"logaction" with the payload
                        // {"action":"clicked"}.
                        ApiClient.callApi(context, "androidpush", "logaction", dataObj, 48);
                    } else if (Intrinsics.areEqual(action, service.ACTION_NOTI_DELETE)) {
                        var dataObj = new JSONObject();
                        dataObj.put("action", "swiped");
                        OkHttpClient httpClient = HttpClients.httpClient;
                        Intrinsics.checkNotNull(context);
                        ApiClient.callApi(context, "androidpush", "logaction", dataObj, 48);
                    }
                
                return;
            }
            case 2: {
                
                    // A null intent is dropped instead of being passed to the handler.
                    if (intent != null) ((IntentHandler) target).handleIntent(intent);
                
                return;
            }
            case 3: {
                
                    // Only the legacy CONNECTIVITY_ACTION broadcast gets through; any other
                    // action, or a null intent, is ignored.
                    if (intent != null && intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        AppLog.instance().log(NetworkMonitor.TAG, "Network broadcast received");
                        var monitor = (NetworkMonitor) target;
                        // Reads the current network again and hands it to the monitor's own change
                        // handler.
                        monitor.onNetworkChanged(monitor.currentNetwork());
                    }
                
                return;
            }
            case 4: {
                
                    ((y5) target).c();
                
                return;
            }
            case 5: {
                
                    ((Z5) target).c(3);
                
                return;
            }
            case 7: {
                // Only the audio-becoming-noisy broadcast, which the platform sends when output is
                // about to leave headphones or a similar route, reaches the handler.
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    ((Gp) target).b(new X4(9));
                }
                return;
            }
            case 9: {
                
                    ((Refresher) target).refresh();
                
                return;
            }
            case 10: {
                
                    // Holds the registry's monitor during both matching and delivery, so code that
                    // also locks the registry cannot change it mid-dispatch.
                    zt registry = (zt) target;
                    synchronized (registry) {
                        // Matching receivers are collected first and called afterwards, so the
                        // weak map is no longer being iterated while any receiver runs.
                        final List<BroadcastReceiver> receivers = new ArrayList<>();
                        final Set<Map.Entry<BroadcastReceiver, IntentFilter>> entries =
                                ((WeakHashMap<BroadcastReceiver, IntentFilter>) registry.C).entrySet();
                        for (final Map.Entry<BroadcastReceiver, IntentFilter> entry : entries) {
                            final IntentFilter filter = entry.getValue();
                            // Only the action is matched; the filter's categories, data and scheme
                            // are not checked.
                            if (filter.hasAction(intent.getAction())) {
                                receivers.add(entry.getKey());
                            }
                        }
                        final int receiversNum = receivers.size();
                        for (int i = 0; i < receiversNum; i++) {
                            receivers.get(i).onReceive(context, intent);
                        }
                    }
                
                return;
            }
            default: {
                
                    // Covers kinds 6 and 8 and every value without a case, and tracks whether the
                    // device is unlocked.
                    DeviceInfo deviceInfo = (DeviceInfo) target;
                    if (Objects.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                        // Unlock is recorded on USER_PRESENT, which arrives after the keyguard is
                        // dismissed, not when the screen turns on.
                        deviceInfo.unlocked = true;
                    } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        // Screen off marks the device locked; any other action leaves the flag as
                        // it was.
                        deviceInfo.unlocked = false;
                    }
                
                return;
            }
        }
        } catch (Throwable thrown) {
            // sneakyThrow always throws; writing throw here only satisfies the compiler's flow
            // analysis.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates without being
        // wrapped.
        throw (T) thrown;
    }
}
