// Stand-in for the Facebook Android SDK 3.x Request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK 3.x Request: a real HTTPS call to graph.facebook.com with
 * the session's access_token added (GET in the query string, POST form-urlencoded).
 */
public class Request {
    static final String GRAPH_URL = "https://graph.facebook.com";

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** Blocks until the answer arrives; never call on the main thread. */
    public static Response executeAndWait(Request request) {
        Map<String, String> params = new LinkedHashMap<>();
        if (request.parameters != null) {
            for (String key : request.parameters.keySet()) {
                Object value = request.parameters.get(key);
                if (value != null) {
                    // Every non-null value is sent as its String.valueOf text in this stub, unlike
                    // the SDK, which sends Bitmap, byte[] and file-descriptor values as multipart
                    // attachments.
                    params.put(key, String.valueOf(value));
                }
            }
        }
        String token = request.session != null ? request.session.getAccessToken() : null;
        if (token != null) {
            params.put("access_token", token);
        }
        return send(request.httpMethod, request.graphPath, params);
    }

    /** Runs on Settings.getExecutor(); the callback is told on the main thread. */
    public final void executeAsync() {
        // Nothing is returned here, unlike the SDK, whose executeAsync returns a RequestAsyncTask.
        Settings.getExecutor().execute(() -> {
            Response response = executeAndWait(this);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
            }
        });
    }

    static Response send(HttpMethod method, String path, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            String url = GRAPH_URL + path;
            if (method == HttpMethod.GET && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                c.setDoOutput(true);
                // POST bodies are form-urlencoded in this stub, while the SDK posts
                // multipart/form-data.
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (in != null) {
                in.close();
            }
            JSONObject json = null;
            try {
                json = new JSONObject(body);
            } catch (JSONException ignore) {
            }
            JSONObject error = json != null ? json.optJSONObject("error") : null;
            if (json == null || error != null || status / 100 != 2) {
                return new Response(null, new FacebookRequestError(
                        error != null ? error.optString("message") : "HTTP " + status, null));
            }
            final JSONObject result = json;
            return new Response(new GraphObject() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return result;
                }
            }, null);
        } catch (IOException e) {
            return new Response(null, new FacebookRequestError(e.toString(), e));
        }
    }
}
