package ads2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * API hosts and the static country data the app uses. The three URLs are settings: each is read
 * from a system property when the class loads and may be replaced at run time (the start and the
 * tests point them at a local API server); the defaults are the hosts the app names.
 */
public final class ApiConfig {
    /** Base of every API call, ending in "/"; callApi appends "group/method". */
    public static String apiBaseUrl = System.getProperty("justvpn.api.base", "https://api-service.example/v1/");
    /** Where the feedback form posts. */
    public static String feedbackUrl = System.getProperty("justvpn.api.feedback", "https://vpn-service.example/contact_api");
    /** Captive-portal check of the feedback diagnostics; a direct reply is 204. */
    public static String checkUrl = System.getProperty("justvpn.api.check", "http://connectivitycheck.gstatic.com/generate_204");

    /** With fronting on, calls go to frontBaseUrl and name the front host in the Host header. */
    public static boolean useDomainFront = false;
    public static String frontBaseUrl = "https://cdn-front.example/v1/";

    /** Location code (lowercase ISO country, or "auto") to the name shown for it. */
    public static final HashMap<String, String> countryNames = new HashMap<>();

    /** Uppercase country codes whose users keep the app's own traffic outside the tunnel. */
    public static final Set<String> countries = new HashSet<>(Arrays.asList("CN", "IR"));

    /** DNS servers for the tunnel when the server pushed no IPv4 DNS server. */
    public static final List<String> fallbackDnsServers = Arrays.asList("8.8.8.8", "8.8.4.4");

    static {
        countryNames.put("auto", "Fastest location");
        for (String code : Locale.getISOCountries()) {
            countryNames.put(code.toLowerCase(Locale.US), new Locale("", code).getDisplayCountry(Locale.US));
        }
    }
}
