package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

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
    @After
    public void noService() {
        AndroidOpenvpnService.instance = null;
    }

    @Test
    public void showsStatusAndLogAndCopiesLog() {
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("Status: Not connected", a.binding.statusText.getText().toString());
        assertEquals("Couldn't read out logs", a.binding.logText.getText().toString());
        a.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Couldn't read out logs", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void statusShowsUptimeEachSecond() {
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class).get();
        AndroidOpenvpnService.instance = service;
        service.connectionState = ConnectionState.Connected;
        service.connectStartTime = System.currentTimeMillis() - 2 * 86400_000L;
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(a.binding.statusText.getText().toString(),
                a.binding.statusText.getText().toString().matches("Status: Connected, connected since: 2 days 00:0\\d:\\d\\d"));
        service.connectStartTime = System.currentTimeMillis() - 86400_000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Status: Connected, connected since: 1 day 00:00:00", a.binding.statusText.getText().toString());
        service.connectionState = ConnectionState.Disconnecting;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Status: Disconnecting", a.binding.statusText.getText().toString());
    }
}
