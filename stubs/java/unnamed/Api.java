package unnamed;

import android.app.Application;

/**
 * Stand-in for RxEasyHttp's EasyHttp (com.zhouyou:rxeasyhttp, not served): holds the client
 * settings that BaseApp gives and makes real HTTP POST requests against the base URL.
 */
public class Api {
    private static Api instance;
    private String baseUrl = "";
    private int readTimeout = 60000;
    private int connectTimeout = 6000;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;

    public static void init(Application app) {
        instance = new Api();
    }

    public static Api getInstance() {
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(instance, url);
    }

    public Api setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Api setDefaultParam(String tag, boolean debug) {
        return this;
    }

    public Api setReadTimeout(long ms) {
        readTimeout = (int) ms;
        return this;
    }

    /**
     * This stub ignores the value, while EasyHttp sets its OkHttp client's write timeout from it.
     */
    public Api setWriteTimeout(long ms) {
        return this;
    }

    public Api setConnectTimeout(long ms) {
        connectTimeout = (int) ms;
        return this;
    }

    public Api setConverter(Converter converter) {
        return this;
    }

    /**
     * This stub ignores the store, while EasyHttp gives it to its client to keep cookies across
     * requests.
     */
    public Api setCookieStore(CookieStore cookieStore) {
        return this;
    }

    public Api setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public Api setRetryDelay(int ms) {
        retryDelay = ms;
        return this;
    }

    public Api setRetryIncreaseDelay(int ms) {
        retryIncreaseDelay = ms;
        return this;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    /** Wait before retry number {@code attempt} (0-based); -1 once the retries are spent. */
    int retryWait(int attempt) {
        return attempt < retryCount ? retryDelay + attempt * retryIncreaseDelay : -1;
    }
}
