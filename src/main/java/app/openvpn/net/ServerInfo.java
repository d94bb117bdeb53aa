/*
 * Holds one server's connection settings, filled by loadFromJson, and turns them into ordered
 * candidate lists for connecting. resolveIps and resolveRemotes read domain, ips, remotes and
 * preferV4, and resolve the domain through DnsResolver when it is not already a literal. Depending
 * on what is configured, they either return the resolved addresses or use their form to choose
 * which configured entries appear and in what order. Each load that gets past the required keys
 * clears and refills both lists, so the results reflect the latest such load.
 */
package app.openvpn.net;

import android.util.Patterns;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerInfo {
    public String ca = "";
    public String tlsAuth = "";
    public String domain = "";
    public String country = "";
    public String cityName = "";
    /**
     * Filled from the ips JSON array only when remotes is absent. Entries may be literal addresses
     * or host names.
     */
    public final ArrayList<String> ips = new ArrayList<>();
    /**
     * Filled from the remotes JSON array; when that array is present the ips array is ignored, so
     * at most one of the two lists is non-empty after a load.
     */
    public final ArrayList<ServerProfile> remotes = new ArrayList<>();
    /**
     * expectCn, extraLines, message and iranFix keep their previous values when a load omits their
     * key, unlike ips and remotes, which are cleared on every load.
     */
    public String expectCn = "";
    public String extraLines = "";
    public String message = "";
    public boolean iranFix;
    /**
     * When true, entries or addresses matching the address pattern are moved to the front of the
     * result lists.
     */
    public boolean preferV4;

    public ServerInfo() {
    }

    public final ArrayList<String> resolveIps() {
        InetAddress[] addresses;
        ArrayList result = new ArrayList();
        ArrayList configuredIps = this.ips;
        boolean hasIps = configuredIps.size() > 0;
        ArrayList ipEntries = new ArrayList();
        ArrayList hostEntries = new ArrayList();
        Iterator it = configuredIps.iterator();
        while (it.hasNext()) {
            String entry = (String) it.next();
            // Configured entries are split by whether they match Patterns.IP_ADDRESS; the rest are
            // treated as host names.
            if (Patterns.IP_ADDRESS.matcher(entry).matches()) {
                ipEntries.add(entry);
            } else {
                hostEntries.add(entry);
            }
        }
        boolean domainIsIp = Patterns.IP_ADDRESS.matcher(this.domain).matches();
        String host = this.domain;
        // A literal domain, or one containing a colon, is returned alone, and the configured ips
        // are ignored.
        if (domainIsIp || host.contains(":")) {
            result.add(host);
        } else {
            try {
                // A resolver exception is treated like no answer. The result is then only the
                // literal configured entries, and host-name entries are dropped.
                addresses = DnsResolver.resolveHost(host, 3);
            } catch (Exception unused) {
                addresses = null;
            }
            if (addresses == null) {
                result.addAll(ipEntries);
            } else {
                Iterator iterator = ArrayIteratorKt.iterator(addresses);
                boolean addedIps = false;
                boolean addedHosts = false;
                while (iterator.hasNext()) {
                    String hostAddress = ((InetAddress) iterator.next()).getHostAddress();
                    if (hasIps) {
                        // Configured entries are added once, ordered by the resolved address types
                        if (Patterns.IP_ADDRESS.matcher(hostAddress).matches() && !addedIps) {
                            if (this.preferV4) {
                                result.addAll(0, ipEntries);
                            } else {
                                result.addAll(ipEntries);
                            }
                            addedIps = true;
                        } else if (!addedHosts) {
                            result.addAll(hostEntries);
                            addedHosts = true;
                        }
                    } else if (!this.preferV4 || !Patterns.IP_ADDRESS.matcher(hostAddress).matches()) {
                        // checkNotNull throws if getHostAddress returned null, rather than adding
                        // a null entry.
                        Intrinsics.checkNotNull(hostAddress);
                        result.add(hostAddress);
                    } else {
                        Intrinsics.checkNotNull(hostAddress);
                        result.add(0, hostAddress);
                    }
                }
                // An empty answer with configured ips falls back to the literal entries; with none
                // configured, the result stays empty.
                if (addresses.length == 0 && hasIps) {
                    result.addAll(ipEntries);
                }
            }
        }
        return result;
    }

    /**
     * Applies the configured-ips ordering of resolveIps to ServerProfile.server, so every entry
     * comes from remotes and resolved addresses never appear.
     */
    public final ArrayList<ServerProfile> resolveRemotes() {
        ArrayList result = new ArrayList();
        ArrayList ipRemotes = new ArrayList();
        ArrayList hostRemotes = new ArrayList();
        Iterator it = this.remotes.iterator();
        while (it.hasNext()) {
            ServerProfile serverProfile = (ServerProfile) it.next();
            if (Patterns.IP_ADDRESS.matcher(serverProfile.server).matches()) {
                ipRemotes.add(serverProfile);
            } else {
                hostRemotes.add(serverProfile);
            }
        }
        boolean domainIsIp = Patterns.IP_ADDRESS.matcher(this.domain).matches();
        String host = this.domain;
        // A literal domain returns every remote in configured order, host-name servers included.
        if (domainIsIp || host.contains(":")) {
            result.addAll(this.remotes);
        } else {
            InetAddress[] addresses = null;
            try {
                addresses = DnsResolver.resolveHost(host, 3);
            } catch (Exception unused) {
            }
            if (addresses == null) {
                // With no answer, only remotes whose server is a literal address are kept.
                result.addAll(ipRemotes);
            } else {
                Iterator iterator = ArrayIteratorKt.iterator(addresses);
                boolean addedIps = false;
                boolean addedHosts = false;
                while (iterator.hasNext()) {
                    // The first matching address adds the literal remotes, and any later address
                    // adds the host-name remotes. For example, an answer holding one non-matching
                    // address yields only the host-name remotes.
                    if (Patterns.IP_ADDRESS.matcher(((InetAddress) iterator.next()).getHostAddress()).matches() && !addedIps) {
                        if (this.preferV4) {
                            result.addAll(0, ipRemotes);
                        } else {
                            result.addAll(ipRemotes);
                        }
                        addedIps = true;
                    } else if (!addedHosts) {
                        result.addAll(hostRemotes);
                        addedHosts = true;
                    }
                }
                // An empty answer adds the literal remotes, so an empty answer and a failed lookup
                // give the same list.
                if (addresses.length == 0) {
                    result.addAll(ipRemotes);
                }
            }
        }
        return result;
    }

    public final void loadFromJson(JSONObject json) throws JSONException {
        // A missing domain, ca, tlsauth, crl, country, cityname or preferv4 makes org.json throw
        // JSONException. Fields assigned before that point keep their new values, and the lists
        // are left as they were.
        String domain = json.getString("domain");
        Intrinsics.checkNotNullExpressionValue(domain, "getString(...)");
        this.domain = domain;
        String ca = json.getString("ca");
        Intrinsics.checkNotNullExpressionValue(ca, "getString(...)");
        this.ca = ca;
        String tlsAuth = json.getString("tlsauth");
        Intrinsics.checkNotNullExpressionValue(tlsAuth, "getString(...)");
        this.tlsAuth = tlsAuth;
        String crl = json.getString("crl");
        Intrinsics.checkNotNullExpressionValue(crl, "getString(...)");
        String country = json.getString("country");
        Intrinsics.checkNotNullExpressionValue(country, "getString(...)");
        this.country = country;
        String cityName = json.getString("cityname");
        Intrinsics.checkNotNullExpressionValue(cityName, "getString(...)");
        this.cityName = cityName;
        this.preferV4 = json.getBoolean("preferv4");
        ArrayList ipList = this.ips;
        // Both lists are cleared before either is refilled, so a load with neither remotes nor ips
        // leaves both empty.
        ipList.clear();
        ArrayList remoteList = this.remotes;
        remoteList.clear();
        if (json.has("remotes")) {
            JSONArray remotesArray = json.getJSONArray("remotes");
            int length = remotesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject remoteJson = remotesArray.getJSONObject(i);
                ServerProfile serverProfile = new ServerProfile();
                // Each profile starts with empty strings and UDP, so fields absent from the remote
                // object still hold defined values.
                serverProfile.server = "";
                serverProfile.protocol = Protocol.UDP;
                serverProfile.username = "";
                serverProfile.password = "";
                serverProfile.certificate = "";
                String ip = remoteJson.getString("ip");
                Intrinsics.checkNotNullExpressionValue(ip, "getString(...)");
                serverProfile.server = ip;
                // getInt throws when port is missing or not numeric, which aborts the load with
                // the earlier remotes already added.
                serverProfile.port = remoteJson.getInt("port");
                // Any protocol string other than exactly "UDP", including lowercase, selects TCP.
                if (Intrinsics.areEqual(remoteJson.getString("protocol"), "UDP")) {
                    serverProfile.protocol = Protocol.UDP;
                } else {
                    serverProfile.protocol = Protocol.TCP;
                }
                // Errors while reading options are swallowed. xormethod is stored in username and
                // xormask in password, so a present xormethod without xormask leaves username set
                // and password empty.
                try {
                    if (remoteJson.has("options")) {
                        JSONObject options = remoteJson.getJSONObject("options");
                        if (options.has("xormethod")) {
                            String xorMethod = options.getString("xormethod");
                            Intrinsics.checkNotNullExpressionValue(xorMethod, "getString(...)");
                            serverProfile.username = xorMethod;
                            String xorMask = options.getString("xormask");
                            Intrinsics.checkNotNullExpressionValue(xorMask, "getString(...)");
                            serverProfile.password = xorMask;
                        }
                    }
                } catch (Exception unused) {
                }
                // A remote's own extra_lines goes into its certificate field, separate from the
                // top-level extra_lines read below.
                if (remoteJson.has("extra_lines")) {
                    String remoteExtraLines = remoteJson.getString("extra_lines");
                    Intrinsics.checkNotNullExpressionValue(remoteExtraLines, "getString(...)");
                    serverProfile.certificate = remoteExtraLines;
                }
                remoteList.add(serverProfile);
            }
        } else if (json.has("ips")) {
            JSONArray ipsArray = json.getJSONArray("ips");
            int length = ipsArray.length();
            for (int i = 0; i < length; i++) {
                String ip = ipsArray.getString(i);
                Intrinsics.checkNotNullExpressionValue(ip, "getString(...)");
                ipList.add(ip);
            }
        }
        if (json.has("expectcn")) {
            String expectCn = json.getString("expectcn");
            Intrinsics.checkNotNullExpressionValue(expectCn, "getString(...)");
            this.expectCn = expectCn;
        }
        if (json.has("extra_lines")) {
            String extraLines = json.getString("extra_lines");
            Intrinsics.checkNotNullExpressionValue(extraLines, "getString(...)");
            this.extraLines = extraLines;
        }
        if (json.has("message")) {
            String message = json.getString("message");
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            this.message = message;
        }
        if (json.has("iranfix")) {
            this.iranFix = json.getBoolean("iranfix");
        }
    }
}
