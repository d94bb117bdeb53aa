package ads2;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/** Shared HTTP client and the JSON media type for request bodies. */
public abstract class HttpClients {
    public static final OkHttpClient httpClient;
    public static final MediaType jsonMediaType;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.followRedirects(true);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        httpClient = new OkHttpClient(builder);
        // If parsing fails, jsonMediaType stays null instead of failing class initialization.
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        jsonMediaType = mediaType;
    }
}
