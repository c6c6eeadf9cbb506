package unnamed;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Stand-in for RxEasyHttp's PostRequest: a form-encoded POST to the base URL plus the path, made
 * on a background thread with the client's retries; the reply body goes to the callback on the
 * main thread unless the returned Disposable was disposed first.
 */
public class PostRequest {
    private final Api api;
    private final String url;
    private Map<String, String> params;

    PostRequest(Api api, String url) {
        this.api = api;
        this.url = url;
    }

    public PostRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Disposable execute(final HttpCallback<String> callback) {
        final Handler main = MainThreadHandler.get();
        // Disposing only keeps the callback from running: the thread still sends and retries.
        // RxEasyHttp's Disposable cancels the call itself.
        final Disposable request = Disposables.empty();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        final String body = send();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!request.isDisposed()) callback.onSuccess(body);
                            }
                        });
                        return;
                    } catch (final Exception e) {
                        int wait = api.retryWait(attempt);
                        if (wait < 0) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!request.isDisposed()) callback.onError(new ApiError(String.valueOf(e.getMessage()), e));
                                }
                            });
                            return;
                        }
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException ignored) {
                            return;
                        }
                    }
                }
            }
        }, "http " + url).start();
        return request;
    }

    private String send() throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(api.getBaseUrl() + url).openConnection();
        conn.setConnectTimeout(api.getConnectTimeout());
        conn.setReadTimeout(api.getReadTimeout());
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        if (conn.getResponseCode() / 100 != 2) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
