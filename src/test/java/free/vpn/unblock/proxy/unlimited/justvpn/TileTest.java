/*
 * Tests the quick settings tile service against an API host that is started before each test and
 * stopped after it. While the tile is listening, its subtitle and state track the connectionState
 * field of AndroidOpenvpnService. After onStopListening the tile keeps whatever it last showed. A
 * tap starts the VPN service with the saved location, and a second tap disconnects it. Without VPN
 * consent, a tap starts MainActivity and starts no service. poll and waitFor advance the main
 * looper so the tile can pick up each state change.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;

import apiserver.ApiServer;
import app.openvpn.net.ConnectionState;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;
import host.Host;
import shadows.ShadowQsTileService;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/** The quick settings tile: it follows the VPN state while listening and toggles the VPN on tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQsTileService.class)
public class TileTest {
    private ApiServer server;
    private VPNTileService tile;

    @Before
    public void start() throws Exception {
        server = Host.start();
        tile = Robolectric.buildService(VPNTileService.class).create().get();
    }

    @After
    public void stop() {
        Host.stop(server);
    }

    @Test
    public void tileFollowsTheVpnStateWhileListening() throws Exception {
        tile.onStartListening();
        assertTile(Tile.STATE_INACTIVE, "Disconnected");
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class).create().get();
        // The field is set directly, without any real connection, and poll then gives the
        // listening tile looper time to read it.
        service.connectionState = ConnectionState.Connecting;
        poll();
        assertTile(Tile.STATE_ACTIVE, "Connecting…");
        service.connectionState = ConnectionState.Connected;
        poll();
        assertTile(Tile.STATE_ACTIVE, "Connected");
        // Once listening stops, the Disconnected state set next never reaches the tile, so it
        // still reads Connected at the end.
        tile.onStopListening();
        service.connectionState = ConnectionState.Disconnected;
        poll();
        assertTile(Tile.STATE_ACTIVE, "Connected");
    }

    @Test
    public void tapConnectsToTheChosenLocationAndTapsDisconnect() throws Exception {
        // commit() rather than apply() writes the location synchronously, so onClick sees "de" and
        // puts it in the service intent as "country".
        PreferenceManager.getDefaultSharedPreferences(tile).edit().putString("last_location", "de").commit();
        tile.onStartListening();
        tile.onClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("de", intent.getStringExtra("country"));
        // The intent recorded by the shadow application is replayed into a built service so the
        // connect really runs; startCommand(0, 1) passes flags 0 and start id 1.
        AndroidOpenvpnService service = Robolectric.buildService(AndroidOpenvpnService.class, intent).create().startCommand(0, 1).get();
        waitFor(service, ConnectionState.Connected);
        assertTile(Tile.STATE_ACTIVE, "Connected");
        tile.onClick();
        waitFor(service, ConnectionState.Disconnected);
        assertTile(Tile.STATE_INACTIVE, "Disconnected");
    }

    @Test
    public void withoutVpnConsentATapOpensTheApp() throws Exception {
        // A non-null prepare result stands for a device where the user has not yet granted VPN
        // consent.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        tile.onClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    private void assertTile(int state, String subtitle) {
        assertEquals(subtitle, tile.getQsTile().getSubtitle());
        assertEquals(state, tile.getQsTile().getState());
    }

    /**
     * Lets 450 ms of main-looper time pass so any tile refresh due in that window runs before the
     * tile is checked.
     */
    private static void poll() {
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls up to 300 rounds of a 50 ms sleep plus 50 ms of looper time, so at most about 15 s of
     * sleeping, then asserts the state and polls once more so the tile reflects it.
     */
    private static void waitFor(AndroidOpenvpnService service, ConnectionState state) throws InterruptedException {
        for (int i = 0; i < 300 && service.connectionState != state; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(state, service.connectionState);
        poll();
    }
}
