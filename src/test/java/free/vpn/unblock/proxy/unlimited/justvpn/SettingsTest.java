/*
 * Tests of SettingsActivity's preference screen. tap finds a preference's row in the list adapter
 * by identity, clicks it, and idles the main looper so dialogs and handlers run. pickMode builds
 * on it to pick an entry in the split-tunnel mode dialog. Tests then check stored values in
 * default shared preferences, the summary of tunnelPref, and which activity the screen started.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the preference's row in the settings list, as the user does. */
    private static void tap(SettingsActivity a, String key) {
        ListView list = a.getListView();
        Preference p = a.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the found preference; the click passes i as both
            // position and id.
            if (list.getAdapter().getItem(i) == p) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the mode in the split-tunnel dialog. */
    private static void pickMode(SettingsActivity a, int index) {
        tap(a, "split_tunnel_mode");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike a visibility check, any text view in the tree counts, shown or not.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void choosingAppsOpensSelectorAndShowsSaved() throws Exception {
        SettingsActivity a = open();
        assertEquals("Currently tunneling all Apps", a.tunnelPref.getSummary().toString());
        // Choosing "include" stores the mode and opens the app selector.
        pickMode(a, 1);
        assertEquals("include", prefs.getString("split_tunnel_mode", null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppSelectorActivity.class.getName(), next.getComponent().getClassName());
        AppSelectorActivity selector = Robolectric.buildActivity(AppSelectorActivity.class, next).setup().get();
        selector.getLoadThread().join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not pass the selector's result between built activities, so the test
        // hands its result code to the settings screen itself.
        selector.onSupportNavigateUp();
        shadowOf(a).receiveResult(next, shadowOf(selector).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a.getWindow().getDecorView(), "Saved! Will be applied for next connection!"));
        // Nothing was ticked in the selector, hence 0 apps.
        assertEquals("Currently tunneling 0 App(s)", a.tunnelPref.getSummary().toString());
    }

    @Test
    public void summaryFollowsModeAndAppCount() {
        prefs.edit().putString("split_tunnel_mode", "exclude")
                .putStringSet("split_tunnel_apps", new HashSet<>(Arrays.asList("a.b", "c.d", "e.f"))).commit();
        SettingsActivity a = open();
        // With "exclude" and three saved apps, switching to "include" keeps the set, so the count
        // stays 3.
        assertEquals("Tunneling all but 3 App(s)", a.tunnelPref.getSummary().toString());
        pickMode(a, 1);
        assertEquals("Currently tunneling 3 App(s)", a.tunnelPref.getSummary().toString());
        // Takes away the selector that "include" opened, so the later null check sees only what
        // "all" started.
        shadowOf(a).getNextStartedActivity();
        pickMode(a, 0);
        assertEquals("Currently tunneling all Apps", a.tunnelPref.getSummary().toString());
        assertEquals("all", prefs.getString("split_tunnel_mode", null));
        assertNull("'all' opens no selector", shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void notificationAndNewsToggles() {
        SettingsActivity a = open();
        // Hiding the notification stays disabled until the small notification is on.
        assertFalse("hide needs small first", a.findPreference("hide_notification").isEnabled());
        tap(a, "small_notification");
        tap(a, "hide_notification");
        tap(a, "receive_news");
        assertTrue(prefs.getBoolean("small_notification", false));
        assertTrue(prefs.getBoolean("hide_notification", false));
        // The default here is true, so this passes only if a false was actually stored.
        assertFalse(prefs.getBoolean("receive_news", true));
    }

    @Test
    public void manageSubscriptionOpensStore() {
        SettingsActivity a = open();
        tap(a, "manage_subscription");
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
    }

    @Test
    public void fiveTapsOnVersionOpenDebug() {
        SettingsActivity a = open();
        // Five quick taps on the version row open the debug screen.
        for (int i = 0; i < 5; i++) tap(a, "app_version");
        assertEquals(DebugActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slowerVersionTapsDontOpenDebug() throws InterruptedException {
        SettingsActivity a = open();
        for (int i = 0; i < 4; i++) tap(a, "app_version");
        assertNull("four taps", shadowOf(a).getNextStartedActivity());
        // 3600 ms puts the fifth tap more than 3.5 s after the first, so it must not count with
        // the four before it.
        Thread.sleep(3600);
        tap(a, "app_version");
        assertNull("five taps over 3.5 s", shadowOf(a).getNextStartedActivity());
    }
}
