/*
 * Stand-in (Robolectric shadow) for android.net.VpnService.Builder. Under Robolectric 4.18.1 its
 * addAddress/addRoute/addDnsServer reach the Android-only InetAddress.parseNumericAddress
 * (NoSuchMethodError on the JDK) and establish() returns null. Written from the app's calls: it
 * checks arguments as the platform does, records the tunnel settings (addresses, routes, DNS
 * servers, search domains, MTU, session, allowed/disallowed apps) and establish() returns a
 * stand-in descriptor (a temporary file opened read-write) while the builder it came from stays readable through
 * getLastEstablished().
 */
package shadows;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");
    private static ShadowVpnServiceBuilder lastEstablished;

    @RealObject
    private VpnService.Builder realBuilder;

    private final List<String> addresses = new ArrayList<>();
    private final List<String> routes = new ArrayList<>();
    private final List<String> dnsServers = new ArrayList<>();
    private final List<String> searchDomains = new ArrayList<>();
    private final List<String> allowedApplications = new ArrayList<>();
    private final List<String> disallowedApplications = new ArrayList<>();
    private int mtu;
    private String session;
    private File descriptorFile;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        InetAddress parsed = parseNumeric(address);
        checkPrefix(parsed, prefixLength);
        if (parsed.isLoopbackAddress() || parsed.isAnyLocalAddress()) {
            throw new IllegalArgumentException("Bad address");
        }
        addresses.add(parsed.getHostAddress() + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        InetAddress parsed = parseNumeric(address);
        checkPrefix(parsed, prefixLength);
        // As on the platform, the bits past the prefix must be zero.
        byte[] bytes = parsed.getAddress();
        for (int bit = prefixLength; bit < bytes.length * 8; bit++) {
            if ((bytes[bit / 8] & (0x80 >> (bit % 8))) != 0) {
                throw new IllegalArgumentException("Bad address");
            }
        }
        routes.add(parsed.getHostAddress() + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        InetAddress parsed = parseNumeric(address);
        if (parsed.isLoopbackAddress() || parsed.isAnyLocalAddress()) {
            throw new IllegalArgumentException("Bad address");
        }
        dnsServers.add(parsed.getHostAddress());
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addSearchDomain(String domain) {
        searchDomains.add(domain);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        if (mtu <= 0) {
            throw new IllegalArgumentException("Bad mtu");
        }
        this.mtu = mtu;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        this.session = session;
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        if (!disallowedApplications.isEmpty()) {
            throw new UnsupportedOperationException("addDisallowedApplication already called");
        }
        verifyApp(packageName);
        allowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        if (!allowedApplications.isEmpty()) {
            throw new UnsupportedOperationException("addAllowedApplication already called");
        }
        verifyApp(packageName);
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    /** A stand-in tun descriptor: a temporary file opened read-write. */
    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            descriptorFile = File.createTempFile("vpn-tun", ".dev");
            descriptorFile.deleteOnExit();
            ParcelFileDescriptor descriptor = new StandInTun(new RandomAccessFile(descriptorFile, "rw"), descriptorFile);
            lastEstablished = this;
            return descriptor;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The descriptor establish() hands out. Its number is looked up in /proc/self/fd, because
     * Robolectric's ParcelFileDescriptor reads it from a private JDK field (closed to reflection
     * on Java 17 unless java.io is opened).
     */
    public static final class StandInTun extends ParcelFileDescriptor {
        private final RandomAccessFile file;
        private final File path;

        StandInTun(RandomAccessFile file, File path) throws IOException {
            super(file.getFD());
            this.file = file;
            this.path = path;
        }

        /** The descriptor number, or -1 when /proc does not show it. */
        @Override
        public int getFd() {
            // The platform's getFd throws IllegalStateException once the descriptor is closed.
            // This one scans /proc/self/fd for a link to the temporary file instead, so it gives
            // -1 after close() or on a system without /proc.
            File[] fds = new File("/proc/self/fd").listFiles();
            if (fds != null) {
                for (File fd : fds) {
                    try {
                        if (Files.readSymbolicLink(fd.toPath()).equals(path.toPath().toAbsolutePath())) {
                            return Integer.parseInt(fd.getName());
                        }
                    } catch (IOException | RuntimeException e) {
                        // Gone meanwhile or not a link: not ours.
                    }
                }
            }
            return -1;
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            try {
                return file.getFD();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }

    /** The builder whose establish() ran last, or null. */
    public static ShadowVpnServiceBuilder getLastEstablished() {
        return lastEstablished;
    }

    @Resetter
    public static void reset() {
        lastEstablished = null;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public List<String> getRoutes() {
        return routes;
    }

    public List<String> getDnsServers() {
        return dnsServers;
    }

    public List<String> getSearchDomains() {
        return searchDomains;
    }

    public List<String> getAllowedApplications() {
        return allowedApplications;
    }

    public List<String> getDisallowedApplications() {
        return disallowedApplications;
    }

    public int getMtu() {
        return mtu;
    }

    public String getSession() {
        return session;
    }

    public File getDescriptorFile() {
        return descriptorFile;
    }

    private void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        VpnService service = ReflectionHelpers.getField(realBuilder, "this$0");
        service.getPackageManager().getApplicationInfo(packageName, 0);
    }

    // Numeric literals only, as parseNumericAddress: a name never goes to DNS.
    private static InetAddress parseNumeric(String address) {
        if (address == null || !(IPV4.matcher(address).matches() || address.contains(":"))) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
        try {
            if (!address.contains(":")) {
                String[] parts = address.split("\\.");
                byte[] bytes = new byte[4];
                for (int i = 0; i < 4; i++) {
                    int value = Integer.parseInt(parts[i]);
                    if (value > 255) {
                        throw new IllegalArgumentException("Not a numeric address: " + address);
                    }
                    bytes[i] = (byte) value;
                }
                return InetAddress.getByAddress(bytes);
            }
            // A string with ':' is only ever read as an IPv6 literal.
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address, e);
        }
    }

    private static void checkPrefix(InetAddress address, int prefixLength) {
        int max = address instanceof Inet4Address ? 32 : 128;
        if (prefixLength < 0 || prefixLength > max) {
            throw new IllegalArgumentException("Bad prefixLength");
        }
    }
}
