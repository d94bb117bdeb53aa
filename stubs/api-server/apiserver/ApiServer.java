/*
 * Stand-in for the app's API server (the real hosts are not reachable here; nothing may leave this
 * machine). Written from the app's callers (ads2.ApiClient, setup.Registration, locations.Locations,
 * NetworkDiagnostics, DispatchReceiver, ServiceTask, billing
 * and the vote screen). It listens on 127.0.0.1 only, serves the VPN locations of its own data file
 * (stubs/api-server/locations.json, every remote on 127.0.0.1) and records what it receives so
 * tests can assert on it.
 *
 * Endpoints. API calls are POST <url()>v1/<group>/<method> with a JSON body that always carries
 * client_version, core_version, reseller, deviceid, password and lang (ApiClient.callApi); answers
 * are {"result": ...} with 200, or an error status (the app treats every non-200 as a failure, and
 * 410 as "device unknown": it clears api_registered and fcm_registered).
 *   openvpn/register        device registration (deviceid + password)          Registration
 *   androidpush/register    {token}: the push token; 410 for an unknown device  Registration
 *   androidpush/logaction   {action: "clicked" | "swiped"}                      DispatchReceiver
 *   openvpn/getlocations    -> [{country, cityname}, ...], one per server       Locations
 *   openvpn/getserver       {country: code | "auto"} -> the server profile      Locations
 *                           ("auto" = the least loaded server; 404 for an unknown code)
 *   openvpn/reporterror     {country, ip, ipv4?, ipv6?, reason, package_name}   ServiceTask
 *   openvpn/votelocation    {country}: one vote per device, a second one is 409 VoteLocationActivity
 *   payments/reportpurchase {packageName, eventTimeMillis, purchaseToken, subscriptionId}
 *                           (sent with mask 0, so with X-Domain-Front-Target)   BillingManager
 *   echo/echo               -> {"result": {"ip", "deviceid"}}                   NetworkDiagnostics
 *   speedtest/getserver     -> {"result": {"ips": ["::1", "127.0.0.1"]}}        NetworkDiagnostics
 * Other paths:
 *   POST contact_api        feedback {msg, email, ... device diagnostics}       ApiClient.sendFeedback
 *   GET  generate_204       204 (the diagnostics' captive-portal check)
 *   GET  /                  200; the diagnostics then GET http://127.0.0.1/ (port 80), so start()
 *                           also listens on 127.0.0.1:80 for that when the port can be had
 *
 * Usage:
 *   ApiServer server = new ApiServer().start();   // port 0 = any free port
 *   server.pointApp();                            // ads2.ApiConfig URLs -> this server
 *   ... server.feedback, server.actions, server.await("androidpush/logaction", 5000) ...
 *   server.stop();
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    /** One request as received: its endpoint (e.g. "openvpn/getserver", "contact_api"), headers and JSON body. */
    public static final class Call {
        public final String endpoint;
        public final Map<String, String> headers;
        public final JSONObject body;

        Call(String endpoint, Map<String, String> headers, JSONObject body) {
            this.endpoint = endpoint;
            this.headers = headers;
            this.body = body;
        }
    }

    // What the server received.
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** deviceid -> password of the registered devices. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** deviceid -> push token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Push actions in order ("clicked", "swiped"). */
    public final List<String> actions = new CopyOnWriteArrayList<>();
    public final List<JSONObject> errorReports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** deviceid -> voted location code. */
    public final Map<String, String> votes = new ConcurrentHashMap<>();
    public final List<JSONObject> purchases = new CopyOnWriteArrayList<>();

    /** When set, profiles carry it as "usercountry" (the country the API sees the user in). */
    public volatile String userCountry;

    private final Map<String, Integer> forcedStatus = new ConcurrentHashMap<>();
    private final int port;
    private final int speedtestPort;
    private final File dataFile;
    private JSONObject profileBase;
    private JSONArray servers;
    private HttpServer server;
    private HttpServer speedtestServer;
    private ExecutorService executor;

    public ApiServer() {
        this(Integer.getInteger("apiserver.port", 0), null);
    }

    /** port 0 takes any free port; dataFile null uses stubs/api-server/locations.json. */
    public ApiServer(int port, File dataFile) {
        this.port = port;
        // The diagnostics GET http://<speedtest ip>/, so the speedtest host answers on port 80.
        this.speedtestPort = 80;
        this.dataFile = dataFile;
    }

    public synchronized ApiServer start() throws IOException {
        if (server != null) {
            return this;
        }
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(findData().toPath()), StandardCharsets.UTF_8));
            profileBase = data.getJSONObject("profile");
            servers = data.getJSONArray("servers");
        } catch (JSONException e) {
            throw new IOException("bad data file: " + e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        try {
            speedtestServer = HttpServer.create(new InetSocketAddress("127.0.0.1", speedtestPort), 0);
            speedtestServer.createContext("/", this::handle);
            speedtestServer.setExecutor(executor);
            speedtestServer.start();
        } catch (IOException e) {
            // Port taken or not allowed: the diagnostics then report the speedtest host unreachable.
            speedtestServer = null;
            System.err.println("api-server: no speedtest listener on 127.0.0.1:" + speedtestPort + ": " + e);
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (speedtestServer != null) {
            speedtestServer.stop(0);
            speedtestServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** e.g. "http://127.0.0.1:40123/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String apiBaseUrl() {
        return url() + "v1/";
    }

    public String feedbackUrl() {
        return url() + "contact_api";
    }

    public String checkUrl() {
        return url() + "generate_204";
    }

    /**
     * Points the app's settings at this server: the ads2.ApiConfig fields, and the system
     * properties it reads when it loads (for a class loader that has not loaded it yet).
     */
    public void pointApp() {
        System.setProperty("justvpn.api.base", apiBaseUrl());
        System.setProperty("justvpn.api.feedback", feedbackUrl());
        System.setProperty("justvpn.api.check", checkUrl());
        ads2.ApiConfig.apiBaseUrl = apiBaseUrl();
        ads2.ApiConfig.feedbackUrl = feedbackUrl();
        ads2.ApiConfig.checkUrl = checkUrl();
        ads2.ApiConfig.useDomainFront = false;
    }

    /** Answers every request to endpoint with this status (and no result) until cleared with null. */
    public void respondWith(String endpoint, Integer status) {
        if (status == null) {
            forcedStatus.remove(endpoint);
        } else {
            forcedStatus.put(endpoint, status);
        }
    }

    /** Forgets every registered device, as a server that lost them; their next token call gets 410. */
    public void forgetDevices() {
        devices.clear();
        tokens.clear();
    }

    /** The first call to endpoint, waiting up to timeoutMillis for it; null if none came. */
    public Call await(String endpoint, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Call call : calls) {
                if (call.endpoint.equals(endpoint)) {
                    return call;
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    public List<Call> calls(String endpoint) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls) {
            if (call.endpoint.equals(endpoint)) {
                result.add(call);
            }
        }
        return result;
    }

    private File findData() throws IOException {
        if (dataFile != null) {
            return dataFile;
        }
        String configured = System.getProperty("apiserver.data");
        if (configured != null) {
            return new File(configured);
        }
        File file = new File("stubs/api-server/locations.json");
        if (file.isFile()) {
            return file;
        }
        // Run from elsewhere: look next to the compiled classes' project (target/test-classes).
        try {
            File dir = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                file = new File(dir, "stubs/api-server/locations.json");
                if (file.isFile()) {
                    return file;
                }
            }
        } catch (Exception ignored) {
        }
        throw new IOException("locations.json not found (set -Dapiserver.data=...)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("GET")) {
                if (path.equals("/generate_204")) {
                    send(exchange, 204, null);
                } else if (path.equals("/")) {
                    send(exchange, 200, "speedtest");
                } else {
                    send(exchange, 404, null);
                }
                return;
            }
            String endpoint = path.startsWith("/v1/") ? path.substring(4) : path.substring(1);
            JSONObject body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, null);
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            calls.add(new Call(endpoint, headers, body));
            Integer forced = forcedStatus.get(endpoint);
            if (forced != null) {
                send(exchange, forced, null);
                return;
            }
            if (!method.equals("POST")) {
                send(exchange, 405, null);
                return;
            }
            String deviceId = body.optString("deviceid");
            String password = body.optString("password");
            if (deviceId.isEmpty() || password.isEmpty()) {
                send(exchange, 401, null);
                return;
            }
            String known = devices.get(deviceId);
            if (known != null && !known.equals(password)) {
                send(exchange, 403, null);
                return;
            }
            Object result = answer(endpoint, deviceId, body, exchange);
            if (result instanceof Integer) {
                send(exchange, (Integer) result, null);
            } else {
                send(exchange, 200, new JSONObject().put("result", result).toString());
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    /** The result for a call, or an Integer error status. */
    private Object answer(String endpoint, String deviceId, JSONObject body, HttpExchange exchange) throws JSONException {
        switch (endpoint) {
            case "openvpn/register":
                devices.put(deviceId, body.getString("password"));
                return "ok";
            case "androidpush/register": {
                if (!devices.containsKey(deviceId)) {
                    return 410;
                }
                String token = body.optString("token");
                if (token.isEmpty()) {
                    return 400;
                }
                tokens.put(deviceId, token);
                return "ok";
            }
            case "androidpush/logaction": {
                String action = body.optString("action");
                if (!action.equals("clicked") && !action.equals("swiped")) {
                    return 400;
                }
                actions.add(action);
                return "ok";
            }
            case "openvpn/getlocations": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < servers.length(); i++) {
                    JSONObject s = servers.getJSONObject(i);
                    list.put(new JSONObject().put("country", s.getString("country")).put("cityname", s.getString("cityname")));
                }
                return list;
            }
            case "openvpn/getserver":
                return profile(body.optString("country", "auto"));
            case "openvpn/reporterror":
                errorReports.add(body);
                return "ok";
            case "openvpn/votelocation": {
                String country = body.optString("country");
                if (country.length() != 2) {
                    return 400;
                }
                if (votes.putIfAbsent(deviceId, country.toLowerCase()) != null) {
                    return 409;
                }
                return "ok";
            }
            case "payments/reportpurchase":
                if (body.optString("purchaseToken").isEmpty() || body.optString("subscriptionId").isEmpty()) {
                    return 400;
                }
                purchases.add(body);
                return "ok";
            case "echo/echo":
                return new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress()).put("deviceid", deviceId);
            case "speedtest/getserver":
                return new JSONObject().put("ips", new JSONArray().put("::1").put("127.0.0.1"));
            case "contact_api":
                if (body.optString("msg").trim().isEmpty()) {
                    return 400;
                }
                feedback.add(body);
                return "ok";
            default:
                return 404;
        }
    }

    /** The profile of the least loaded server in country ("auto": of all), or 404. */
    private Object profile(String country) throws JSONException {
        JSONObject best = null;
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.getJSONObject(i);
            if ((country.equals("auto") || s.getString("country").equals(country))
                    && (best == null || s.getInt("load") < best.getInt("load"))) {
                best = s;
            }
        }
        if (best == null) {
            return 404;
        }
        JSONObject profile = new JSONObject(profileBase.toString());
        for (String key : new String[]{"country", "cityname", "remotes", "ips", "extra_lines", "message", "iranfix"}) {
            if (best.has(key)) {
                profile.put(key, best.get(key));
            }
        }
        if (userCountry != null) {
            profile.put("usercountry", userCountry);
        }
        return profile;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (text != null) {
            exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json; charset=utf-8" : "text/plain");
        }
        exchange.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in on its own: java apiserver.ApiServer [port] */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, null).start();
        System.out.println("API server stand-in at " + server.url() + " (API base " + server.apiBaseUrl() + ")");
        Thread.currentThread().join();
    }
}
