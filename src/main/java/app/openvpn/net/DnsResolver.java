package app.openvpn.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** DNS resolver helper with retry support. */
public final class DnsResolver {
    /**
     * Resolve a hostname to its IP addresses with retry support.
     *
     * @param host the hostname to resolve.
     * @param retries remaining retries; a failed lookup is retried while this is not negative.
     * @return an array of resolved IP addresses.
     * @throws UnknownHostException if the hostname cannot be resolved.
     */
    public static InetAddress[] resolveHost(String host, int retries) throws UnknownHostException {
        try {
            var resolved = InetAddress.getAllByName(host);
            // An empty result is treated as a failed lookup, so it is retried too.
            if (resolved.length == 0) throw new UnknownHostException("No Address returned");
            return resolved;
        } catch (UnknownHostException exception) {
            // retries 2 allows four attempts in all; a negative value allows one.
            if (retries >= 0) return resolveHost(host, retries - 1);
            throw exception;
        }
    }
}
