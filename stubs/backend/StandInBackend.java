/*
 * A stand-in for the SDK's backend server, which this project cannot have.
 * It is a small in-memory server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1 on a free port, started and stopped from Java by the tests and the
 * example, which hand it their own seed (users, friendships, posts, comments,
 * likes). There are no canned replies: every answer is computed from the seeded
 * data and the requests received so far.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class StandInBackend {

    private static final List<String> OPERATIONS = Arrays.asList("signIn", "activities/get", "activities/list",
            "activities/post", "activities/like", "activities/delete", "activities/report", "activities/likers",
            "users/find", "users/friends", "users/addAuthIdentity", "push/register");

    private static final class User {
        String id, displayName, avatarUrl, password;
        boolean isApp, verified;
        final Set<String> friends = new LinkedHashSet<>();
    }

    private static final class Activity {
        String id, feedId, parentId, authorId, text, imageUrl, videoUrl, buttonTitle, buttonAction;
        long createdAt;
        boolean deleted;
        final Set<String> likers = new LinkedHashSet<>();
        final List<Object[]> mentions = new ArrayList<>(); // {userId, start, end}
    }

    private static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> identities = new HashMap<>(); // "providerId/providerUserId" -> userId
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final List<String> userAgents = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private int activityCounter, userCounter, mediaCounter;
    private long lastCreatedAt;

    private StandInBackend(HttpServer server) {
        this.server = server;
    }

    public static StandInBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInBackend backend = new StandInBackend(server);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- seed ----

    public synchronized void addUser(String id, String displayName, String avatarUrl) {
        putUser(id, displayName, avatarUrl, false);
    }

    public synchronized void addAppUser(String id, String displayName, String avatarUrl) {
        putUser(id, displayName, avatarUrl, true);
    }

    public synchronized void setVerified(String userId, boolean verified) {
        seedUser(userId).verified = verified;
    }

    public synchronized void addFriends(String userId, String otherUserId) {
        seedUser(userId).friends.add(seedUser(otherUserId).id);
        seedUser(otherUserId).friends.add(userId);
    }

    public synchronized void addAuthIdentity(String userId, String providerId, String providerUserId) {
        identities.put(providerId + "/" + providerUserId, seedUser(userId).id);
    }

    public synchronized String addPost(String feedId, String authorId, String text, String imageUrl,
            String videoUrl, String buttonTitle, String buttonAction) {
        Activity a = newActivity(seedUser(authorId).id, text);
        a.feedId = feedId;
        a.imageUrl = imageUrl;
        a.videoUrl = videoUrl;
        a.buttonTitle = buttonTitle;
        a.buttonAction = buttonAction;
        return a.id;
    }

    public synchronized String addComment(String activityId, String authorId, String text) {
        String parentId = activity(activityId).id;
        Activity a = newActivity(seedUser(authorId).id, text);
        a.parentId = parentId;
        return a.id;
    }

    public synchronized void like(String activityId, String userId) {
        activity(activityId).likers.add(seedUser(userId).id);
    }

    // ---- what it received ----

    public synchronized List<String> userAgents() {
        return new ArrayList<>(userAgents);
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    public synchronized Map<String, String> identities() {
        return new HashMap<>(identities);
    }

    public synchronized byte[] upload(String fileId) {
        byte[] bytes = uploads.get(fileId);
        return bytes == null ? null : bytes.clone();
    }

    // ---- data ----

    private User putUser(String id, String displayName, String avatarUrl, boolean isApp) {
        User u = new User();
        u.id = id;
        u.displayName = displayName;
        u.avatarUrl = avatarUrl;
        u.isApp = isApp;
        users.put(id, u);
        return u;
    }

    private User seedUser(String id) {
        if (!users.containsKey(id)) {
            throw new IllegalArgumentException("unknown user " + id);
        }
        return users.get(id);
    }

    private Activity activity(String id) {
        Activity a = activities.get(id);
        if (a == null || a.deleted) {
            throw new ApiError(404, 207, "Unknown activity " + id);
        }
        return a;
    }

    private Activity newActivity(String authorId, String text) {
        Activity a = new Activity();
        a.id = "a" + (++activityCounter);
        a.authorId = authorId;
        a.text = resolveMentions(text, a.mentions);
        lastCreatedAt = Math.max(System.currentTimeMillis() / 1000, lastCreatedAt + 1);
        a.createdAt = lastCreatedAt;
        activities.put(a.id, a);
        return a;
    }

    /**
     * Replaces each "@{userId}" of a known user with the display name and records its span.
     */
    private String resolveMentions(String raw, List<Object[]> mentions) {
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < raw.length()) {
            int open = raw.indexOf("@{", i);
            int close = open < 0 ? -1 : raw.indexOf('}', open + 2);
            if (close < 0) {
                text.append(raw, i, raw.length());
                break;
            }
            text.append(raw, i, open);
            User mentioned = users.get(raw.substring(open + 2, close));
            if (mentioned == null) { // left as it is; what follows "@{" is scanned again
                text.append("@{");
                i = open + 2;
            } else {
                int start = text.length();
                text.append(mentioned.displayName);
                mentions.add(new Object[] {mentioned.id, start, text.length()});
                i = close + 1;
            }
        }
        return text.toString();
    }

    private int commentsCount(Activity a) {
        int n = 0;
        for (Activity c : activities.values()) {
            n += a.id.equals(c.parentId) && !c.deleted ? 1 : 0;
        }
        return n;
    }

    private String token() {
        return new BigInteger(128, random).toString(36);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            int status = 200;
            String type = "text/plain; charset=utf-8";
            byte[] reply;
            try {
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
                byte[] body = exchange.getRequestBody().readAllBytes();
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
                if (method.equals("GET") && path.startsWith("media/")) {
                    reply = uploads.get(path.substring("media/".length()));
                    status = reply == null ? 404 : 200;
                    type = reply == null ? type : "application/octet-stream";
                    reply = reply == null ? "not found".getBytes(StandardCharsets.UTF_8) : reply;
                } else if (method.equals("POST") && path.equals("media/upload")) {
                    byte[] data = parseMultipart(body);
                    String id = "m" + (mediaCounter + 1);
                    status = data == null ? 400 : 201;
                    if (data != null) {
                        uploads.put(id, data);
                        mediaCounter++;
                    }
                    reply = (data == null ? "bad multipart" : url() + "/media/" + id + "\n")
                            .getBytes(StandardCharsets.UTF_8);
                } else {
                    type = "application/json; charset=utf-8";
                    JSONObject result;
                    try {
                        result = operation(exchange, method, path, body);
                    } catch (ApiError e) {
                        status = e.status;
                        result = error(e.code, e.getMessage());
                    }
                    reply = result.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 500;
                type = "application/json; charset=utf-8";
                reply = error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes between the part's blank line and the closing boundary, or null when the layout differs. */
    private static byte[] parseMultipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String head = "--*****\r\n";
        String tail = "\r\n--*****--";
        int start = text.indexOf("\r\n\r\n", head.length() - 2) + 4;
        int end = text.endsWith(tail + "\r\n") ? text.length() - tail.length() - 2 : text.length() - tail.length();
        if (!text.startsWith(head) || start < 4 || end < start || !text.startsWith(tail, end)) {
            return null;
        }
        return Arrays.copyOfRange(body, start, end);
    }

    private JSONObject operation(HttpExchange exchange, String method, String op, byte[] raw)
            throws JSONException {
        if (!method.equals("POST") || !OPERATIONS.contains(op)) {
            throw new ApiError(404, 404, "Unknown operation " + method + " /" + op);
        }
        JSONObject body;
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiError(400, 400, "Body is not a JSON object");
        }
        if (op.equals("signIn")) {
            return signIn(body);
        }
        String me = sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
        if (me == null) {
            throw new ApiError(401, 401, "Missing or unknown session");
        }
        JSONObject out = new JSONObject();
        switch (op) {
            case "activities/get":
                return activityJson(activity(str(body, "id")), me);
            case "activities/list":
                return out.put("activities", list(body, me));
            case "activities/post":
                return activityJson(post(body, me), me);
            case "activities/like": {
                Activity a = activity(str(body, "id"));
                if (!(body.opt("liked") instanceof Boolean)) {
                    throw new ApiError(400, 400, "Missing or bad field liked");
                }
                if (body.getBoolean("liked")) {
                    a.likers.add(me);
                } else {
                    a.likers.remove(me);
                }
                return activityJson(a, me);
            }
            case "activities/delete": {
                Activity a = activity(str(body, "id"));
                if (!a.authorId.equals(me)) {
                    throw new ApiError(403, 403, "Only the author may delete an activity");
                }
                a.deleted = true;
                for (Activity c : activities.values()) {
                    c.deleted |= a.id.equals(c.parentId);
                }
                return out;
            }
            case "activities/report":
                reports.add(activity(str(body, "id")).id + ":" + str(body, "reason") + ":" + me);
                return out;
            case "activities/likers":
                return out.put("users", usersJson(usersOf(activity(str(body, "id")).likers)));
            case "users/find": {
                List<User> found = sorted(find(str(body, "query"), me));
                return out.put("users", usersJson(found.subList(0, Math.min(limit(body), found.size()))));
            }
            case "users/friends":
                return out.put("users", usersJson(sorted(usersOf(users.get(me).friends))));
            case "users/addAuthIdentity": {
                String key = str(body, "providerId") + "/" + str(body, "providerUserId");
                str(body, "accessToken");
                String owner = identities.get(key);
                if (owner != null && !owner.equals(me)) {
                    throw new ApiError(409, 409, "Identity belongs to another user");
                }
                identities.put(key, me);
                return out;
            }
            default: // push/register
                pushTokens.put(me, str(body, "token"));
                return out;
        }
    }

    private JSONObject signIn(JSONObject body) throws JSONException {
        JSONObject out = new JSONObject();
        User user;
        if (!body.has("userId") && !body.has("password")) {
            String id;
            do {
                id = "u" + (++userCounter);
            } while (users.containsKey(id));
            user = putUser(id, "User " + userCounter, null, false);
            user.password = token();
            out.put("password", user.password);
        } else {
            user = users.get(str(body, "userId"));
            if (user == null || user.password == null || !user.password.equals(str(body, "password"))) {
                throw new ApiError(401, 401, "Wrong credentials");
            }
        }
        String session = token();
        sessions.put(session, user.id);
        return out.put("user", userJson(user)).put("session", session);
    }

    /** Exactly one of "feed" and "parentId": returns {feed, null} or {null, parentId}. */
    private String[] target(JSONObject body) {
        if (body.has("feed") == body.has("parentId")) {
            throw new ApiError(400, 400, "Give exactly one of feed and parentId");
        }
        return body.has("feed") ? new String[] {str(body, "feed"), null}
                : new String[] {null, activity(str(body, "parentId")).id};
    }

    private JSONArray list(JSONObject body, String me) throws JSONException {
        String[] target = target(body);
        int limit = limit(body);
        long before = Long.MAX_VALUE;
        if (body.has("olderThan")) {
            Activity cursor = activities.get(str(body, "olderThan"));
            if (cursor == null) {
                throw new ApiError(404, 207, "Unknown activity " + body.opt("olderThan"));
            }
            before = cursor.createdAt;
        }
        List<Activity> found = new ArrayList<>();
        for (Activity a : activities.values()) {
            boolean member = target[0] != null ? target[0].equals(a.feedId) : target[1].equals(a.parentId);
            if (member && !a.deleted && a.createdAt < before) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingLong((Activity a) -> a.createdAt).reversed());
        JSONArray arr = new JSONArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            arr.put(activityJson(found.get(i), me));
        }
        return arr;
    }

    private Activity post(JSONObject body, String me) {
        String[] target = target(body);
        String raw = str(body, "text");
        if (raw.trim().isEmpty()) {
            throw new ApiError(400, 400, "Text is empty");
        }
        Activity a = newActivity(me, raw);
        a.feedId = target[0];
        a.parentId = target[1];
        return a;
    }

    private List<User> find(String query, String me) {
        String q = query.toLowerCase(Locale.ROOT);
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u.isApp || u.id.equals(me)) {
                continue;
            }
            String name = String.valueOf(u.displayName).toLowerCase(Locale.ROOT);
            boolean match = name.startsWith(q);
            for (String word : name.split(" ")) {
                match |= word.startsWith(q);
            }
            if (match) {
                found.add(u);
            }
        }
        return found;
    }

    private List<User> usersOf(Set<String> ids) {
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            list.add(users.get(id));
        }
        return list;
    }

    private static List<User> sorted(List<User> list) {
        list.sort(Comparator.comparing((User u) -> String.valueOf(u.displayName), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(u -> u.id));
        return list;
    }

    private static int limit(JSONObject body) {
        Object v = body.has("limit") ? body.opt("limit") : 20;
        if (!(v instanceof Number) || ((Number) v).intValue() < 1) {
            throw new ApiError(400, 400, "Bad limit");
        }
        return ((Number) v).intValue();
    }

    private static String str(JSONObject body, String key) {
        Object v = body.opt(key);
        if (!(v instanceof String)) {
            throw new ApiError(400, 400, "Missing or bad field " + key);
        }
        return (String) v;
    }

    // ---- JSON ----

    private static JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("displayName", u.displayName).put("avatarUrl", u.avatarUrl)
                .put("isApp", u.isApp).put("verified", u.verified);
    }

    private static JSONArray usersJson(List<User> list) throws JSONException {
        JSONArray arr = new JSONArray();
        for (User u : list) {
            arr.put(userJson(u));
        }
        return arr;
    }

    private JSONObject activityJson(Activity a, String me) throws JSONException {
        JSONArray mentions = new JSONArray();
        for (Object[] m : a.mentions) {
            mentions.put(new JSONObject().put("userId", m[0]).put("start", m[1]).put("end", m[2]));
        }
        return new JSONObject().put("id", a.id).put("feedId", a.feedId).put("parentId", a.parentId)
                .put("author", userJson(users.get(a.authorId))).put("text", a.text)
                .put("imageUrl", a.imageUrl).put("videoUrl", a.videoUrl)
                .put("buttonTitle", a.buttonTitle).put("buttonAction", a.buttonAction)
                .put("createdAt", a.createdAt).put("stickyStart", 0).put("stickyEnd", 0)
                .put("likesCount", a.likers.size()).put("likedByMe", a.likers.contains(me))
                .put("commentsCount", commentsCount(a)).put("mentions", mentions);
    }
}
