/*
 * Fills a RouteTable directly, IPv4 through routes and IPv6 through addIpv6, and checks
 * getRouteEntries both by count and by total size. Excluded ranges must leave an exact hole, and
 * an included range inside an excluded one must survive.
 */
package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.openvpn.net.IpNetwork;
import vpncore.RouteEntry;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** RouteTable.getRouteEntries: the included prefixes left after cutting out the more specific excluded ones. */
public class RouteTableTest {
    @Test
    public void excludedNetworksAreCutOutOfIncludedOnes() {
        RouteTable table = new RouteTable(1);
        table.routes.add(new RouteEntry(new IpNetwork("0.0.0.0", "128.0.0.0"), true));
        table.routes.add(new RouteEntry(new IpNetwork("128.0.0.0", "128.0.0.0"), true));
        table.routes.add(new RouteEntry(new IpNetwork("192.168.1.0", "255.255.255.0"), false));
        RouteEntry lan = new RouteEntry(new IpNetwork("192.168.1.0", 24), true);
        BigInteger covered = BigInteger.ZERO;
        int count = 0;
        for (RouteEntry entry : table.getRouteEntries()) {
            assertFalse(entry.toString(), entry.covers(lan) || lan.covers(entry));
            // Each prefix adds 2^(32 - length) addresses; with disjoint pieces the sum is 2^31 +
            // (2^31 - 256).
            covered = covered.add(BigInteger.ONE.shiftLeft(32 - entry.prefixLength));
            count++;
        }
        assertEquals(BigInteger.ONE.shiftLeft(32).subtract(BigInteger.valueOf(256)), covered);
        assertEquals(24, count);
    }

    @Test
    public void includedInsideExcludedStaysAndIpv6IsKeptApart() throws Exception {
        RouteTable table = new RouteTable(1);
        table.routes.add(new RouteEntry(new IpNetwork("10.0.0.0", 8), false));
        table.routes.add(new RouteEntry(new IpNetwork("10.1.0.0", 16), true));
        table.addIpv6((Inet6Address) InetAddress.getByName("2000::"), 3, true);
        table.addIpv6((Inet6Address) InetAddress.getByName("2001:db8::"), 32, false);
        List<RouteEntry> entries = new ArrayList<>(table.getRouteEntries());
        // 2000::/3 less 2001:db8::/32 takes 29 prefixes.
        assertEquals(30, entries.size());
        // The /16 survives whole despite the excluded /8 around it, and it comes before the IPv6
        // prefixes.
        assertEquals("10.1.0.0/16", entries.get(0).toString());
        // The excluded IPv6 network must not appear itself; toString writes IPv6 addresses
        // uncompressed.
        assertFalse(entries.toString().contains("2001:db8:0:0:0:0:0:0/32"));
    }
}
