/*
 * Drives the app under Robolectric for tests: each step sleeps in real time so the app's own
 * threads can run, then advances the main looper and hands any start request for
 * AndroidOpenvpnService to a newly built service. The waiting helpers (main, until, showsWithin)
 * all poll through follow, so every wait both lets time pass and lets services start.
 * AndroidOpenvpnService.instance is the shared state they read, and main clears it so a previous
 * test's service is not seen.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.openvpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.openvpn.net.ConnectionState;
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The tests' part of the system: runs the main looper while the app's threads work and starts the service it asks for. */
final class Run {
    private Run() {
    }

    static MainActivity main(String country) throws InterruptedException {
        AndroidOpenvpnService.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls at most 200 times for 50 ms each, about 10 s of looper time, for the country list
        // to load; if the country never appears, indexOf gives -1 and that is what reaches the
        // picker.
        for (int i = 0; i < 200 && !main.countries.contains(country); i++) {
            follow(50);
        }
        main.binding.locationPicker.a0(main.countries.indexOf(country));
        return main;
    }

    static void follow(long millis) throws InterruptedException {
        // Steps in 50 ms slices, rounding up: follow(100) runs two steps and follow(30) runs one.
        for (long spent = 0; spent < millis; spent += 50) {
            // The real sleep lets background threads progress before the looper runs what they
            // posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Each step takes one started-service intent, and intents for any other service are
            // taken and dropped.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(AndroidOpenvpnService.class.getName())) {
                // Built from the app's own intent so the service sees the extras it was started
                // with; flags 0, start id 1.
                Robolectric.buildService(AndroidOpenvpnService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** Waits up to 60 s for the current service to reach state. */
    static AndroidOpenvpnService until(ConnectionState state) throws InterruptedException {
        for (int i = 0; i < 600 && (AndroidOpenvpnService.instance == null || AndroidOpenvpnService.instance.connectionState != state); i++) {
            follow(100);
        }
        // Four more steps let the state settle; if no service ever started, instance is null and
        // the assert below throws NullPointerException.
        follow(200);
        assertEquals(state, AndroidOpenvpnService.instance.connectionState);
        return AndroidOpenvpnService.instance;
    }

    static AndroidOpenvpnService connect(MainActivity main) throws InterruptedException {
        main.binding.connectButton.performClick();
        return until(ConnectionState.Connected);
    }

    static void stop() {
        AndroidOpenvpnService service = AndroidOpenvpnService.instance;
        // Does nothing when no service exists or it is already Disconnected.
        if (service != null && service.connectionState != ConnectionState.Disconnected) {
            service.stopVpn();
        }
    }

    static String status(MainActivity main) {
        return main.binding.statusText.getText().toString().trim();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Runs up to 10 s until text is on main's screen. */
    static boolean showsWithin(MainActivity main, String text) throws InterruptedException {
        // Stops early on a match; the check after the loop gives the result whether it matched or
        // ran out.
        for (int i = 0; i < 200 && !shows(main.getWindow().getDecorView(), text); i++) {
            follow(50);
        }
        return shows(main.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        // Depth-first search that matches only a TextView whose whole text equals text, not one
        // that merely contains it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
