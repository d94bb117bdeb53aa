package netutil;

/** IPv4 address codec. */
public final class IpCodec {
    private IpCodec() {
    }

    /**
     * Dotted quad to its unsigned 32-bit value, e.g. "255.255.255.0" gives 4294967040.
     */
    public static long ipToLong(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            throw new NumberFormatException("Not an IPv4 address: " + ip);
        }
        long value = 0;
        for (String part : parts) {
            value = (value << 8) + Long.parseLong(part);
        }
        return value;
    }
}
