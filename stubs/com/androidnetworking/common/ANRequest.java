/*
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): a GET, or a POST of form
 * fields, whose answer must be a JSON object; anything else, or a failed request, reaches onError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AndroidNetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final String method;
    private final String url;
    private final String body;

    ANRequest(String method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                JSONObject response = new JSONObject(fetch());
                main.post(() -> listener.onResponse(response));
            } catch (Exception e) {
                // The error detail here is the exception's message, for example "HTTP 404 from"
                // and the URL. Fast Android Networking instead gives fixed detail strings such as
                // connectionError or responseFromServerError.
                ANError error = new ANError(e.getMessage(), e);
                main.post(() -> listener.onError(error));
            }
        });
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final StringBuilder body = new StringBuilder();

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addBodyParameter(String key, String value) {
            try {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /**
         * The priority argument is ignored in this stub and requests simply start in the order
         * they are made, whereas Fast Android Networking uses the priority to order the requests
         * it has queued.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(method, url, "POST".equals(method) ? body.toString() : null);
        }
    }
}
