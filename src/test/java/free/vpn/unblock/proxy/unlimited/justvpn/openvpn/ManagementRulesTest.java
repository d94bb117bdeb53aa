/*
 * Checks AndroidOpenvpnService's openvpn management handling without a real openvpn, by writing
 * NEED-OK lines straight into handleManagementInput and reading the replies. Each IFCONFIG, ROUTE
 * and DNSSERVER line adds to the service state. An OPENTUN line makes it establish a tunnel, and
 * ShadowVpnServiceBuilder's last established builder shows its routes, DNS servers and allowed or
 * disallowed apps. Preferences changed mid-test apply to the lines fed after them. Separate tests
 * cover the config files that writeConfigFiles builds from a ServerInfo profile and the remote
 * order from ServerInfo.resolveRemotes. A fresh service is built before each test.
 */
package free.vpn.unblock.proxy.unlimited.justvpn.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.LocalSocket;
import android.preference.PreferenceManager;

import app.openvpn.net.ServerInfo;
import shadows.ShadowVpnServiceBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the management dialogue handler, the tunnel it builds and the config it writes. */
@RunWith(RobolectricTestRunner.class)
public class ManagementRulesTest {
    private AndroidOpenvpnService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(AndroidOpenvpnService.class).create().get();
    }

    /** Feeds NEED-OK lines (type, message pairs) and returns the replies. */
    private String needOk(String... typeAndMessage) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at i
        // + 1; all replies go into one stream in input order.
        for (int i = 0; i < typeAndMessage.length; i += 2) {
            service.handleManagementInput(">NEED-OK:Need '" + typeAndMessage[i] + "' confirmation MSG:" + typeAndMessage[i + 1] + "\n", out, new LocalSocket());
        }
        return out.toString("UTF-8");
    }

    @Test
    public void ifconfigWidensPointToPointAddressesSharingTheSubnet() throws Exception {
        needOk("IFCONFIG", "10.8.0.6 10.8.0.5 1400 net30");
        assertEquals(30, service.getLocalAddress().prefixLength);
        assertEquals(1400, service.getMtu());
        assertEquals("[10.8.0.4/30]", service.getIncludedRoutes().addresses(true).toString());
        needOk("IFCONFIG", "10.8.0.6 10.8.0.9 1500 net30");
        assertEquals(32, service.getLocalAddress().prefixLength);
        needOk("IFCONFIG", "10.8.0.6 10.8.0.7 1500 p2p");
        assertEquals(31, service.getLocalAddress().prefixLength);
        needOk("IFCONFIG", "10.8.0.2 255.255.255.0 1500 subnet");
        assertEquals(24, service.getLocalAddress().prefixLength);
    }

    @Test
    public void routesDnsAndSplitModesShapeTheTunnel() throws Exception {
        String replies = needOk("IFCONFIG", "10.8.0.2 255.255.255.0 1500 subnet",
                "ROUTE", "198.18.0.0 255.254.0.0 10.8.0.1",
                "ROUTE", "198.18.5.0 255.255.255.0 192.168.1.1",
                "ROUTE", "203.0.113.0 255.255.255.0 192.168.1.1 0 tun0",
                "ROUTE6", "2000::/3 tun",
                "ROUTE6", "10.0.0.0/8 tun",
                "DNSSERVER", "10.8.0.1",
                "OPENTUN", "tun");
        // On the JVM no tun descriptor can be handed over, so OPENTUN ends in cancel.
        assertTrue(replies, replies.endsWith("needok 'OPENTUN' cancel\n"));
        List<String> routes = ShadowVpnServiceBuilder.getLastEstablished().getRoutes();
        assertTrue(routes.toString(), routes.containsAll(Arrays.asList("10.8.0.0/24", "198.19.0.0/16", "198.18.4.0/24", "198.18.6.0/23", "203.0.113.0/24", "2000:0:0:0:0:0:0:0/3")));
        assertFalse(routes.contains("198.18.5.0/24") || routes.contains("198.18.0.0/15"));
        assertEquals(Collections.singletonList("10.8.0.1"), ShadowVpnServiceBuilder.getLastEstablished().getDnsServers());

        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        shadowOf(service.getPackageManager()).installPackage(browser);
        // Include mode names one installed and one uninstalled package; only the installed one
        // ends up allowed.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("split_tunnel_mode", "include")
                .putStringSet("split_tunnel_apps", new HashSet<>(Arrays.asList("org.example.browser", "org.example.uninstalled"))).commit();
        needOk("IFCONFIG", "10.8.0.2 255.255.255.0 1500 subnet", "OPENTUN", "tun");
        assertEquals(Collections.singletonList("org.example.browser"), ShadowVpnServiceBuilder.getLastEstablished().getAllowedApplications());
        // Without a DNSSERVER the fallback servers are used.
        assertEquals(Arrays.asList("8.8.8.8", "8.8.4.4"), ShadowVpnServiceBuilder.getLastEstablished().getDnsServers());

        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("split_tunnel_mode", "all").commit();
        // With mode "all" and excludeSelf set, the only disallowed application is the app's own
        // package.
        service.excludeSelf = true;
        needOk("IFCONFIG", "10.8.0.2 255.255.255.0 1500 subnet", "OPENTUN", "tun");
        assertEquals(Collections.singletonList(service.getPackageName()), ShadowVpnServiceBuilder.getLastEstablished().getDisallowedApplications());
    }

    @Test
    public void persistTunKeepsTheTunnelOnlyWhenNothingChanged() throws Exception {
        // The same session is sent before and after OPENTUN, so the service can compare the
        // requested tunnel with the one it opened.
        String[] session = {"IFCONFIG", "10.8.0.2 255.255.255.0 1500 subnet", "ROUTE", "0.0.0.0 128.0.0.0 10.8.0.1", "DNSSERVER", "10.8.0.1"};
        needOk(session);
        needOk("OPENTUN", "tun");
        needOk(session);
        // Each needOk call has its own stream, so the result holds only this line's reply:
        // NOACTION when nothing changed, OPEN_BEFORE_CLOSE after the DNS server differs.
        assertEquals("needok 'PERSIST_TUN_ACTION' NOACTION\n", needOk("PERSIST_TUN_ACTION", ""));
        needOk("DNSSERVER", "10.8.0.53");
        assertEquals("needok 'PERSIST_TUN_ACTION' OPEN_BEFORE_CLOSE\n", needOk("PERSIST_TUN_ACTION", ""));
    }

    @Test
    public void writeConfigFilesTurnsTheProfileIntoOpenvpnConfig() throws Exception {
        ServerInfo profile = new ServerInfo();
        // org.json's lenient parser accepts these unquoted keys and single-quoted strings; the
        // first remote carries an xormask option, and the second has a lowercase protocol and an
        // extra line.
        profile.loadFromJson(new JSONObject("{domain:'127.0.0.1', ca:'CA', tlsauth:'TA', crl:'', country:'de', cityname:'Frankfurt',"
                + " preferv4:true, expectcn:'server', remotes:[{ip:'127.0.0.1', port:1195, protocol:'UDP', options:{xormethod:'xormask', xormask:'a5'}},"
                + " {ip:'127.0.0.2', port:443, protocol:'tcp', extra_lines:'tcp-nodelay\\n'}]}"));
        service.vpnProfile = profile;
        service.writeConfigFiles();
        File dir = new File(service.getCacheDir(), "configs");
        String config = new String(Files.readAllBytes(new File(dir, "default.conf").toPath()), "UTF-8");
        // Each remote becomes its own connection block, with the scramble line before remote, the
        // protocol lowercased and extra_lines copied in as given.
        assertTrue(config, config.contains("<connection>\nscramble xormask a5\nremote 127.0.0.1 1195\nproto udp\n</connection>\n"
                + "<connection>\nremote 127.0.0.2 443\nproto tcp\ntcp-nodelay\n</connection>\n"));
        assertTrue(config.contains("verify-x509-name server name\n"));
        assertTrue(config.contains("management " + service.getManagementSockPath() + " unix\nmanagement-hold\n<ca>\nCA\n</ca>\n"));
        assertTrue(config.contains("auth-user-pass \"" + new File(dir, "auth.conf").getCanonicalPath() + "\"\n"));
        // auth.conf must hold exactly two lines: a user name of "justvpn_" plus word characters,
        // then a non-empty second line.
        assertTrue(new String(Files.readAllBytes(new File(dir, "auth.conf").toPath()), "UTF-8").matches("justvpn_\\w+\n.+"));
        assertEquals("127.0.0.1:1195/UDP", PreferenceManager.getDefaultSharedPreferences(service).getString("last_server", ""));

        // A profile with plain ips: UDP remotes on 1194, the literal domain standing for them.
        profile.loadFromJson(new JSONObject("{domain:'127.0.0.3', ca:'', tlsauth:'', crl:'', country:'sg', cityname:'Singapore', preferv4:true, ips:['127.0.0.4']}"));
        service.writeConfigFiles();
        config = new String(Files.readAllBytes(new File(dir, "default.conf").toPath()), "UTF-8");
        assertTrue(config, config.endsWith("proto udp\nremote 127.0.0.3 1194\n\n"));
    }

    @Test
    public void resolveRemotesPutsAddressRemotesFirstOnlyForAResolvedDomain() throws Exception {
        ServerInfo profile = new ServerInfo();
        // With domain "localhost", which resolves, the remote given as an address moves ahead of
        // the named one; with a literal address as the domain, the listed order stays.
        profile.loadFromJson(new JSONObject("{domain:'localhost', ca:'', tlsauth:'', crl:'', country:'de', cityname:'', preferv4:true,"
                + " remotes:[{ip:'vpn.example', port:1194, protocol:'UDP'}, {ip:'127.0.0.5', port:1194, protocol:'UDP'}]}"));
        assertEquals("127.0.0.5", profile.resolveRemotes().get(0).server);
        profile.domain = "127.0.0.1";
        assertEquals("vpn.example", profile.resolveRemotes().get(0).server);
    }
}
