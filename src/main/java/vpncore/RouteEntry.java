package vpncore;

import app.openvpn.net.IpNetwork;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import netutil.IpCodec;

/**
 * One route: an IPv4 or IPv6 network (kept as its masked network number) and whether it goes into
 * the tunnel (included) or stays outside (excluded).
 */
public final class RouteEntry implements Comparable<RouteEntry> {
    public final BigInteger network;
    public final int prefixLength;
    public final boolean included;
    public final boolean ipv4;
    /**
     * Prefix length of the route this entry was split from; among equal networks the more specific
     * origin decides.
     */
    public final int originPrefix;

    public RouteEntry(IpNetwork ipNetwork, boolean included) {
        this(BigInteger.valueOf(IpCodec.ipToLong(ipNetwork.address)), ipNetwork.prefixLength, included, true, ipNetwork.prefixLength);
    }

    public RouteEntry(Inet6Address address, int prefixLength, boolean included) {
        this(new BigInteger(1, address.getAddress()), prefixLength, included, false, prefixLength);
    }

    private RouteEntry(BigInteger address, int prefixLength, boolean included, boolean ipv4, int originPrefix) {
        this.ipv4 = ipv4;
        this.prefixLength = prefixLength;
        this.included = included;
        this.originPrefix = originPrefix;
        this.network = address.andNot(BigInteger.ONE.shiftLeft(bits() - prefixLength).subtract(BigInteger.ONE));
    }

    private int bits() {
        return ipv4 ? 32 : 128;
    }

    public BigInteger firstAddress() {
        return network;
    }

    public BigInteger lastAddress() {
        return network.add(BigInteger.ONE.shiftLeft(bits() - prefixLength)).subtract(BigInteger.ONE);
    }

    /** True when the other network lies inside this one (same family). */
    public boolean covers(RouteEntry other) {
        return ipv4 == other.ipv4 && prefixLength <= other.prefixLength
                && network.compareTo(other.network) <= 0 && lastAddress().compareTo(other.lastAddress()) >= 0;
    }

    /** The two halves of this network, one bit longer, with the same flag. */
    public RouteEntry[] split() {
        RouteEntry low = new RouteEntry(network, prefixLength + 1, included, ipv4, originPrefix);
        RouteEntry high = new RouteEntry(network.add(BigInteger.ONE.shiftLeft(bits() - prefixLength - 1)), prefixLength + 1, included, ipv4, originPrefix);
        return new RouteEntry[]{low, high};
    }

    /** The IPv4 network in dotted form. */
    public String address() {
        long value = network.longValue();
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    /** The IPv6 network in its textual form. */
    public String route() {
        byte[] raw = network.toByteArray();
        byte[] bytes = new byte[16];
        int copy = Math.min(raw.length, 16);
        System.arraycopy(raw, raw.length - copy, bytes, 16 - copy, copy);
        try {
            return InetAddress.getByAddress(bytes).getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Orders IPv4 before IPv6, then by first address, then wider networks first, then the more
     * specific origin, then excluded first.
     */
    @Override
    public int compareTo(RouteEntry other) {
        if (ipv4 != other.ipv4) return ipv4 ? -1 : 1;
        int byNetwork = network.compareTo(other.network);
        if (byNetwork != 0) return byNetwork;
        if (prefixLength != other.prefixLength) return Integer.compare(prefixLength, other.prefixLength);
        if (originPrefix != other.originPrefix) return Integer.compare(other.originPrefix, originPrefix);
        return Boolean.compare(included, other.included);
    }

    @Override
    public String toString() {
        return (ipv4 ? address() : route()) + "/" + prefixLength;
    }
}
