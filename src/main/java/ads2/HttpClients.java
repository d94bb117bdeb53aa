package ads2;

/** Shared HTTP client and the JSON media type for request bodies. */
public abstract class HttpClients {
    public static final d4.s_2 httpClient;
    public static final d4.q_2 jsonMediaType;

    static {
        d4.r_2 builder = new d4.r_2();
        builder.s = e4.e.b();
        builder.i = true;
        builder.t = e4.e.b();
        builder.u = e4.e.b();
        builder.f = true;
        builder.l = new d4.g_2(28);
        httpClient = new d4.s_2(builder);
        // If parsing fails, jsonMediaType stays null instead of failing class initialization.
        d4.q_2 mediaType = null;
        try {
            mediaType = v4.b_2.g("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        jsonMediaType = mediaType;
    }
}
