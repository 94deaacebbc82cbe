// Stand-in for the Facebook Graph API server.
package graphstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API server (graph.facebook.com): HTTPS on port 443 of the
 * address that graph.facebook.com resolves to here (127.0.0.1 through the build's hosts file), with
 * the key pair of the javax.net.ssl.trustStore file. Every answer is computed from an in-memory data
 * set (see graph-seed.json): tokens, the FQL forms the app writes, albums, photo uploads and the
 * profile picture.
 */
public final class GraphServer implements HttpHandler {
    /**
     * Only these six query shapes are answered, with free spacing and case; any other FQL text
     * gets parser error 601 here, while the real service parsed general FQL rather than fixed
     * forms.
     */
    private static final Pattern ALBUMS = fqlForm("select object_id , name , visible , photo_count , can_upload from album where owner = me\\(\\)");
    private static final Pattern ALBUM_BY_NAME = fqlForm("select object_id from album where owner = me\\(\\) and name = '((?:[^'\\\\]|\\\\.)*)'");
    private static final Pattern USER_NAME = fqlForm("select name from user where uid = (\\d+)");
    private static final Pattern FRIEND_REQUESTS = fqlForm("select uid_from , time from friend_request where uid_to = me\\(\\) and time > (-?\\d+)");
    private static final Pattern THREADS = fqlForm("select snippet_author , snippet , updated_time from thread where folder_id = 0 and unseen <> 0 and updated_time > (-?\\d+)");
    private static final Pattern NOTIFICATIONS = fqlForm("select title_text , updated_time from notification where recipient_id = me\\(\\) and is_unread <> 0 and updated_time > (-?\\d+)");

    private final JSONObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 900000000001L;
    private HttpsServer server;
    private ExecutorService executor;

    private GraphServer(JSONObject data) {
        this.data = data;
    }

    /** Starts with the classpath seed graphstub/graph-seed.json. */
    public static GraphServer start() {
        try (InputStream in = GraphServer.class.getResourceAsStream("/graphstub/graph-seed.json")) {
            return start(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Graph seed unreadable", e);
        }
    }

    /** Starts with a copy of the given data (same shape as the seed). */
    public static GraphServer start(JSONObject data) {
        try {
            GraphServer graph = new GraphServer(new JSONObject(data.toString()));
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            graph.server = HttpsServer.create(new InetSocketAddress("graph.facebook.com", 443), 0);
            graph.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            graph.server.createContext("/", graph);
            graph.executor = Executors.newCachedThreadPool();
            graph.server.setExecutor(graph.executor);
            graph.server.start();
            return graph;
        } catch (Exception e) {
            throw new IllegalStateException("Graph stand-in could not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Copies of the albums (object_id, owner, name, visible, photo_count, can_upload). */
    public synchronized List<JSONObject> albums() {
        return copies("albums");
    }

    /** Copies of the stored photos (id, album, owner, message, bytes, width, height). */
    public synchronized List<JSONObject> photos() {
        return copies("photos");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, parts);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object result;
            synchronized (this) {
                result = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, parts);
            }
            if (result instanceof byte[]) {
                type = "image/png";
                out = (byte[]) result;
            } else {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            GraphError error = e instanceof GraphError ? (GraphError) e
                    : new GraphError(e instanceof JSONException ? 400 : 500, "GraphMethodException", 100, String.valueOf(e.getMessage()));
            status = error.status;
            out = ("{\"error\":{\"message\":" + JSONObject.quote(error.getMessage()) + ",\"type\":\"" + error.type
                    + "\",\"code\":" + error.code + "}}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String path, Map<String, String> p, Map<String, byte[]> parts) throws Exception {
        boolean get = "GET".equals(method);
        // A token is issued for any non-empty client_id, with no client_secret, code or grant_type
        // checked, and it always stands for the seed's "me" user; the real endpoint requires the
        // app secret.
        if (get && path.equals("/oauth/access_token")) {
            String client = p.get("client_id");
            if (client == null || client.isEmpty()) {
                throw new GraphError(400, "OAuthException", 101, "Missing client_id parameter.");
            }
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            // Tokens live in this map for the server's lifetime and never expire, unlike real
            // access tokens.
            tokens.put(token, data.getString("me"));
            return new JSONObject().put("access_token", token);
        }
        String me = tokens.get(p.get("access_token"));
        if (me == null) {
            throw new GraphError(400, "OAuthException", 190, "An active access token must be used.");
        }
        String[] seg = path.substring(1).split("/");
        if (get && path.equals("/fql")) {
            return fql(me, p.get("q"));
        } else if (get && path.equals("/me/picture")) {
            return picture(me);
        } else if (!get && path.equals("/me/albums")) {
            return createAlbum(me, p);
        } else if (!get && seg.length == 2 && seg[1].equals("photos")) {
            return upload(me, seg[0], p, parts.get("photo"));
        } else if (get && seg.length == 1) {
            JSONObject album = find("albums", "object_id", seg[0]);
            if (album == null) {
                throw new GraphError(404, "GraphMethodException", 100, "Unsupported get request: no object " + seg[0]);
            }
            return new JSONObject(album.toString()).put("id", seg[0]);
        }
        throw new GraphError(404, "GraphMethodException", 100, "Unsupported " + method + " request to " + path);
    }

    private JSONObject fql(String me, String q) throws Exception {
        if (q == null) {
            throw new GraphError(400, "OAuthException", 601, "Parser error: missing q");
        }
        JSONObject queries = new JSONObject(q);
        JSONArray results = new JSONArray();
        for (Iterator<String> it = queries.keys(); it.hasNext();) {
            String name = it.next();
            results.put(new JSONObject().put("name", name).put("fql_result_set", query(me, queries.getString(name))));
        }
        return new JSONObject().put("data", results);
    }

    private JSONArray query(String me, String q) throws Exception {
        Matcher m;
        if ((m = ALBUMS.matcher(q)).matches() || (m = ALBUM_BY_NAME.matcher(q)).matches()) {
            String name = m.groupCount() > 0 ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
            return select("albums", null, 0, a -> me.equals(a.optString("owner")) && (name == null || name.equals(a.optString("name"))),
                    name == null ? new String[] {"object_id", "name", "visible", "photo_count", "can_upload"} : new String[] {"object_id"});
        } else if ((m = USER_NAME.matcher(q)).matches()) {
            String uid = m.group(1);
            return select("users", null, 0, u -> uid.equals(u.optString("id")), "name");
        } else if ((m = FRIEND_REQUESTS.matcher(q)).matches()) {
            return select("friend_requests", "time", Long.parseLong(m.group(1)),
                    r -> me.equals(r.optString("uid_to")), "uid_from", "time");
        } else if ((m = THREADS.matcher(q)).matches()) {
            return select("threads", "updated_time", Long.parseLong(m.group(1)),
                    t -> t.optInt("folder_id") == 0 && t.optInt("unseen") != 0, "snippet_author", "snippet", "updated_time");
        } else if ((m = NOTIFICATIONS.matcher(q)).matches()) {
            return select("notifications", "updated_time", Long.parseLong(m.group(1)),
                    n -> me.equals(n.optString("recipient_id")) && n.optInt("is_unread") != 0, "title_text", "updated_time");
        }
        throw new GraphError(400, "OAuthException", 601, "Parser error: unsupported query " + q);
    }

    /** Rows of table matching where (and timeKey > after when timeKey is set, newest first), cut to cols. */
    private JSONArray select(String table, String timeKey, long after, Predicate<JSONObject> where, String... cols) throws JSONException {
        List<JSONObject> hits = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if ((timeKey == null || row.optLong(timeKey) > after) && where.test(row)) {
                hits.add(row);
            }
        }
        if (timeKey != null) {
            hits.sort((a, b) -> Long.compare(b.optLong(timeKey), a.optLong(timeKey)));
        }
        JSONArray result = new JSONArray();
        for (JSONObject row : hits) {
            JSONObject picked = new JSONObject();
            for (String col : cols) {
                picked.put(col, row.opt(col));
            }
            result.put(picked);
        }
        return result;
    }

    private JSONObject createAlbum(String me, Map<String, String> p) throws Exception {
        String name = p.get("name");
        if (name == null || name.isEmpty()) {
            throw new GraphError(400, "OAuthException", 100, "(#100) Invalid album name");
        }
        String privacy = p.get("privacy") == null ? "ALL_FRIENDS" : new JSONObject(p.get("privacy")).optString("value");
        String visible = switch (privacy) {
            case "EVERYONE" -> "everyone";
            case "ALL_FRIENDS" -> "friends";
            case "SELF" -> "self";
            case "CUSTOM" -> "custom";
            default -> throw new GraphError(400, "OAuthException", 100, "(#100) Invalid privacy " + privacy);
        };
        String id = String.valueOf(nextId++);
        table("albums").put(new JSONObject().put("object_id", id).put("owner", me).put("name", name)
                .put("visible", visible).put("photo_count", 0).put("can_upload", true));
        return new JSONObject().put("id", id);
    }

    private JSONObject upload(String me, String albumId, Map<String, String> p, byte[] photo) throws Exception {
        JSONObject album = find("albums", "object_id", albumId);
        if (album == null || !me.equals(album.optString("owner")) || !album.optBoolean("can_upload")) {
            throw new GraphError(400, "OAuthException", 120, "(#120) Invalid album id " + albumId);
        }
        if (photo == null || photo.length == 0) {
            throw new GraphError(400, "OAuthException", 324, "(#324) Requires upload file");
        }
        int width = -1;
        int height = -1;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException ignore) {
        }
        String id = String.valueOf(nextId++);
        table("photos").put(new JSONObject().put("id", id).put("album", albumId).put("owner", me)
                .put("message", p.getOrDefault("message", "")).put("bytes", photo.length)
                .put("width", width).put("height", height));
        album.put("photo_count", album.optInt("photo_count") + 1);
        return new JSONObject().put("id", id);
    }

    /** The user's "picture": "#rrggbb" gives a solid 50x50 PNG, anything else is base64 image bytes. */
    private byte[] picture(String me) throws IOException {
        JSONObject user = find("users", "id", me);
        String picture = user != null ? user.optString("picture", "#808080") : "#808080";
        if (!picture.startsWith("#")) {
            return Base64.getDecoder().decode(picture);
        }
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(picture.substring(1), 16);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 50; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private JSONArray table(String name) {
        JSONArray rows = data.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                data.put(name, rows);
            } catch (JSONException ignore) {
            }
        }
        return rows;
    }

    private JSONObject find(String table, String key, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    private List<JSONObject> copies(String table) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray rows = table(table);
        try {
            for (int i = 0; i < rows.length(); i++) {
                result.add(new JSONObject(rows.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** multipart/form-data: every part's bytes go to parts, parts without a filename also to params. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), content);
                if (!headers.contains("filename=")) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Pattern fqlForm(String form) {
        return Pattern.compile("\\s*" + form.replace(" ", "\\s*") + "\\s*", Pattern.CASE_INSENSITIVE);
    }

    private static final class GraphError extends Exception {
        final int status;
        final String type;
        final int code;

        GraphError(int status, String type, int code, String message) {
            super(message);
            this.status = status;
            this.type = type;
            this.code = code;
        }
    }
}
