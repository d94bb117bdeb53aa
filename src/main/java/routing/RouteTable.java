package routing;

import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.PriorityQueue;

import vpncore.RouteEntry;

/**
 * The routes gathered from openvpn's NEED-OK lines: included networks go into the tunnel, excluded
 * ones stay outside; {@link #getRouteEntries()} turns both into the included prefixes to install.
 */
public final class RouteTable {
    public final int kind;
    public final List<RouteEntry> routes = new ArrayList<>();

    public RouteTable(int kind) {
        this.kind = kind;
    }

    public void addIpv6(Inet6Address address, int prefixLength, boolean included) {
        routes.add(new RouteEntry(address, prefixLength, included));
    }

    /** "network/prefix" of every entry with the given flag, in insertion order. */
    public Collection<String> addresses(boolean included) {
        List<String> result = new ArrayList<>();
        for (RouteEntry entry : routes) {
            if (entry.included == included) {
                result.add(entry.toString());
            }
        }
        return result;
    }

    /**
     * The included prefixes left after every more specific excluded entry is cut out. A network
     * holding an entry with the other flag is split in halves until the inner one stands alone, so
     * for any address the most specific entry decides.
     */
    public Collection<RouteEntry> getRouteEntries() {
        PriorityQueue<RouteEntry> queue = new PriorityQueue<>(routes);
        List<RouteEntry> result = new ArrayList<>();
        RouteEntry current = queue.poll();
        while (current != null) {
            RouteEntry next = queue.poll();
            if (next == null || next.ipv4 != current.ipv4 || current.lastAddress().compareTo(next.firstAddress()) < 0) {
                if (current.included) {
                    result.add(current);
                }
                current = next;
            } else if (current.prefixLength == next.prefixLength || current.included == next.included) {
                // next lies inside current and changes nothing: drop it.
            } else {
                RouteEntry[] halves = current.split();
                queue.add(halves[0]);
                queue.add(halves[1]);
                queue.add(next);
                current = queue.poll();
            }
        }
        return result;
    }
}
