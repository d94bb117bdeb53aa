/*
 * Drives the app end to end under Robolectric against an API stub server started before each test
 * and stopped after it. Each test opens the main screen or calls registration directly, and acts
 * through the real views and the VPN service. It then polls with idle until the expected screen
 * text, server call or service state appears or a round limit runs out. The server object records
 * calls, devices, tokens and feedback, which the assertions read back.
 */
package ads2;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import apiserver.ApiServer;
import app.openvpn.net.ConnectionState;
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.R;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;
import host.Host;
import setup.Registration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The app's API jobs, through the main screen and the VPN service as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Reassigned by the missing-key test, so stop() reads whichever server is current.
     */
    private ApiServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = Host.start();
    }

    @After
    public void stop() {
        Host.stop(server);
    }

    @Test
    public void mainScreenListsTheApiLocations() throws Exception {
        openMain();
        // The stub's locations in order, "auto" first; the picker's adapter has one item per
        // entry.
        assertEquals(Arrays.asList("auto", "de", "gb", "jp", "sg", "us"), main.countries);
        assertEquals(6, main.binding.locationPicker.getAdapter().getItemCount());
        // The tooltip's first text names the selection: "auto" shows as the fastest location until
        // another flag is picked.
        assertEquals("Fastest location", textViews(main.tooltip.contentView).get(0).getText().toString());
        pick("de");
        assertEquals("Germany", textViews(main.tooltip.contentView).get(0).getText().toString());
    }

    @Test
    public void connectRegistersTheDeviceThenFetchesTheChosenProfile() throws Exception {
        openMain();
        pick("de");
        connect();
        ApiServer.Call profile = server.await("openvpn/getserver", 10000);
        assertEquals("de", profile.body.getString("country"));
        // Registration left the server holding, under this device's id, the same password the app
        // keeps locally.
        assertEquals(DeviceAuth.getPassword(ctx), server.devices.get(DeviceAuth.getDeviceId(ctx)));
        // register must come before getserver in the server's call log.
        assertTrue(server.calls.indexOf(server.calls("openvpn/register").get(0)) < server.calls.indexOf(profile));
        // The profile's city is filled in after the profile call, so this waits up to 100 idle
        // rounds for it.
        for (int i = 0; i < 100 && (AndroidOpenvpnService.instance.vpnProfile == null
                || AndroidOpenvpnService.instance.vpnProfile.cityName.isEmpty()); i++) {
            idle();
        }
        assertEquals("Frankfurt", AndroidOpenvpnService.instance.vpnProfile.cityName);
    }

    @Test
    public void aProfileMissingAKeyFailsTheConnect() throws Exception {
        // The shared stub is replaced by one serving the same locations with the profile's ca
        // entry removed.
        server.stop();
        File data = File.createTempFile("locations", ".json");
        data.deleteOnExit();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/api-server/locations.json").toPath())));
        json.getJSONObject("profile").remove("ca");
        Files.write(data.toPath(), json.toString().getBytes());
        server = new ApiServer(0, data).start();
        server.pointApp();
        openMain();
        connect();
        // A profile without that key makes the connect fail with this message and leaves the
        // service disconnected.
        assertTrue(waitForText("Unable to connect! Please try again later!"));
        assertEquals(ConnectionState.Disconnected, AndroidOpenvpnService.instance.connectionState);
    }

    @Test
    public void aGoneDeviceClearsTheFlagsAndRegistersAgain() throws Exception {
        prefs.edit().putString("fcm_token", "tok1").commit();
        Registration.registerPush(ctx);
        assertEquals("tok1", server.tokens.get(DeviceAuth.getDeviceId(ctx)));
        // Once the server has forgotten the device, register clears both stored flags so the next
        // registerPush registers afresh.
        server.forgetDevices();
        prefs.edit().putBoolean("fcm_registered", false).commit();
        Registration.register(ctx);
        assertFalse(prefs.getBoolean("api_registered", true));
        assertFalse(prefs.getBoolean("fcm_registered", true));
        Registration.registerPush(ctx);
        assertEquals("tok1", server.tokens.get(DeviceAuth.getDeviceId(ctx)));
        // A 500 from register, with the registered flag cleared, makes registerPush throw
        // IllegalStateException instead of going on.
        server.respondWith("openvpn/register", 500);
        prefs.edit().putBoolean("api_registered", false).commit();
        try {
            Registration.registerPush(ctx);
            fail("a 500 registered the device");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void feedbackIsSentWithTheDiagnostics() throws Exception {
        openMain();
        sendFeedback("hello", "a@b.example");
        assertTrue(waitForText("Thanks for your Feedback!"));
        JSONObject sent = server.feedback.get(0);
        assertEquals("a@b.example", sent.getString("email"));
        assertEquals("ok", sent.getString("check204"));
        assertTrue(sent.getString("echo_api").contains(DeviceAuth.getDeviceId(ctx)));
        String log = sent.getString("log");
        // The log sent holds the app's error lines but not lines tagged LifecycleMonitor.
        assertTrue(log, log.contains("E/H: Ping IO Exception:java.io.IOException"));
        assertFalse(log, log.contains("D/LifecycleMonitor"));
        // A blank message sends nothing: after it and a send to the stopped server, contact_api
        // has still been called only once.
        sendFeedback("  ", "");
        server.stop();
        sendFeedback("again", "");
        assertTrue(waitForText("Sorry, there was an error submitting your Feedback!"));
        assertEquals(1, server.calls("contact_api").size());
    }

    private void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 200 rounds until at least two locations are known, then idles once more so
        // the screen settles.
        for (int i = 0; i < 200 && main.countries.size() < 2; i++) {
            idle();
        }
        idle();
    }

    private void pick(String country) throws Exception {
        main.binding.locationPicker.smoothScrollToPosition(main.countries.indexOf(country));
        // Forty rounds let the smooth scroll finish and the picker settle on the flag.
        for (int i = 0; i < 40; i++) {
            idle();
        }
    }

    private void connect() throws Exception {
        main.binding.connectButton.performClick();
        idle();
        // Robolectric only records started services, so the service is built from the recorded
        // intent and its start is run by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AndroidOpenvpnService.class, intent).create().startCommand(0, 1);
    }

    private void sendFeedback(String message, String email) throws Exception {
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(R.id.nav_feedback));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<TextView> fields = textViews(dialog.getWindow().getDecorView());
        // Only the input fields remain, message first and email second, in view-tree order.
        fields.removeIf(field -> !(field instanceof EditText));
        fields.get(0).setText(message);
        fields.get(1).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private boolean waitForText(String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Exact match against every TextView in the main window, checked before each idle, for
            // up to 300 rounds.
            if (textViews(main.getWindow().getDecorView()).stream().anyMatch(view -> view.getText().toString().equals(text))) {
                return true;
            }
            idle();
        }
        return false;
    }

    private static void idle() throws InterruptedException {
        // The sleep gives worker threads time; the looper then runs main-thread tasks due within
        // the next 50 ms.
        Thread.sleep(30);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
