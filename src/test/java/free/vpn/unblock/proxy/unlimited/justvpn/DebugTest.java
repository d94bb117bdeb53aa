/*
 * Tests of DebugActivity's status line and log view. The first test makes a log line with a ping
 * that fails on the host, then checks that the screen shows it and that the copy button puts the
 * same text on the clipboard. The second sets the static AndroidOpenvpnService.instance and its
 * state and start time by hand. It then steps the main looper one second at a time to see the
 * status text refresh.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import ads2.ApiClient;
import app.openvpn.net.ConnectionState;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    /**
     * The instance is static, so a service set by one test would otherwise stay visible to the
     * next.
     */
    @After
    public void noService() {
        AndroidOpenvpnService.instance = null;
    }

    @Test
    public void showsStatusAndLogAndCopiesLog() {
        // No system ping on the host: the app logs that error, and the debug screen shows it.
        ApiClient.ping("127.0.0.1", 4, 64, 0.0, 1, 1000L, 0);
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("Status: Not connected", a.binding.statusText.getText().toString());
        String log = a.binding.logText.getText().toString();
        assertTrue(log, log.contains("E/H: Ping IO Exception:java.io.IOException"));
        // The log also holds framework lines, here the lifecycle change of this very activity
        // before its creation.
        assertTrue(log, log.contains("D/LifecycleMonitor: Lifecycle status change: " + a + " in: PRE_ON_CREATE"));
        a.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void statusShowsUptimeEachSecond() {
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class).get();
        AndroidOpenvpnService.instance = service;
        service.connectionState = ConnectionState.Connected;
        // Two days back prints as "2 days". The regex leaves the minutes and seconds free for the
        // time the test itself takes.
        service.connectStartTime = System.currentTimeMillis() - 2 * 86400_000L;
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(a.binding.statusText.getText().toString(),
                a.binding.statusText.getText().toString().matches("Status: Connected, connected since: 2 days 00:0\\d:\\d\\d"));
        // Exactly one day back, one looper second later the refreshed text shows the singular "1
        // day 00:00:00".
        service.connectStartTime = System.currentTimeMillis() - 86400_000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Status: Connected, connected since: 1 day 00:00:00", a.binding.statusText.getText().toString());
        // Once the state is no longer Connected, the uptime is dropped and only the state name
        // shows.
        service.connectionState = ConnectionState.Disconnecting;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Status: Disconnecting", a.binding.statusText.getText().toString());
    }
}
