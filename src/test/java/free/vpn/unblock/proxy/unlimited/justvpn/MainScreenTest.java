/*
 * Robolectric tests of MainActivity against a local API server that Host starts before each test
 * and stops after. The helpers play the system's part. open tears down the previous screen, builds
 * a new one and waits for the country list. follow steps the main looper in 50 ms slices, draws
 * the window, and starts AndroidOpenvpnService whenever the app asked for it. until polls the
 * service's static instance for a state, and report hands a service state to the screen through
 * ConnectionStateTask. Choices and the rating state are read from default shared preferences.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import apiserver.ApiServer;
import app.openvpn.net.ConnectionState;
import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import de.blinkt.openvpn.core.NativeUtils;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;
import host.Host;
import progressstate.ProgressPhase;
import tasks.ConnectionStateTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen: launch, carousel, connect button, drawer, quit, rating, messages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The stub API server; tests make its endpoints fail and read the calls and feedback it
     * recorded.
     */
    private ApiServer server;
    /**
     * Kept so the next open can pause, stop and destroy the previous screen first.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * The last service intent the app sent, caught by follow, so tests can read its extras.
     */
    private Intent started;

    @Before
    public void start() throws Exception {
        server = Host.start();
    }

    @After
    public void stop() {
        // A static field one test sets to true; resetting it keeps it from reaching later tests.
        NativeUtils.b = false;
        Host.stop(server);
    }

    @Test
    public void launcherOpensTheMainScreenNotProtected() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time lets the splash start MainActivity and finish itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The main screen is built from the very intent the splash sent.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        follow(1000);
        assertEquals("Your connection is not protected!", text(main.binding.statusText));
        assertEquals("Connect", text(main.binding.connectButton));
        assertTrue(main.binding.locationPicker.isShown());
    }

    @Test
    public void carouselShowsTheChosenNameAndKeepsTheChoice() throws Exception {
        open(new Intent());
        DiscreteScrollView carousel = main.binding.locationPicker;
        assertEquals(main.countries.size(), carousel.getAdapter().getItemCount());
        // Before any choice, the tooltip names the first carousel entry, "Fastest location".
        assertEquals("Fastest location", tooltip());
        // Once the scroll settles, the screen stores "de" as "last_location" and the tooltip names
        // Germany.
        carousel.smoothScrollToPosition(main.countries.indexOf("de"));
        follow(1500);
        assertEquals("de", prefs().getString("last_location", null));
        assertEquals("Germany", tooltip());
        // A new screen starts on the kept choice, and the connect uses it.
        open(new Intent());
        assertEquals(main.countries.indexOf("de"), main.binding.locationPicker.getCurrentItem());
        assertEquals("Germany", tooltip());
        // The stored choice travels to the service as the "country" extra of the intent follow
        // caught.
        main.binding.connectButton.performClick();
        follow(200);
        assertEquals("de", started.getStringExtra("country"));
    }

    @Test
    public void connectButtonShowsConnectingProtectedAndNotProtected() throws Exception {
        open(new Intent());
        main.binding.connectButton.performClick();
        assertEquals("Connecting ...", text(main.binding.statusText));
        assertEquals(ProgressPhase.PROGRESS, main.binding.connectButton.N.phase);
        // The service started by follow connects against the stub server; follow(1500) then lets
        // the protected look settle.
        until(ConnectionState.Connected);
        follow(1500);
        assertEquals("Your connection is protected! ", text(main.binding.statusText));
        assertEquals("Disconnect", text(main.binding.connectButton));
        // Connected hides the carousel and shows the server text instead.
        assertFalse(main.binding.locationPicker.isShown());
        assertTrue(main.binding.serverText.isShown());
        // A screen opened while connected shows the protected look, with no tooltip over the hidden carousel.
        open(new Intent());
        assertEquals("Disconnect", text(main.binding.connectButton));
        assertTrue(main.tooltip == null || !main.tooltip.isShowing());
        main.binding.connectButton.performClick();
        assertEquals("Disconnecting ...", text(main.binding.statusText));
        until(ConnectionState.Disconnected);
        follow(1500);
        assertNotProtected();
    }

    @Test
    public void stateLooksAnimateOnlyOnChange() throws Exception {
        open(new Intent());
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class).create().get();
        CircularProgressButton button = main.binding.connectButton;
        service.connectionState = ConnectionState.Connected;
        // The first look a screen shows comes without animation.
        main.connectionState = null;
        report(service);
        assertEquals("Disconnect", text(button));
        assertFalse(main.connectAnimationStarted);
        // Reporting the same state again must not start an animation either.
        report(service);
        assertFalse(main.connectAnimationStarted);
        service.connectionState = ConnectionState.Disconnecting;
        report(service);
        // Disconnecting disables the button until the state settles.
        assertFalse(button.isEnabled());
        assertEquals("Disconnecting ...", text(main.binding.statusText));
        service.connectionState = ConnectionState.Disconnected;
        report(service);
        // A change animates: the done image first, the label after the revert.
        assertTrue(main.connectAnimationStarted);
        assertEquals("Disconnect", text(button));
        // 1200 ms lets the revert run, after which the label and the rest of the not-protected
        // look are back.
        follow(1200);
        assertNotProtected();
        service.connectionState = ConnectionState.Connecting;
        report(service);
        assertEquals("Connecting ...", text(main.binding.statusText));
        assertEquals(ProgressPhase.PROGRESS, button.N.phase);
        service.connectionState = ConnectionState.Disconnected;
    }

    @Test
    public void menuOpensTheDrawerAndBackClosesIt() throws Exception {
        open(new Intent());
        DrawerLayout drawer = main.binding.drawer;
        main.findViewById(R.id.menu_button).performClick();
        follow(800);
        assertTrue(drawer.isDrawerOpen(NavigationView.class.cast(main.binding.navView)));
        // Back closes an open drawer instead of finishing the screen.
        main.onBackPressed();
        follow(800);
        assertFalse(drawer.isDrawerOpen(NavigationView.class.cast(main.binding.navView)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        open(new Intent());
        // The purchase entry stays hidden in the drawer.
        assertFalse(item(R.id.nav_purchase).isVisible());
        main.onNavigationItemSelected(item(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onNavigationItemSelected(item(R.id.nav_vote_location));
        assertEquals(VoteLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Rating from the drawer opens the store page and sets "rate_state" to 1.
        main.onNavigationItemSelected(item(R.id.nav_rate));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(1, prefs().getInt("rate_state", 0));
        main.onNavigationItemSelected(item(R.id.nav_feedback));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = editTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // Fields come in tree order: message first, then email. The message's padding must be
        // trimmed before sending.
        fields.get(0).setText("  The app is great  ");
        fields.get(1).setText("me@example.org");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject sent = feedback();
        assertEquals("The app is great", sent.getString("msg"));
        assertEquals("me@example.org", sent.getString("email"));
        assertTrue(shown("Thanks for your Feedback!"));
    }

    @Test
    public void blankOrRefusedFeedback() throws Exception {
        open(new Intent());
        // A message of only spaces sends nothing to "contact_api", yet still closes the dialog.
        sendFeedback("   ");
        follow(500);
        assertTrue(server.calls("contact_api").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A 500 from "contact_api" gives the error snackbar, and the dialog closes as well.
        server.respondWith("contact_api", 500);
        sendFeedback("Hello");
        assertTrue(shown("Sorry, there was an error submitting your Feedback!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quitStopsTheVpnAndClosesTheScreen() throws Exception {
        open(new Intent());
        main.binding.connectButton.performClick();
        until(ConnectionState.Connected);
        // Quit finishes the screen at once, while the service still goes on to Disconnected.
        main.findViewById(R.id.quit_button).performClick();
        assertTrue(main.isFinishing());
        until(ConnectionState.Disconnected);
    }

    @Test
    public void launchWithDisconnectDisconnects() throws Exception {
        open(new Intent());
        main.binding.connectButton.performClick();
        until(ConnectionState.Connected);
        // A new screen launched with "disconnect" set to true starts disconnecting the running
        // VPN.
        open(new Intent().putExtra("disconnect", true));
        assertEquals("Disconnecting ...", text(main.binding.statusText));
        until(ConnectionState.Disconnected);
        follow(1500);
        assertNotProtected();
    }

    @Test
    public void ratingOverlayAfterAConnection() throws Exception {
        open(new Intent());
        connectedLook();
        View overlay = main.inflatedRatingOverlay;
        assertTrue(overlay.isShown());
        overlay.findViewById(R.id.rating_close).performClick();
        follow(1000);
        // Closing the overlay declines the rating (-1) and hides the overlay.
        assertEquals(-1, prefs().getInt("rate_state", 0));
        assertEquals(View.GONE, overlay.getVisibility());
        // A tap on the overlay itself goes to the store page.
        prefs().edit().putInt("rate_state", 0).commit();
        open(new Intent());
        connectedLook();
        main.inflatedRatingOverlay.performClick();
        assertEquals(1, prefs().getInt("rate_state", 0));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, main.inflatedRatingOverlay.getVisibility());
    }

    @Test
    public void rateDialogNeedsTwentyMinutesConnectedAndADayInstalled() throws Exception {
        // 1200000 ms is 20 min and day is 86400000 ms. First launch 60 s short of a day gives no
        // dialog, and 1199000 ms connected, one second short, gives none either. Both at the limit
        // show it. "No" stores -1, and after that the dialog does not return until the state is
        // reset to 0.
        long day = 86400000L;
        assertNull(rateDialog(1200000L, System.currentTimeMillis() - day + 60000));
        assertNull(rateDialog(1199000L, System.currentTimeMillis() - day));
        AlertDialog dialog = rateDialog(1200000L, System.currentTimeMillis() - day);
        assertEquals("Rate JustVPN!", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        follow(100);
        assertEquals(-1, prefs().getInt("rate_state", 0));
        assertNull(rateDialog(1200000L, System.currentTimeMillis() - day));
        prefs().edit().putInt("rate_state", 0).commit();
        rateDialog(1200000L, System.currentTimeMillis() - day).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(100);
        assertEquals(1, prefs().getInt("rate_state", 0));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverMessagesAndErrors() throws Exception {
        // The server restarts with a copy of locations.json whose first server carries a message.
        // The property is set only around Host.start and cleared even if that throws.
        server.stop();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/api-server/locations.json").toPath())));
        data.getJSONArray("servers").getJSONObject(0).put("message", "Maintenance tonight");
        File file = File.createTempFile("locations", ".json");
        Files.write(file.toPath(), data.toString().getBytes());
        System.setProperty("apiserver.data", file.getPath());
        try {
            server = Host.start();
        } finally {
            System.clearProperty("apiserver.data");
        }
        // The chosen location is the first server's country, so connecting reaches the server with
        // the message.
        prefs().edit().putString("last_location", data.getJSONArray("servers").getJSONObject(0).getString("country")).commit();
        open(new Intent());
        main.binding.connectButton.performClick();
        until(ConnectionState.Connected);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maintenance tonight", shadowOf(dialog).getMessage().toString());
        assertEquals("Message from Server:", shadowOf(dialog).getTitle().toString());
        AndroidOpenvpnService.instance.stopVpn();
        until(ConnectionState.Disconnected);
        // A server that cannot give a profile: a snackbar, and the screen back to Connect.
        server.respondWith("openvpn/getserver", 500);
        main.binding.connectButton.performClick();
        assertTrue(shown("Unable to connect! Please try again later!"));
        follow(1500);
        assertNotProtected();
        // No engine for this processor: a dialog whose OK leads to the store page once.
        NativeUtils.b = true;
        main.binding.connectButton.performClick();
        assertTrue(shown("Unable to connect!"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.unsupported_abi_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(200);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // The store page is started once only.
        assertNull(shadowOf(main).getNextStartedActivity());
        // On a second attempt, cancelling the dialog instead of tapping OK still starts exactly
        // one activity.
        main.binding.connectButton.performClick();
        follow(1500);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        follow(200);
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Helpers: the system's part (looper, frames, the service the app starts) and what's on screen.

    private void open(Intent intent) throws InterruptedException {
        // Only the first call finds no previous screen.
        if (screen != null) {
            // The system removes a closed screen's windows (the tooltip's popup); Robolectric keeps them.
            if (main.tooltip != null) {
                main.tooltip.dismiss();
            }
            screen.pause().stop().destroy();
        }
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = screen.get();
        // Waits at most 100 × 50 ms = 5 s for the countries, with "de" among them, then one more
        // second to settle.
        for (int i = 0; i < 100 && !main.countries.contains("de"); i++) {
            follow(50);
        }
        follow(1000);
    }

    /**
     * Each 50 ms step sleeps 20 ms of real time so background threads can make progress. It then
     * idles the main looper for 50 ms and draws the window as a frame would. Math.max keeps the
     * bitmap at least 1×1 while the window has no size yet.
     */
    private void follow(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 50) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            View root = main.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            // Each step takes at most one pending service intent, and only the app's VPN service
            // is started, through create and startCommand.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && AndroidOpenvpnService.class.getName().equals(service.getComponent().getClassName())) {
                started = service;
                Robolectric.buildService(AndroidOpenvpnService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Gives up after 400 × 100 ms = 40 s of follow; the assertion then reports the state actually
     * reached.
     */
    private AndroidOpenvpnService until(ConnectionState state) throws InterruptedException {
        for (int i = 0; i < 400 && (AndroidOpenvpnService.instance == null || AndroidOpenvpnService.instance.connectionState != state); i++) {
            follow(100);
        }
        assertEquals(state, AndroidOpenvpnService.instance.connectionState);
        return AndroidOpenvpnService.instance;
    }

    private void report(AndroidOpenvpnService service) {
        // Runs the task once, at once, on the test thread, so the screen reacts to the given
        // service's state without a running VPN.
        new ConnectionStateTask(service, 10, main).run();
    }

    /** Drives the screen from connecting to connected, as the service's state changes do, and waits out the overlay's delay. */
    private void connectedLook() throws InterruptedException {
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class).create().get();
        service.connectionState = ConnectionState.Connecting;
        report(service);
        service.connectionState = ConnectionState.Connected;
        report(service);
        follow(1200);
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        follow(1000);
        service.connectionState = ConnectionState.Disconnected;
    }

    /**
     * Stores the connected time and first launch date and clears the dialog record. It then opens
     * a fresh screen and reports one Connected state. The result is null unless that report showed
     * a dialog.
     */
    private AlertDialog rateDialog(long connectedTime, long firstLaunch) throws InterruptedException {
        prefs().edit().putLong("connected_time", connectedTime).putLong("date_firstlaunch", firstLaunch).commit();
        // Without the reset, a dialog from an earlier call would be returned.
        ShadowAlertDialog.reset();
        open(new Intent());
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class).create().get();
        service.connectionState = ConnectionState.Connected;
        report(service);
        service.connectionState = ConnectionState.Disconnected;
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The Connect look: enabled button, carousel shown, info and server texts hidden.
     */
    private void assertNotProtected() {
        assertEquals("Your connection is not protected!", text(main.binding.statusText));
        assertEquals("Connect", text(main.binding.connectButton));
        assertTrue(main.binding.connectButton.isEnabled());
        assertTrue(main.binding.locationPicker.isShown());
        assertFalse(main.binding.infoText.isShown());
        assertFalse(main.binding.serverText.isShown());
    }

    private void sendFeedback(String message) {
        main.onNavigationItemSelected(item(R.id.nav_feedback));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editTexts(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JSONObject feedback() throws InterruptedException {
        // Waits at most 5 s for the server to record the feedback, then returns the first entry.
        for (int i = 0; i < 100 && server.feedback.isEmpty(); i++) {
            follow(50);
        }
        return server.feedback.get(0);
    }

    /** Whether a text appears on the screen (a snackbar) within 5 s. */
    private boolean shown(String wanted) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (contains(main.getWindow().getDecorView(), wanted)) {
                return true;
            }
            follow(50);
        }
        return false;
    }

    private static boolean contains(View view, String wanted) {
        // Only a shown text view with exactly the wanted text counts; hidden views are skipped.
        if (view instanceof TextView && wanted.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects edit texts depth first, so the list follows the order of the view tree.
     */
    private static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private android.view.MenuItem item(int id) {
        return main.binding.navView.getMenu().findItem(id);
    }

    private String tooltip() {
        assertTrue(main.tooltip.isShowing());
        // The name is the first child of the tooltip's content view.
        TextView name = (TextView) ((ViewGroup) main.tooltip.contentView).getChildAt(0);
        // The whole name fits.
        assertTrue(name.getWidth() > name.getPaint().measureText(name.getText().toString()));
        return text(name);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes Object so buttons and text views go through the same cast.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
