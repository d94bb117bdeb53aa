/*
 * Exercises the connect and disconnect jobs end to end: taps on MainActivity start
 * AndroidOpenvpnService, which launches an openvpn Process against the API host. The Run helpers
 * open the main screen for a location and wait on connection states. They also advance the looper
 * and read the status text and notifications. The tests cover consent, split tunnelling,
 * notification actions, cancelling mid-connect, the 75 s timeout and its error report, server
 * messages, failed profile and registration calls, notification modes, network changes, screen-off
 * byte counts, system revoke and openvpn exiting by itself. Every test must assign server, by
 * Host.start or serve, because tearDown stops it.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import apiserver.ApiServer;
import app.openvpn.net.ConnectionState;
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import host.Host;
import shadows.ShadowVpnServiceBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

/** The connect and disconnect jobs, tapped through MainActivity against the API and openvpn stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ApiServer server;

    /**
     * Run is stopped first, then the static service instance is cleared so the next test's connect
     * builds a new service; server.stop() would throw if a test left server null.
     */
    @After
    public void tearDown() {
        Run.stop();
        AndroidOpenvpnService.instance = null;
        server.stop();
    }

    /** Starts the API stand-in with the "de" server changed to carry key = value. */
    private void serve(String key, Object value) throws Exception {
        // The path is relative to the working directory, so the tests expect to run from the
        // project root.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/api-server/locations.json").toPath()), StandardCharsets.UTF_8));
        data.getJSONArray("servers").getJSONObject(0).put(key, value);
        // The edited data goes to a temporary file, leaving the shared locations file untouched
        // for other tests.
        File file = File.createTempFile("locations", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set only around Host.start and cleared in finally, so a failing start
        // cannot leave later tests reading this edited file.
        System.setProperty("apiserver.data", file.getPath());
        try {
            server = Host.start();
        } finally {
            System.clearProperty("apiserver.data");
        }
    }

    @Test
    public void connectToChosenLocationThenTapAgainDisconnects() throws Exception {
        server = Host.start();
        // A non-null prepare result makes the connect tap ask for consent first, which shows up as
        // an activity started for result.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONSENT"));
        MainActivity main = Run.main("de");
        main.binding.connectButton.performClick();
        assertEquals("Connecting ...", Run.status(main));
        // The system's consent dialog, allowed by the user.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The prepare result is cleared before the OK result is delivered, so when the app
        // prepares again, consent counts as given.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        AndroidOpenvpnService service = Run.until(ConnectionState.Connected);
        assertEquals("Your connection is protected!", Run.status(main));
        assertEquals("JustVPN: connected", Run.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // last_server is stored as address:port/PROTOCOL of the remote used, here the host's UDP
        // remote on 1194.
        assertEquals("127.0.0.1:1194/UDP", prefs.getString("last_server", ""));
        assertEquals("Frankfurt", prefs.getString("last_server_location", ""));
        Process openvpn = service.getOpenvpnProcess();

        main.binding.connectButton.performClick();
        Run.until(ConnectionState.Disconnected);
        assertEquals("Your connection is not protected!", Run.status(main));
        // Gives the openvpn process up to 5 s to exit, proving that disconnect really ends it.
        assertTrue(openvpn.waitFor(5, TimeUnit.SECONDS));
        assertTrue(Run.notifications().isEmpty());
        assertTrue(prefs.getLong("connected_time", 0) > 0);
    }

    @Test
    public void splitTunnellingExcludesListedAppsAndTheAppInListedCountries() throws Exception {
        server = Host.start();
        // With the user's country set to "cn", the app's own package is expected among the
        // disallowed applications alongside the chosen browser.
        server.userCountry = "cn";
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        shadowOf(app.getPackageManager()).installPackage(browser);
        prefs.edit().putString("split_tunnel_mode", "exclude").putStringSet("split_tunnel_apps", new HashSet<>(Arrays.asList("org.example.browser"))).commit();
        Run.connect(Run.main("de"));
        ShadowVpnServiceBuilder tunnel = ShadowVpnServiceBuilder.getLastEstablished();
        // Both sides are compared as sets, so the order in which the builder received the packages
        // does not matter.
        assertEquals(new HashSet<>(Arrays.asList(app.getPackageName(), "org.example.browser")), new HashSet<>(tunnel.getDisallowedApplications()));
        assertTrue(tunnel.getAllowedApplications().isEmpty());
    }

    @Test
    public void notificationDisconnectActionAndQuitButtonDisconnect() throws Exception {
        server = Host.start();
        MainActivity main = Run.main("de");
        Run.connect(main);
        Notification.Action disconnect = Run.notifications().get(0).actions[0];
        assertEquals("Disconnect", disconnect.title.toString());
        // The Disconnect action starts an activity; that intent is handed to the running
        // MainActivity through onNewIntent so it can carry out the disconnect.
        disconnect.actionIntent.send();
        main.onNewIntent(shadowOf(app).getNextStartedActivity());
        Run.until(ConnectionState.Disconnected);
        assertTrue(Run.notifications().isEmpty());

        Process openvpn = Run.connect(main).getOpenvpnProcess();
        main.quitButtonClick(null);
        Run.until(ConnectionState.Disconnected);
        assertTrue(openvpn.waitFor(5, TimeUnit.SECONDS));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapWhileConnectingCancels() throws Exception {
        server = Host.start();
        MainActivity main = Run.main("de");
        main.binding.connectButton.performClick();
        // Up to 200 rounds of 50 ms wait until the service exists and has launched openvpn, so the
        // second tap lands while the state is still Connecting.
        for (int i = 0; i < 200 && (AndroidOpenvpnService.instance == null || AndroidOpenvpnService.instance.getOpenvpnProcess() == null); i++) {
            Run.follow(50);
        }
        assertEquals(ConnectionState.Connecting, AndroidOpenvpnService.instance.connectionState);
        Process openvpn = AndroidOpenvpnService.instance.getOpenvpnProcess();
        main.binding.connectButton.performClick();
        Run.until(ConnectionState.Disconnected);
        assertTrue(openvpn.waitFor(5, TimeUnit.SECONDS));
        assertEquals("Your connection is not protected!", Run.status(main));
    }

    @Test
    public void connectStillPendingAfter75sTimesOut() throws Exception {
        int closed;
        // Binding port 0 takes a free ephemeral port; closing the socket leaves that port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A remote that never answers: openvpn keeps retrying it.
        serve("remotes", new JSONArray().put(new JSONObject().put("ip", "127.0.0.1").put("port", closed).put("protocol", "TCP")));
        MainActivity main = Run.main("de");
        main.binding.connectButton.performClick();
        for (int i = 0; i < 200 && (AndroidOpenvpnService.instance == null || AndroidOpenvpnService.instance.getOpenvpnProcess() == null); i++) {
            Run.follow(50);
        }
        String message = "Error! Timeout reached, please try again!";
        // Up to 80 one-second steps of looper time run past the 75 s connect timeout until the
        // error message appears.
        for (int i = 0; i < 80 && !Run.shows(main.getWindow().getDecorView(), message); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(Run.shows(main.getWindow().getDecorView(), message));
        Run.until(ConnectionState.Disconnected);
        // The timeout also sends an error report; await waits up to 5000 ms for it and returns the
        // request body.
        JSONObject report = server.await("openvpn/reporterror", 5000).body;
        assertEquals("timeout", report.getString("reason"));
        assertEquals("de", report.getString("country"));
    }

    @Test
    public void serverMessageShowsInDialog() throws Exception {
        serve("message", "Maintenance tonight");
        Run.connect(Run.main("de"));
        assertEquals("Maintenance tonight", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void profileAndRegistrationFailuresShowTheirMessages() throws Exception {
        server = Host.start();
        MainActivity main = Run.main("de");
        // The 500 is set only after the main screen is up, so only the server fetch on connect
        // fails.
        server.respondWith("openvpn/getserver", 500);
        main.binding.connectButton.performClick();
        assertTrue(Run.showsWithin(main, "Unable to connect! Please try again later!"));
        Run.until(ConnectionState.Disconnected);

        // Marking the app unregistered with the server stopped makes registration fail first,
        // which gives the shorter "Please try again!" message.
        prefs.edit().putBoolean("api_registered", false).commit();
        server.stop();
        main.binding.connectButton.performClick();
        assertTrue(Run.showsWithin(main, "Unable to connect! Please try again!"));
    }

    @Test
    public void smallNotificationHasHideActionAndHiddenShowsNone() throws Exception {
        server = Host.start();
        prefs.edit().putBoolean("small_notification", true).commit();
        MainActivity main = Run.main("de");
        Run.connect(main);
        Notification notification = Run.notifications().get(0);
        assertEquals("Hide", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        // The Hide action is sent, then 200 ms are followed so its effect lands before the empty
        // notification list is checked.
        Run.follow(200);
        assertTrue(Run.notifications().isEmpty());
        Run.stop();

        prefs.edit().putBoolean("hide_notification", true).commit();
        // The static instance is cleared as tearDown does, so the second connect begins with no
        // service left from the first.
        AndroidOpenvpnService.instance = null;
        Run.connect(main);
        assertTrue(Run.notifications().isEmpty());
    }

    @Test
    public void networkChangeReconnectsAndScreenOffPausesByteCounts() throws Exception {
        server = Host.start();
        AndroidOpenvpnService service = Run.connect(Run.main("de"));
        ShadowVpnServiceBuilder tunnel = ShadowVpnServiceBuilder.getLastEstablished();
        // The active network is switched to a connected Wi-Fi before the connectivity broadcast,
        // so the service sees a changed network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // openvpn takes "network-change" as a reconnect and asks for the tunnel again.
        for (int i = 0; i < 100 && ShadowVpnServiceBuilder.getLastEstablished() == tunnel; i++) {
            Run.follow(100);
        }
        assertNotSame(tunnel, ShadowVpnServiceBuilder.getLastEstablished());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Run.follow(100);
        // While the screen is off, byte counts still arrive but the notification text shows no
        // rate.
        service.handleManagementInput(">BYTECOUNT:5000,6000\n", new ByteArrayOutputStream(), new LocalSocket());
        assertFalse(Run.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("↓"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Run.follow(100);
        // The expected text matches the change since the previous counts: 255000 − 5000 = 250000
        // bytes down and 16000 − 6000 = 10000 up, shown as 250.0 and 10.0 kB/s.
        service.handleManagementInput(">BYTECOUNT:255000,16000\n", new ByteArrayOutputStream(), new LocalSocket());
        assertEquals("250.0 kB/s ↓ / 10.0 kB/s ↑", Run.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void systemRevokeReopensAppAndStops() throws Exception {
        server = Host.start();
        AndroidOpenvpnService service = Run.connect(Run.main("de"));
        Process openvpn = service.getOpenvpnProcess();
        // onRevoke is called directly, as the system does when it takes VPN permission away from
        // the app.
        service.onRevoke();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertNotNull(reopened);
        assertTrue(reopened.getBooleanExtra("systemdc", false));
        Run.until(ConnectionState.Disconnected);
        assertTrue(openvpn.waitFor(5, TimeUnit.SECONDS));
    }

    @Test
    public void openvpnEndingOnItsOwnDisconnects() throws Exception {
        server = Host.start();
        MainActivity main = Run.main("de");
        // Killing the openvpn process from outside, with no disconnect request, must still bring
        // the state to Disconnected.
        Run.connect(main).getOpenvpnProcess().destroy();
        Run.until(ConnectionState.Disconnected);
        assertEquals("Your connection is not protected!", Run.status(main));
    }
}
