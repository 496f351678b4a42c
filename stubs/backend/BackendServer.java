/*
 * Answers HTTP on loopback from in-memory maps filled once from seed.json. handle() serves files,
 * fonts and uploads directly. For every other request, params() merges the query, the body and the
 * token header into one JSON object, and route() answers it while holding the server's lock. A
 * non-null answer is wrapped as code 0, "ok" and data. A null answer becomes an HTML page titled
 * with the path. An ApiError becomes the same envelope carrying its code, sent with HTTP status
 * 200.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the API host, the upload, the report and tracker hosts, the sign-in host and
 * the pages the app opens). A loopback HTTP server that keeps its state in memory, seeded from backend/seed.json,
 * and answers every call from that state and the request. Sign-in sends no SMS: the code issued for a phone is
 * printed in the log, and that code logs the phone in with a token the later calls carry.
 * Start alone: java -cp ... backend.BackendServer [port]
 */
public class BackendServer {

    private final Gson gson = new Gson();
    private HttpServer server;
    private final Random random = new Random();

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tags = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> circles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> albums = new LinkedHashMap<>();
    private final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final Set<String> joined = new HashSet<>();
    private final Set<String> likes = new HashSet<>();
    private final Set<String> commentLikes = new HashSet<>();
    private final Map<Long, Integer> unread = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** The posts each client has been sent in the current round of its recommend feed. */
    private final Map<String, Set<Long>> recommended = new HashMap<>();
    /** What arrived at the report and tracker hosts: one entry per request (method, path, query, body). */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    public BackendServer() {
        seed();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8980);
        System.out.println("backend stand-in listening on " + server.url());
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:8980 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The SMS code last issued for a phone (what the user would read on the phone). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(e.getAsJsonObject().get("user_id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tags")) tags.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("circles")) circles.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("albums")) albums.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("posts")) posts.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.put(e.getAsJsonObject().get("commentId").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("follows")) follows.add(pair(e));
        for (JsonElement e : seed.getAsJsonArray("joined")) joined.add(pair(e));
        for (JsonElement e : seed.getAsJsonArray("likes")) likes.add(pair(e));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("unread").entrySet()) {
            unread.put(Long.parseLong(e.getKey()), e.getValue().getAsInt());
        }
    }

    private static String pair(JsonElement e) {
        return e.getAsJsonArray().get(0).getAsLong() + ":" + e.getAsJsonArray().get(1).getAsLong();
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.endsWith(".otf") || path.endsWith(".ttf")) {
                // Every font the app downloads: a copy of DejaVu Serif Bold.
                send(ex, 200, "font/ttf", readAll(BackendServer.class.getResourceAsStream("/backend/DejaVuSerif-Bold.ttf")));
                return;
            }
            if ("/v1/upload".equals(path)) {
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("link", upload(ex, body));
                send(ex, 200, "application/json", ok(uploaded));
                return;
            }
            JsonObject req = params(ex, body);
            Object data;
            synchronized (this) {
                data = route(path, req, ex, body);
            }
            if (data == null) {
                String title = path.replaceAll("[^A-Za-z0-9/_-]", "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>A page served by the stand-in backend.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", data instanceof byte[] ? (byte[]) data : ok(data));
            }
        } catch (ApiError e) {
            send(ex, 200, "application/json", gson.toJson(result(e.code, e.getMessage(), new JsonObject())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private JsonObject result(int code, String message, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return r;
    }

    private byte[] ok(Object data) {
        return gson.toJson(result(0, "ok", data)).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's fields: query string, then a JSON object body or a form body. */
    private JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject req = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), req);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) req.add(e.getKey(), e.getValue());
        } else if (text.startsWith("[")) {
            req.add("_list", JsonParser.parseString(text));
        } else if (!text.isEmpty()) {
            form(text, req);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token != null && !token.isEmpty()) req.addProperty("token", token);
        return req;
    }

    private static void form(String query, JsonObject into) {
        if (query == null || query.isEmpty()) return;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                into.addProperty(key, value);
            } catch (IOException | IllegalArgumentException ignored) {
                // not a url-encoded pair: left out
            }
        }
    }

    // ---------------------------------------------------------------- routes

    private Object route(String path, JsonObject q, HttpExchange ex, byte[] body) {
        Long me = viewer(q);
        switch (path) {
            // account and user
            case "/v1/user/info": {
                long uid = num(q, "uid", me == null ? 0 : me);
                return user(requireUser(uid), me);
            }
            case "/v1/userhobby/info": {
                // the signed-in user's info with the hobby circles (UserInfoBean)
                return user(requireUser(login(me)), me);
            }
            case "/v1/user/follow":
            case "/v1/user/unfollow": {
                long target = num(q, "follow_uid", 0);
                requireUser(target);
                String key = login(me) + ":" + target;
                if (path.endsWith("/follow")) follows.add(key); else follows.remove(key);
                JsonObject r = new JsonObject();
                r.addProperty("success", true);
                return r;
            }
            case "/v1/user/update": {
                JsonObject u = requireUser(login(me));
                for (String key : new String[]{"nickname", "avatar"}) {
                    if (q.has(key) && !str(q, key).isEmpty()) u.addProperty(key, str(q, key));
                }
                return user(u, me);
            }
            case "/v1/user/postlist": {
                long uid = num(q, "uid", me == null ? 0 : me);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : newestPosts()) if (p.get("user_id").getAsLong() == uid) list.add(p);
                return listOf("list", feed(page(list, q), me));
            }
            case "/v1/userhobby/set_device_cs": {
                if (me != null && q.has("circle_ids")) {
                    for (JsonElement id : q.getAsJsonArray("circle_ids")) joined.add(me + ":" + id.getAsInt());
                }
                return new JsonObject();
            }
            case "/v1/msgcenter/unread": {
                JsonObject r = new JsonObject();
                r.addProperty("total_count", me == null ? 0 : unread.getOrDefault(me, 0));
                return r;
            }
            // feeds
            case "/v1/index/recommend": {
                // Each client (its device) gets the posts it has not been sent yet, newest first, page_size at a
                // time; once all have been sent, a new round begins.
                Set<Long> sent = recommended.computeIfAbsent(String.valueOf(ex.getRequestHeaders().getFirst("device")), k -> new HashSet<>());
                List<JsonObject> unsent = new ArrayList<>();
                for (JsonObject p : newestPosts()) if (!sent.contains(p.get("id").getAsLong())) unsent.add(p);
                if (unsent.isEmpty()) {
                    sent.clear();
                    unsent = newestPosts();
                }
                List<JsonObject> list = unsent.subList(0, Math.min(unsent.size(), (int) num(q, "page_size", 10)));
                for (JsonObject p : list) sent.add(p.get("id").getAsLong());
                return listOf("list", feed(list, me));
            }
            case "/v1/index/follow": {
                long viewer = login(me);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : newestPosts()) {
                    if (follows.contains(viewer + ":" + p.get("user_id").getAsLong())) list.add(p);
                }
                JsonObject r = new JsonObject();
                r.add("feed_list", listOf("list", feed(page(list, q), me)));
                JsonArray recommend = new JsonArray();
                for (JsonObject u : users.values()) {
                    long uid = u.get("user_id").getAsLong();
                    if (uid == viewer || follows.contains(viewer + ":" + uid)) continue;
                    JsonObject a = new JsonObject();
                    a.add("user", user(u, me));
                    JsonArray ps = new JsonArray();
                    for (JsonObject p : newestPosts()) if (p.get("user_id").getAsLong() == uid) ps.add(post(p, me));
                    a.add("posts", ps);
                    recommend.add(a);
                }
                r.add("recommend", recommend);
                return r;
            }
            // circles
            case "/v1/circle/list/joined":
                return listOf("joined_circles", circlesJson(joinedCircles(login(me)), me));
            case "/v1/circle/detail": {
                JsonObject r = new JsonObject();
                r.add("circle_detail", circle(requireCircle(num(q, "circle_id", 0)), me));
                return r;
            }
            case "/v1/circle/list/posts": {
                long id = num(q, "circle_id", 0);
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> source = "hottest".equals(str(q, "order_by")) ? hottestPosts() : newestPosts();
                for (JsonObject p : source) if (p.has("circle_id") && p.get("circle_id").getAsLong() == id) list.add(p);
                return listOf("post_list", feed(page(list, q), me));
            }
            case "/v1/circle/join":
            case "/v1/circle/quite": {
                long id = requireCircle(num(q, "circle_id", 0)).get("id").getAsLong();
                String key = login(me) + ":" + id;
                if (path.endsWith("join")) joined.add(key); else joined.remove(key);
                return circle(circles.get((int) id), me);
            }
            case "/v1/circle/list/hobby":
            case "/v1/circle/list":
            case "/v1/circle/recommend": {
                List<Integer> ids = new ArrayList<>();
                for (JsonObject c : circles.values()) {
                    int id = c.get("id").getAsInt();
                    boolean mine = me != null && joined.contains(me + ":" + id);
                    if (path.endsWith("hobby") ? c.has("hobby") && c.get("hobby").getAsBoolean()
                            : path.endsWith("recommend") != mine) ids.add(id);
                }
                return listOf("circle_list", circlesJson(ids, me));
            }
            // tags
            case "/v1/tag/detail":
                return tag(requireTag(num(q, "tag_id", 0)));
            case "/v1/tag/post_list": {
                long id = num(q, "tag_id", 0);
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> source = "hottest".equals(str(q, "order_by")) ? hottestPosts() : newestPosts();
                for (JsonObject p : source) if (ids(p, "tag_ids").contains((int) id)) list.add(p);
                return listOf("post_list", feed(page(list, q), me));
            }
            case "/v1/tag/search": {
                String key = str(q, "key").isEmpty() ? str(q, "keyword") : str(q, "key");
                JsonArray list = new JsonArray();
                boolean exact = false;
                for (JsonObject t : tags.values()) {
                    if (t.get("name").getAsString().toLowerCase().contains(key.toLowerCase())) list.add(tag(t));
                    exact |= t.get("name").getAsString().equals(key);
                }
                if (!exact && !key.isEmpty()) {
                    // the keyword as a new tag (id 0) that /v1/tag/create can make
                    JsonObject candidate = new JsonObject();
                    candidate.addProperty("id", 0);
                    candidate.addProperty("name", key);
                    candidate.addProperty("exists", false);
                    list.add(candidate);
                }
                return listOf("tag_list", list);
            }
            case "/v1/tag/create": {
                String name = str(q, "name").isEmpty() ? str(q, "tag_name") : str(q, "name");
                if (name.isEmpty()) throw new ApiError(400, "tag name missing");
                JsonObject found = null;
                for (JsonObject t : tags.values()) if (t.get("name").getAsString().equals(name)) found = t;
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("id", tags.size() + 1);
                    found.addProperty("name", name);
                    tags.put(found.get("id").getAsInt(), found);
                }
                JsonObject r = new JsonObject();
                r.add("tag", tag(found));
                return r;
            }
            // albums
            case "/v1/album/list": {
                long uid = num(q, "user_id", me == null ? 0 : me);
                JsonArray list = new JsonArray();
                for (JsonObject a : albums.values()) if (a.get("user_id").getAsLong() == uid) list.add(album(a, me));
                return listOf("album_list", list);
            }
            case "/v1/album/detail": {
                JsonObject r = new JsonObject();
                r.add("album", album(requireAlbum(num(q, "album_id", 0)), me));
                return r;
            }
            case "/v1/album/list/posts":
            case "/v1/album/list/videos": {
                long id = num(q, "album_id", 0);
                long exclude = num(q, "exclude_post_id", -1);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : newestPosts()) {
                    if (p.has("album_id") && p.get("album_id").getAsLong() == id && p.get("id").getAsLong() != exclude
                            && (path.endsWith("posts") || p.get("kind").getAsInt() == 3)) list.add(p);
                }
                JsonObject r = listOf("post_list", feed(page(list, q), me));
                r.addProperty("count", list.size());
                return r;
            }
            case "/v1/album/create": {
                String name = str(q, "name");
                if (name.isEmpty()) throw new ApiError(400, "album name missing");
                JsonObject a = new JsonObject();
                a.addProperty("id", albums.size() + 1);
                a.addProperty("name", name);
                a.addProperty("brief", str(q, "brief"));
                a.addProperty("cover", str(q, "cover"));
                a.addProperty("user_id", login(me));
                albums.put(a.get("id").getAsInt(), a);
                JsonObject r = new JsonObject();
                r.add("album", album(a, me));
                return r;
            }
            // posts
            case "/v1/post/detail": {
                JsonObject r = new JsonObject();
                r.add("post", feedItem(requirePost(num(q, "post_id", 0)), me));
                return r;
            }
            case "/v1/post/create":
                return createPost(q, login(me));
            case "/v1/post/delete": {
                JsonObject p = requirePost(num(q, "post_id", 0));
                if (p.get("user_id").getAsLong() != login(me)) throw new ApiError(403, "not your post");
                posts.remove(p.get("id").getAsLong());
                return new JsonObject();
            }
            case "/v1/post/like":
            case "/v1/post/unlike": {
                JsonObject p = requirePost(num(q, "post_id", 0));
                String key = login(me) + ":" + p.get("id").getAsLong();
                if (path.endsWith("/like")) likes.add(key); else likes.remove(key);
                JsonObject liked = post(p, me);
                liked.addProperty("success", true);
                return liked;
            }
            case "/v1/search/do": {
                String key = str(q, "key").toLowerCase();
                JsonObject r = new JsonObject();
                JsonArray ts = new JsonArray();
                for (JsonObject t : tags.values()) if (!key.isEmpty() && t.get("name").getAsString().toLowerCase().contains(key)) ts.add(tag(t));
                List<Integer> cs = new ArrayList<>();
                for (JsonObject c : circles.values()) {
                    if (!key.isEmpty() && (c.get("name").getAsString() + " " + c.get("brief").getAsString()).toLowerCase().contains(key)) cs.add(c.get("id").getAsInt());
                }
                List<JsonObject> ps = new ArrayList<>();
                for (JsonObject p : newestPosts()) {
                    if (!key.isEmpty() && (str(p, "title") + " " + str(p, "content")).toLowerCase().contains(key)) ps.add(p);
                }
                r.add("tags", ts);
                r.add("circles", circlesJson(cs, me));
                r.add("posts", feed(ps, me));
                return r;
            }
            // comments
            case "/v1/comment/list":
                return commentList(q, me);
            case "/v1/comment/add":
                return addComment(q, login(me));
            case "/v1/comment/get": {
                JsonObject c = comments.get(num(q, "comment_id", 0));
                if (c == null) throw new ApiError(404, "no such comment");
                return comment(c, me, 2);
            }
            case "/v1/comment/like": {
                JsonObject c = comments.get(num(q, "comment_id", 0));
                if (c == null) throw new ApiError(404, "no such comment");
                String key = login(me) + ":" + c.get("commentId").getAsLong();
                if (num(q, "action", 1) == 1) commentLikes.add(key); else commentLikes.remove(key);
                JsonObject r = new JsonObject();
                r.addProperty("like_count", commentLikeCount(c.get("commentId").getAsLong()));
                return r;
            }
            // sign-in host
            case "/captcha/sms":
            case "/account/phone/loginbycaptcha":
            case "/account/logout":
                return signIn(path, q);
            // read back what the report and tracker hosts received
            case "/_stub/reports":
                return gson.toJson(reports).getBytes(StandardCharsets.UTF_8);
            default:
                if (path.startsWith("/v1/")) throw new ApiError(404, "unknown api " + path);
                if ("POST".equals(ex.getRequestMethod()) || ex.getRequestURI().getRawQuery() != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("method", ex.getRequestMethod());
                    r.addProperty("path", path);
                    r.add("params", q);
                    r.addProperty("body", new String(body, StandardCharsets.UTF_8));
                    reports.add(r);
                    // a page opened with a query string is answered with the page
                    if ("POST".equals(ex.getRequestMethod())) return new JsonObject();
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private Object signIn(String path, JsonObject q) {
        // The login kit sends {"qdata": base64(json), "app_id"}; the security stand-in leaves the json as it is.
        JsonObject inner = q;
        if (q.has("qdata") && !str(q, "qdata").isEmpty()) {
            inner = JsonParser.parseString(new String(Base64.getDecoder().decode(str(q, "qdata")), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String phone = str(inner, "telephone").isEmpty() ? str(inner, "phone") : str(inner, "telephone");
        JsonObject r = new JsonObject();
        if (path.equals("/captcha/sms")) {
            if (phone.isEmpty()) throw new ApiError(-101, "phone missing");
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            r.addProperty("phone", phone);
            return r;
        }
        if (path.equals("/account/logout")) {
            tokens.values().remove(tokenUser(inner));
            return r;
        }
        String code = str(inner, "captcha").isEmpty() ? str(inner, "code") : str(inner, "captcha");
        if (phone.isEmpty() || !code.equals(smsCodes.get(phone))) throw new ApiError(-102, "wrong code");
        smsCodes.remove(phone);
        JsonObject u = null;
        for (JsonObject candidate : users.values()) if (phone.equals(str(candidate, "phone"))) u = candidate;
        if (u == null) {
            u = new JsonObject();
            u.addProperty("user_id", 1000L + users.size() + 1);
            u.addProperty("nickname", "user" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("avatar", "/files/avatar-" + phone + ".png");
            u.addProperty("phone", phone);
            u.addProperty("grade", 1);
            u.addProperty("create_time", now());
            users.put(u.get("user_id").getAsLong(), u);
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, u.get("user_id").getAsLong());
        r.addProperty("token", token);
        r.addProperty("memberId", String.valueOf(u.get("user_id").getAsLong()));
        r.addProperty("uid", u.get("user_id").getAsLong());
        r.addProperty("telephone", phone);
        r.addProperty("nickname", str(u, "nickname"));
        r.addProperty("avatar", abs(str(u, "avatar")));
        return r;
    }

    private Long tokenUser(JsonObject q) {
        return tokens.get(str(q, "token"));
    }

    private Long viewer(JsonObject q) {
        return tokenUser(q);
    }

    private long login(Long me) {
        if (me == null) throw new ApiError(-126, "please log in");
        return me;
    }

    // ---------------------------------------------------------------- writes

    private Object createPost(JsonObject q, long me) {
        JsonObject p = new JsonObject();
        long id = 1;
        for (long existing : posts.keySet()) id = Math.max(id, existing + 1);
        p.addProperty("id", id);
        p.addProperty("user_id", me);
        p.addProperty("title", str(q, "title"));
        p.addProperty("content", str(q, "content"));
        p.addProperty("create_time", now());
        if (num(q, "circle_id", 0) > 0) p.addProperty("circle_id", num(q, "circle_id", 0));
        if (num(q, "album_id", 0) > 0) p.addProperty("album_id", num(q, "album_id", 0));
        JsonArray tagIds = new JsonArray();
        if (q.has("tag_ids") && q.get("tag_ids").isJsonArray()) for (JsonElement e : q.getAsJsonArray("tag_ids")) tagIds.add(e.getAsInt());
        p.add("tag_ids", tagIds);
        // The app sends its uploads as "links" [{url,width,height}] and says the kind (1 text, 2 images, 3 video).
        int kind = (int) num(q, "kind", 1);
        JsonArray links = media(q, "links");
        JsonArray none = new JsonArray();
        p.add("pics", kind == 2 ? links : none);
        p.add("videos", kind == 3 ? links : none);
        // an uploaded video gets a cover picture, as the server makes one from its first frame
        for (JsonElement v : p.getAsJsonArray("videos")) {
            JsonObject m = v.getAsJsonObject();
            if (!m.has("snapshot")) m.addProperty("snapshot", str(m, "url").replaceAll("\\.[^./]*$", "") + "-cover.png");
        }
        p.addProperty("kind", kind);
        JsonArray pics = p.getAsJsonArray("pics");
        JsonArray videos = p.getAsJsonArray("videos");
        if (str(p, "title").isEmpty() && str(p, "content").isEmpty() && pics.size() == 0 && videos.size() == 0) {
            throw new ApiError(400, "empty post");
        }
        posts.put(id, p);
        JsonObject r = new JsonObject();
        r.add("post", post(p, me));
        return r;
    }

    private JsonArray media(JsonObject q, String key) {
        JsonArray out = new JsonArray();
        if (!q.has(key)) return out;
        JsonElement value = q.get(key);
        if (value.isJsonPrimitive()) value = JsonParser.parseString(value.getAsString());
        for (JsonElement e : value.getAsJsonArray()) {
            JsonObject m = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
            if (e.isJsonPrimitive()) m.addProperty("url", e.getAsString());
            out.add(m);
        }
        return out;
    }

    private Object addComment(JsonObject q, long me) {
        String content = str(q, "content").trim();
        if (content.isEmpty()) throw new ApiError(400, "empty comment");
        JsonObject p = requirePost(num(q, "biz_id", 0));
        JsonObject c = new JsonObject();
        long id = 1;
        for (long existing : comments.keySet()) id = Math.max(id, existing + 1);
        c.addProperty("commentId", id);
        c.addProperty("bizID", p.get("id").getAsLong());
        c.addProperty("parentId", num(q, "parent_id", 0));
        c.addProperty("replyId", num(q, "reply_id", 0));
        c.addProperty("user_id", me);
        c.addProperty("content", content);
        c.addProperty("create_time", now());
        comments.put(id, c);
        JsonObject r = new JsonObject();
        r.add("comment", comment(c, me, 0));
        return r;
    }

    private Object commentList(JsonObject q, Long me) {
        long postId = num(q, "biz_id", 0);
        long parent = num(q, "parent_id", 0);
        int count = (int) num(q, "count", 10);
        int cascade = (int) num(q, "cascade_page_size", 0);
        long after = 0;
        try {
            after = Long.parseLong(str(q, "cursor"));
        } catch (NumberFormatException ignored) {
            // "" or another word: from the start
        }
        List<JsonObject> all = children(postId, parent);
        JsonArray list = new JsonArray();
        long last = after;
        for (JsonObject c : all) {
            long id = c.get("commentId").getAsLong();
            if (id <= after || list.size() >= count) continue;
            list.add(comment(c, me, cascade));
            last = id;
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("cursor", String.valueOf(last));
        r.addProperty("totalCount", all.size());
        return r;
    }

    private List<JsonObject> children(long postId, long parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (c.get("bizID").getAsLong() == postId && c.get("parentId").getAsLong() == parent) out.add(c);
        }
        return out;
    }

    private String upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] content = body;
        String ext = "bin";
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0 || !part.contains("filename=")) continue;
                String headers = part.substring(0, headerEnd);
                String name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                if (name.contains(".")) ext = name.substring(name.lastIndexOf('.') + 1);
                String data = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                content = data.getBytes(StandardCharsets.ISO_8859_1);
                break;
            }
        }
        String name;
        synchronized (this) {
            name = "upload-" + (files.size() + 1) + "." + ext;
            files.put(name, content);
        }
        return url() + "/files/" + name;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null && name.endsWith(".png")) {
            // Seeded pictures: one solid colour each, told apart by name.
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    // ---------------------------------------------------------------- views of the state

    private JsonObject user(JsonObject u, Long me) {
        long uid = u.get("user_id").getAsLong();
        JsonObject r = new JsonObject();
        r.addProperty("user_id", uid);
        r.addProperty("nickname", str(u, "nickname"));
        r.addProperty("avatar", abs(str(u, "avatar")));
        int following = 0, fans = 0, liked = 0;
        for (String f : follows) {
            if (f.startsWith(uid + ":")) following++;
            if (f.endsWith(":" + uid)) fans++;
        }
        for (JsonObject p : posts.values()) if (p.get("user_id").getAsLong() == uid) liked += likeCount(p);
        r.addProperty("followers", following);
        r.addProperty("fans", fans);
        r.addProperty("likes", liked);
        r.addProperty("grade", u.has("grade") ? u.get("grade").getAsInt() : 0);
        r.addProperty("create_time", str(u, "create_time"));
        r.addProperty("follow_state", me != null && follows.contains(me + ":" + uid) ? 1 : 0);
        JsonArray hobbies = new JsonArray();
        for (int id : joinedCircles(uid)) hobbies.add(str(circles.get(id), "name"));
        r.add("hobby_circles", hobbies);
        return r;
    }

    private JsonObject post(JsonObject p, Long me) {
        JsonObject r = new JsonObject();
        r.addProperty("id", p.get("id").getAsLong());
        r.addProperty("kind", p.get("kind").getAsInt());
        r.addProperty("title", str(p, "title"));
        r.addProperty("content", str(p, "content"));
        r.addProperty("create_time", str(p, "create_time"));
        r.addProperty("create_time_fmt", str(p, "create_time").length() >= 10 ? str(p, "create_time").substring(5, 10) : "");
        JsonObject links = new JsonObject();
        links.add("pics", absMedia(p.getAsJsonArray("pics")));
        links.add("videos", absMedia(p.getAsJsonArray("videos")));
        r.add("links", links);
        r.addProperty("likes", likeCount(p));
        r.addProperty("like_state", me != null && likes.contains(me + ":" + p.get("id").getAsLong()) ? 1 : 2);
        return r;
    }

    private JsonObject feedItem(JsonObject p, Long me) {
        JsonObject r = new JsonObject();
        r.add("post", post(p, me));
        r.add("user", user(users.get(p.get("user_id").getAsLong()), me));
        if (p.has("circle_id") && circles.containsKey(p.get("circle_id").getAsInt())) r.add("circle", circle(circles.get(p.get("circle_id").getAsInt()), me));
        if (p.has("album_id") && albums.containsKey(p.get("album_id").getAsInt())) r.add("album", album(albums.get(p.get("album_id").getAsInt()), me));
        JsonArray ts = new JsonArray();
        for (int id : ids(p, "tag_ids")) if (tags.containsKey(id)) ts.add(tag(tags.get(id)));
        r.add("tags", ts);
        JsonObject cs = new JsonObject();
        List<JsonObject> top = children(p.get("id").getAsLong(), 0);
        cs.addProperty("Counts", top.size());
        JsonArray first = new JsonArray();
        for (JsonObject c : top.subList(0, Math.min(2, top.size()))) first.add(comment(c, me, 0));
        cs.add("Comments", first);
        r.add("comments", cs);
        return r;
    }

    private JsonArray feed(List<JsonObject> list, Long me) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) out.add(feedItem(p, me));
        return out;
    }

    private JsonObject circle(JsonObject c, Long me) {
        int id = c.get("id").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("name", str(c, "name"));
        r.addProperty("cover", abs(str(c, "cover")));
        r.addProperty("brief", str(c, "brief"));
        int members = 0, count = 0;
        JsonArray avatars = new JsonArray();
        for (String j : joined) {
            if (j.endsWith(":" + id)) {
                members++;
                JsonObject u = users.get(Long.parseLong(j.substring(0, j.indexOf(':'))));
                if (u != null && avatars.size() < 5) avatars.add(abs(str(u, "avatar")));
            }
        }
        for (JsonObject p : posts.values()) if (p.has("circle_id") && p.get("circle_id").getAsInt() == id) count++;
        r.addProperty("members", members);
        r.addProperty("posts", count);
        r.addProperty("has_joined", me != null && joined.contains(me + ":" + id));
        r.addProperty("has_update", count > 0);
        JsonArray ts = new JsonArray();
        for (int tagId : ids(c, "tag_ids")) if (tags.containsKey(tagId)) ts.add(tag(tags.get(tagId)));
        r.add("tag_list", ts);
        r.add("member_avatars", avatars);
        JsonArray banners = new JsonArray();
        if (c.has("banners")) {
            for (JsonElement b : c.getAsJsonArray("banners")) {
                JsonObject banner = b.getAsJsonObject().deepCopy();
                banner.addProperty("cover", abs(str(banner, "cover")));
                banners.add(banner);
            }
        }
        r.add("banners", banners);
        return r;
    }

    private JsonArray circlesJson(List<Integer> ids, Long me) {
        JsonArray out = new JsonArray();
        for (int id : ids) out.add(circle(circles.get(id), me));
        return out;
    }

    private JsonObject tag(JsonObject t) {
        int id = t.get("id").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("name", str(t, "name"));
        int count = 0;
        for (JsonObject p : posts.values()) if (ids(p, "tag_ids").contains(id)) count++;
        r.addProperty("posts", count);
        r.addProperty("exists", true);
        return r;
    }

    private JsonObject album(JsonObject a, Long me) {
        int id = a.get("id").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("name", str(a, "name"));
        r.addProperty("cover", abs(str(a, "cover")));
        r.addProperty("brief", str(a, "brief"));
        int count = 0;
        for (JsonObject p : posts.values()) if (p.has("album_id") && p.get("album_id").getAsInt() == id) count++;
        r.addProperty("posts", count);
        r.add("user", user(users.get(a.get("user_id").getAsLong()), me));
        return r;
    }

    private JsonObject comment(JsonObject c, Long me, int cascade) {
        long id = c.get("commentId").getAsLong();
        long postId = c.get("bizID").getAsLong();
        JsonObject author = users.get(c.get("user_id").getAsLong());
        JsonObject p = posts.get(postId);
        JsonObject r = new JsonObject();
        r.addProperty("bizID", postId);
        r.addProperty("commentId", id);
        r.addProperty("parentId", c.get("parentId").getAsLong());
        r.addProperty("avatar", abs(str(author, "avatar")));
        r.addProperty("nickname", str(author, "nickname"));
        r.addProperty("content", str(c, "content"));
        r.addProperty("memberId", String.valueOf(c.get("user_id").getAsLong()));
        r.addProperty("isAuthor", p != null && p.get("user_id").getAsLong() == c.get("user_id").getAsLong());
        r.addProperty("likeStatus", me != null && commentLikes.contains(me + ":" + id) ? "1" : "0");
        r.addProperty("likeCount", commentLikeCount(id));
        List<JsonObject> replies = children(postId, id);
        r.addProperty("totalCount", String.valueOf(replies.size()));
        r.addProperty("formatCreateTime", str(c, "create_time"));
        JsonArray list = new JsonArray();
        for (JsonObject reply : replies.subList(0, Math.min(cascade, replies.size()))) list.add(comment(reply, me, 0));
        r.add("list", list);
        long replyId = c.has("replyId") ? c.get("replyId").getAsLong() : 0;
        if (replyId > 0 && comments.containsKey(replyId)) {
            JsonObject to = new JsonObject();
            to.addProperty("nickname", str(users.get(comments.get(replyId).get("user_id").getAsLong()), "nickname"));
            r.add("reply", to);
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private List<Integer> joinedCircles(long uid) {
        List<Integer> out = new ArrayList<>();
        for (int id : circles.keySet()) if (joined.contains(uid + ":" + id)) out.add(id);
        return out;
    }

    private int likeCount(JsonObject p) {
        int n = 0;
        for (String l : likes) if (l.endsWith(":" + p.get("id").getAsLong())) n++;
        return n;
    }

    private int commentLikeCount(long commentId) {
        int n = 0;
        for (String l : commentLikes) if (l.endsWith(":" + commentId)) n++;
        return n;
    }

    private List<JsonObject> newestPosts() {
        List<JsonObject> list = new ArrayList<>(posts.values());
        Collections.reverse(list);
        return list;
    }

    private List<JsonObject> hottestPosts() {
        List<JsonObject> list = newestPosts();
        list.sort((a, b) -> likeCount(b) - likeCount(a));
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, JsonObject q) {
        int size = (int) num(q, "page_size", 10);
        int page = Math.max(1, (int) num(q, "page", 1));
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private JsonObject listOf(String key, JsonArray list) {
        JsonObject r = new JsonObject();
        r.add(key, list);
        return r;
    }

    private JsonArray absMedia(JsonArray media) {
        JsonArray out = new JsonArray();
        if (media == null) return out;
        for (JsonElement e : media) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"url", "snapshot"}) if (m.has(key)) m.addProperty(key, abs(str(m, key)));
            out.add(m);
        }
        return out;
    }

    private String abs(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key, long fallback) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (long) Double.parseDouble(o.get(key).getAsString()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject requireUser(long id) {
        JsonObject u = users.get(id);
        if (u == null) throw new ApiError(404, "no such user");
        return u;
    }

    private JsonObject requirePost(long id) {
        JsonObject p = posts.get(id);
        if (p == null) throw new ApiError(404, "no such post");
        return p;
    }

    private JsonObject requireCircle(long id) {
        JsonObject c = circles.get((int) id);
        if (c == null) throw new ApiError(404, "no such circle");
        return c;
    }

    private JsonObject requireTag(long id) {
        JsonObject t = tags.get((int) id);
        if (t == null) throw new ApiError(404, "no such tag");
        return t;
    }

    private JsonObject requireAlbum(long id) {
        JsonObject a = albums.get((int) id);
        if (a == null) throw new ApiError(404, "no such album");
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
