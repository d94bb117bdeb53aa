/*
 * Stand-in for the openvpn executable the APK ships as libovpnexec.so (a patched openvpn that is
 * not to be had here). Written from the app's side of it: the config AndroidOpenvpnService writes
 * and the management dialogue the service handles. It is run by the launcher libovpnexec.so next
 * to this file as `libovpnexec.so --config <file>` and:
 *  - reads the config: "management <path> unix", "management-hold", "auth-user-pass <file>",
 *    the remotes ("remote host port" with "proto", or <connection> blocks), "connect-retry",
 *    "machine-readable-output", and the tunnel settings a server would push, taken from the config
 *    when it names them ("ifconfig", "topology", "route", "route-gateway", "route-ipv6",
 *    "ifconfig-ipv6", "dhcp-option DNS|DNS6|DOMAIN", "tun-mtu"), otherwise those of a plain server
 *    (subnet 10.8.0.0/24, gateway 10.8.0.1 for both halves of the IPv4 space, DNS 10.8.0.1);
 *  - listens on the management unix socket and plays the dialogue: >INFO, >HOLD (until
 *    "hold release"), >STATE events (after "state on"), NEED-OK IFCONFIG, ROUTE, ROUTE6, DNSSERVER,
 *    DNS6SERVER, DNSDOMAIN, IFCONFIG6, PERSIST_TUN_ACTION (on a reconnect after an opened tun) and
 *    OPENTUN, each waiting for its "needok" answer, then STATE CONNECTED,SUCCESS naming the remote
 *    it took from the config, and >BYTECOUNT every "bytecount N" seconds;
 *  - moves real bytes only to a remote on this machine: a keepalive datagram (UDP) or keepalive
 *    bytes (TCP, whose connect must succeed) each second, counting what it sends and what comes
 *    back; a remote off this machine gets no bytes at all, and its counts stay 0;
 *  - answers "signal SIGINT"/"SIGTERM" with STATE EXITING and exits at once; "signal SIGUSR1",
 *    "signal SIGHUP" and "network-change" reconnect; "network-change samenetwork" only sends a
 *    keepalive; it also exits when the process that started it ends.
 * What it cannot do: there is no tunnel and no TLS. It passes no descriptors (the JDK's unix
 * sockets carry none), so it never asks PROTECTFD and takes no tun descriptor; when OPENTUN is
 * answered "cancel" (as it is on the JVM, where the app cannot hand a tun over) it logs that and
 * goes on as if the tun were open, where a real openvpn would give up.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenvpnStandIn {
    static final byte[] KEEPALIVE = "openvpn stand-in keepalive\n".getBytes(StandardCharsets.US_ASCII);

    static final class Remote {
        String host;
        int port;
        String proto;
    }

    // Config
    String managementPath;
    boolean managementHold;
    String authFile;
    final List<Remote> remotes = new ArrayList<>();
    int connectRetry = 5;
    boolean machineReadable;
    String ifconfigLocal;
    String ifconfigRemote;
    String topology = "net30";
    String routeGateway;
    final List<String[]> routes = new ArrayList<>();
    final List<String> routes6 = new ArrayList<>();
    String ifconfig6;
    final List<String> dns = new ArrayList<>();
    final List<String> dns6 = new ArrayList<>();
    String domain;
    int mtu = 1500;

    // Management
    ServerSocketChannel server;
    volatile OutputStream client;
    final Object sendLock = new Object();
    final Object holdLock = new Object();
    boolean holdReleased;
    volatile boolean stateOn;
    volatile int bytecountInterval;
    final Map<String, BlockingQueue<String>> needOkAnswers = new HashMap<>();
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    // Link
    volatile DatagramChannel udp;
    volatile SocketChannel tcp;
    volatile long bytesIn;
    volatile long bytesOut;
    boolean tunOpen;

    public static void main(String[] args) throws Exception {
        String config = null;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--config")) config = args[i + 1];
        }
        if (config == null) {
            System.out.println("Options error: --config <file> is required");
            System.exit(1);
        }
        new OpenvpnStandIn().run(Paths.get(config));
    }

    void run(Path config) throws Exception {
        readConfig(config);
        // Unlike openvpn it does not outlive the app that started it (a test JVM that ends
        // without stopping the VPN).
        ProcessHandle.current().parent().ifPresent(parent ->
                parent.onExit().thenRun(() -> exit("parent-exited", 0)));
        log("OpenVPN stand-in (no tunnel, see its header) reading " + config);
        if (managementPath == null) {
            log("Options error: the stand-in needs 'management <path> unix'");
            System.exit(1);
        }
        Path socketPath = Paths.get(managementPath);
        Files.deleteIfExists(socketPath);
        // Bound and listening under a temporary name first, so the socket file appears only once
        // a connect to it can succeed (the app's listener tries once).
        Path bound = Paths.get(managementPath + ".new");
        Files.deleteIfExists(bound);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        bindShort(server, bound);
        Files.move(bound, socketPath, StandardCopyOption.ATOMIC_MOVE);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                Files.deleteIfExists(socketPath);
            } catch (IOException ignored) {
            }
        }));
        log("MANAGEMENT: unix domain socket listening on " + managementPath);
        Thread acceptor = new Thread(this::acceptClients, "management");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread ticker = new Thread(this::tick, "bytecount");
        ticker.setDaemon(true);
        ticker.start();

        if (managementHold) {
            synchronized (holdLock) {
                while (client == null) holdLock.wait();
            }
            send(">HOLD:Waiting for hold release:0");
            synchronized (holdLock) {
                while (!holdReleased) holdLock.wait();
            }
        }
        String[] auth = readAuth();
        if (auth == null) {
            log("ERROR: auth-user-pass file " + authFile + " lacks a username and a password");
            send(">PASSWORD:Verification Failed: 'Auth'");
            exit("auth-failure", 1);
        }
        log("Username " + auth[0] + " read from " + authFile);
        if (remotes.isEmpty()) {
            log("Options error: no remote in the config");
            exit("no-remote", 1);
        }
        boolean reconnect = false;
        int index = 0;
        while (true) {
            Remote remote = connect(index);
            if (remote == null) {
                index = (index + 1) % remotes.size();
                if (index == 0) {
                    log("Waiting " + connectRetry + " seconds before the next round of remotes");
                    Thread.sleep(connectRetry * 1000L);
                }
                continue;
            }
            configureTunnel(reconnect);
            state("ADD_ROUTES", "", "", "", "");
            state("CONNECTED", "SUCCESS", ifconfigLocal, remote.host, String.valueOf(remote.port));
            log("Initialization Sequence Completed");
            String event = events.take();
            state("RECONNECTING", event, "", "", "");
            closeLink();
            reconnect = true;
        }
    }

    // Opens the link to remotes[index]; null when a TCP connect fails.
    Remote connect(int index) throws IOException {
        Remote remote = remotes.get(index);
        state("RESOLVE", "", "", "", "");
        InetAddress address = literal(remote.host);
        if (address == null) {
            log("RESOLVE: the stand-in takes literal addresses only, not '" + remote.host + "'");
            return null;
        }
        boolean local = address.isLoopbackAddress() || address.isAnyLocalAddress();
        if (!local) {
            log("Remote " + remote.host + " is off this machine: the stand-in moves no bytes to it");
        } else if (remote.proto.startsWith("tcp")) {
            state("TCP_CONNECT", "", "", "", "");
            try {
                tcp = SocketChannel.open(new InetSocketAddress(address, remote.port));
                tcp.configureBlocking(false);
            } catch (IOException e) {
                log("TCP: connect to [AF_INET]" + remote.host + ":" + remote.port + " failed: " + e.getMessage());
                return null;
            }
        } else {
            udp = DatagramChannel.open();
            udp.connect(new InetSocketAddress(address, remote.port));
            udp.configureBlocking(false);
        }
        log((local ? "Link" : "Remote") + " " + remote.proto + " [AF_INET]" + remote.host + ":" + remote.port);
        state("WAIT", "", "", "", "");
        state("AUTH", "", "", "", "");
        state("GET_CONFIG", "", "", "", "");
        return remote;
    }

    void configureTunnel(boolean reconnect) throws InterruptedException {
        if (ifconfigLocal == null) {
            // The push of a plain server: topology subnet, redirect-gateway def1, its DNS.
            topology = "subnet";
            ifconfigLocal = "10.8.0.2";
            ifconfigRemote = "255.255.255.0";
            if (routes.isEmpty()) {
                routes.add(new String[]{"0.0.0.0", "128.0.0.0", "10.8.0.1"});
                routes.add(new String[]{"128.0.0.0", "128.0.0.0", "10.8.0.1"});
            }
            if (dns.isEmpty()) dns.add("10.8.0.1");
        }
        state("ASSIGN_IP", "", ifconfigLocal, "", "");
        needOk("IFCONFIG", ifconfigLocal + " " + ifconfigRemote + " " + mtu + " " + topology);
        // Without a route-gateway: the peer (net30, p2p) or, on a subnet, the tunnel's own address.
        String gateway = routeGateway != null ? routeGateway : topology.equals("subnet") ? ifconfigLocal : ifconfigRemote;
        for (String[] route : routes) {
            String gw = route.length > 2 ? route[2] : gateway;
            needOk("ROUTE", route[0] + " " + route[1] + " " + gw);
        }
        for (String route6 : routes6) needOk("ROUTE6", route6 + " tun");
        for (String server : dns) needOk("DNSSERVER", server);
        for (String server : dns6) needOk("DNS6SERVER", server);
        if (domain != null) needOk("DNSDOMAIN", domain);
        if (ifconfig6 != null) needOk("IFCONFIG6", ifconfig6 + " " + mtu);
        if (reconnect && tunOpen && needOk("PERSIST_TUN_ACTION", "").equals("NOACTION")) {
            log("Preserving previous TUN/TAP instance");
            return;
        }
        String answer = needOk("OPENTUN", "tun");
        tunOpen = answer.equals("ok");
        if (!tunOpen) {
            log("ERROR: OPENTUN answered '" + answer + "': no tun here; the stand-in goes on without one");
        } else {
            log("TUN/TAP device opened (the stand-in takes no descriptor)");
        }
    }

    String needOk(String name, String message) throws InterruptedException {
        BlockingQueue<String> answers;
        synchronized (needOkAnswers) {
            answers = needOkAnswers.computeIfAbsent(name, n -> new LinkedBlockingQueue<>());
            answers.clear();
        }
        send(">NEED-OK:Need '" + name + "' confirmation MSG:" + message);
        return answers.take();
    }

    // A socket address holds at most 107 bytes of path; a longer one (a test's temporary data
    // folder) is bound through a short symbolic link to its folder.
    static void bindShort(ServerSocketChannel channel, Path path) throws IOException {
        if (path.toString().getBytes(StandardCharsets.UTF_8).length < 100) {
            channel.bind(UnixDomainSocketAddress.of(path));
            return;
        }
        Path link = Files.createTempFile("ovpn", ".dir");
        Files.delete(link);
        Files.createSymbolicLink(link, path.toAbsolutePath().getParent());
        try {
            channel.bind(UnixDomainSocketAddress.of(link.resolve(path.getFileName())));
        } finally {
            Files.delete(link);
        }
    }

    void acceptClients() {
        while (true) {
            try {
                SocketChannel channel = server.accept();
                // Own stream wrappers: the JDK's channel streams hold a write back while a read waits.
                OutputStream out = new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        write(new byte[]{(byte) b}, 0, 1);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                        while (buffer.hasRemaining()) channel.write(buffer);
                    }
                };
                synchronized (holdLock) {
                    client = out;
                    send(">INFO:OpenVPN Management Interface Version 5 -- type 'help' for more info");
                    holdLock.notifyAll();
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(new InputStream() {
                    @Override
                    public int read() throws IOException {
                        byte[] one = new byte[1];
                        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        return len == 0 ? 0 : channel.read(ByteBuffer.wrap(b, off, len));
                    }
                }, StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    command(line.trim());
                }
                synchronized (holdLock) {
                    if (client == out) client = null;
                }
                channel.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    static final Pattern NEEDOK = Pattern.compile("needok\\s+'?([A-Z0-9_]+)'?\\s+(\\S+)");

    void command(String line) {
        if (line.isEmpty()) return;
        Matcher needok = NEEDOK.matcher(line);
        if (line.equals("hold release")) {
            synchronized (holdLock) {
                holdReleased = true;
                holdLock.notifyAll();
            }
            send("SUCCESS: hold release succeeded");
        } else if (line.startsWith("bytecount ")) {
            bytecountInterval = Integer.parseInt(line.substring(10).trim());
            send("SUCCESS: bytecount interval changed");
        } else if (line.equals("state on")) {
            stateOn = true;
            send("SUCCESS: real-time state notification set to ON");
        } else if (line.equals("state off")) {
            stateOn = false;
            send("SUCCESS: real-time state notification set to OFF");
        } else if (needok.matches()) {
            BlockingQueue<String> answers;
            synchronized (needOkAnswers) {
                answers = needOkAnswers.get(needok.group(1));
            }
            if (answers == null) {
                send("ERROR: no pending NEED-OK for " + needok.group(1));
            } else {
                answers.add(needok.group(2));
                send("SUCCESS: needok command succeeded");
            }
        } else if (line.startsWith("signal ")) {
            String signal = line.substring(7).trim();
            send("SUCCESS: signal " + signal + " thrown");
            if (signal.equals("SIGINT") || signal.equals("SIGTERM")) {
                exit(signal, 0);
            } else if (signal.equals("SIGUSR1") || signal.equals("SIGHUP")) {
                events.add(signal);
            }
        } else if (line.equals("network-change samenetwork")) {
            keepalive();
            send("SUCCESS: network-change command succeeded");
        } else if (line.equals("network-change")) {
            events.add("network-change");
            send("SUCCESS: network-change command succeeded");
        } else {
            send("ERROR: unknown command, enter 'help' for more options");
        }
    }

    // Every second: a keepalive over the link, then the counts when asked for.
    void tick() {
        long seconds = 0;
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            seconds++;
            keepalive();
            int interval = bytecountInterval;
            if (interval > 0 && seconds % interval == 0) {
                send(">BYTECOUNT:" + bytesIn + "," + bytesOut);
            }
        }
    }

    synchronized void keepalive() {
        ByteBuffer reply = ByteBuffer.allocate(2048);
        try {
            if (udp != null) {
                bytesOut += udp.write(ByteBuffer.wrap(KEEPALIVE));
                int n;
                while ((n = udp.read(reply.clear())) > 0) bytesIn += n;
            } else if (tcp != null) {
                bytesOut += tcp.write(ByteBuffer.wrap(KEEPALIVE));
                int n;
                while ((n = tcp.read(reply.clear())) > 0) bytesIn += n;
            }
        } catch (IOException e) {
            // Nothing listens there (ICMP refused) or the peer went away: nothing moved.
        }
    }

    synchronized void closeLink() {
        try {
            if (udp != null) udp.close();
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        udp = null;
        tcp = null;
    }

    void state(String name, String description, String local, String remote, String port) {
        if (stateOn) {
            send(">STATE:" + System.currentTimeMillis() / 1000 + "," + name + "," + description + ","
                    + local + "," + remote + "," + port + ",,,");
        }
    }

    void exit(String reason, int code) {
        state("EXITING", reason, "", "", "");
        log("Exiting due to " + reason);
        closeLink();
        System.exit(code);
    }

    void send(String line) {
        OutputStream out = client;
        if (out == null) return;
        synchronized (sendLock) {
            try {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // The client went away; the next one gets the following events.
            }
        }
    }

    void log(String message) {
        if (machineReadable) {
            System.out.println(System.currentTimeMillis() / 1000 + ",I," + message);
        } else {
            System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message);
        }
        System.out.flush();
    }

    String[] readAuth() throws IOException {
        if (authFile == null || !Files.exists(Paths.get(authFile))) return null;
        List<String> lines = Files.readAllLines(Paths.get(authFile));
        if (lines.size() < 2 || lines.get(0).isEmpty() || lines.get(1).isEmpty()) return null;
        return new String[]{lines.get(0), lines.get(1)};
    }

    // A numeric IPv4/IPv6 literal or "localhost"; never a DNS lookup.
    static InetAddress literal(String host) {
        try {
            if (host.equals("localhost")) return InetAddress.getLoopbackAddress();
            if (host.contains(":")) return InetAddress.getByName(host);
            String[] parts = host.split("\\.");
            if (parts.length != 4) return null;
            byte[] bytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i]);
                if (value < 0 || value > 255) return null;
                bytes[i] = (byte) value;
            }
            return Inet4Address.getByAddress(bytes);
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    void readConfig(Path file) throws IOException {
        String globalProto = "udp";
        List<Remote> globalRemotes = new ArrayList<>();
        Remote block = null;
        String blockProto = null;
        String inline = null;
        for (String raw : Files.readAllLines(file)) {
            String line = raw.trim();
            if (inline != null) {
                if (line.equals("</" + inline + ">")) inline = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.equals("<connection>")) {
                block = new Remote();
                blockProto = null;
                continue;
            }
            if (line.equals("</connection>")) {
                if (block != null && block.host != null) {
                    block.proto = blockProto != null ? blockProto : globalProto;
                    remotes.add(block);
                }
                block = null;
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">")) {
                inline = line.substring(1, line.length() - 1);
                continue;
            }
            List<String> t = tokens(line);
            String option = t.get(0);
            if (block != null) {
                if (option.equals("remote") && t.size() > 1) {
                    block.host = t.get(1);
                    block.port = t.size() > 2 ? Integer.parseInt(t.get(2)) : 1194;
                    if (t.size() > 3) blockProto = t.get(3);
                } else if (option.equals("proto") && t.size() > 1) {
                    blockProto = t.get(1);
                }
                continue;
            }
            switch (option) {
                case "management":
                    managementPath = t.get(1);
                    break;
                case "management-hold":
                    managementHold = true;
                    break;
                case "auth-user-pass":
                    authFile = t.size() > 1 ? t.get(1) : null;
                    break;
                case "remote": {
                    Remote remote = new Remote();
                    remote.host = t.get(1);
                    remote.port = t.size() > 2 ? Integer.parseInt(t.get(2)) : 1194;
                    remote.proto = t.size() > 3 ? t.get(3) : null;
                    globalRemotes.add(remote);
                    break;
                }
                case "proto":
                    globalProto = t.get(1);
                    break;
                case "connect-retry":
                    connectRetry = Integer.parseInt(t.get(1));
                    break;
                case "machine-readable-output":
                    machineReadable = true;
                    break;
                case "ifconfig":
                    ifconfigLocal = t.get(1);
                    ifconfigRemote = t.get(2);
                    break;
                case "topology":
                    topology = t.get(1);
                    break;
                case "route":
                    routes.add(t.subList(1, t.size()).toArray(new String[0]));
                    break;
                case "route-gateway":
                    routeGateway = t.get(1);
                    break;
                case "route-ipv6":
                    routes6.add(t.get(1));
                    break;
                case "ifconfig-ipv6":
                    ifconfig6 = t.get(1);
                    break;
                case "dhcp-option":
                    if (t.get(1).equals("DNS")) dns.add(t.get(2));
                    else if (t.get(1).equals("DNS6")) dns6.add(t.get(2));
                    else if (t.get(1).equals("DOMAIN")) domain = t.get(2);
                    break;
                case "tun-mtu":
                    mtu = Integer.parseInt(t.get(1));
                    break;
                default:
                    break;
            }
        }
        for (Remote remote : globalRemotes) {
            if (remote.proto == null) remote.proto = globalProto;
            remotes.add(remote);
        }
        // A route given as "net mask" alone takes the mask form openvpn uses; "net" alone is a host.
        for (int i = 0; i < routes.size(); i++) {
            String[] route = routes.get(i);
            if (route.length == 1) routes.set(i, new String[]{route[0], "255.255.255.255"});
        }
    }

    static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
        return tokens;
    }
}
