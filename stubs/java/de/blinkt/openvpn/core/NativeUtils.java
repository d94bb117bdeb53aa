/*
 * Stand-in for de.blinkt.openvpn.core.NativeUtils, the JNI helper shipped with the openvpn
 * executable (not served). Written from its callers in AndroidOpenvpnService and ServiceTask: the
 * members they call, done on the JDK instead of native code.
 */
package de.blinkt.openvpn.core;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NativeUtils {
    /**
     * True when the native library failed to load. This stand-in needs none, so it stays false.
     */
    public static boolean b = false;

    /**
     * Flat triples (interface name, IPv4 address, netmask) of the interfaces that are up.
     */
    public static String[] getIfconfig() {
        List<String> result = new ArrayList<>();
        try {
            for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!iface.isUp()) continue;
                for (InterfaceAddress address : iface.getInterfaceAddresses()) {
                    if (!(address.getAddress() instanceof Inet4Address)) continue;
                    int prefix = address.getNetworkPrefixLength();
                    long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
                    result.add(iface.getName());
                    result.add(address.getAddress().getHostAddress());
                    result.add(String.format(Locale.US, "%d.%d.%d.%d",
                            (mask >> 24) & 0xFF, (mask >> 16) & 0xFF, (mask >> 8) & 0xFF, mask & 0xFF));
                }
            }
        } catch (SocketException e) {
            // No interface list: no local networks to keep outside the tunnel.
        }
        return result.toArray(new String[0]);
    }

    /**
     * Closes a raw descriptor number. The JDK has no call for that, so the number is put into a
     * FileDescriptor (needs --add-opens java.base/java.io=ALL-UNNAMED) and closed through a stream.
     */
    public static void jniclose(int fd) {
        try {
            FileDescriptor descriptor = new FileDescriptor();
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            field.setInt(descriptor, fd);
            new FileInputStream(descriptor).close();
        } catch (ReflectiveOperationException | RuntimeException | IOException e) {
            throw new IllegalStateException("cannot close descriptor " + fd, e);
        }
    }

    /**
     * The ABI name of this machine, as Android names it (the asset suffix of the executable).
     */
    public static String getJNIAPI() {
        String arch = System.getProperty("os.arch", "");
        switch (arch) {
            case "amd64":
            case "x86_64":
                return "x86_64";
            case "aarch64":
                return "arm64-v8a";
            case "x86":
            case "i386":
            case "i686":
                return "x86";
            default:
                return arch.startsWith("arm") ? "armeabi-v7a" : arch;
        }
    }
}
