/*
 * Stand-in for the platform's servers (stubs/): the mobile API, the social REST API (with the
 * billing part of payments) and the update file. The real servers are not rebuilt here; this plain
 * server on 127.0.0.1 answers from what it was sent and what it holds, and the tests and the
 * example start it in-process. start() points the SDK at it through the selravan.endpoint setting.
 *
 * - Mobile API (POST, JSON {command, params}): Config.Get answers the config that a run set;
 *   User.Login checks email and password against the users it holds, or an autologin_token it
 *   issued, and issues a session, an OAuth token and an auto-login token.
 * - Social REST API under .../rest/: people, inspection texts, ignorelist, thumbnail, activities,
 *   messages and payment, each call checked against its OAuth HMAC-SHA1 signature (401 if wrong).
 *   Billing answers unpaid: a payment stays published (1); nothing here marks one paid.
 * - GET /update/game.apk: the update file that Config.Get's update_url names.
 */
package com.selravan.stub;

import com.google.gson.Gson;
import com.selravan.game.core.SelravanUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PlatformStandIn {

    /** One request as it reached the stand-in. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> oauth;
        public final String body;

        Received(String method, String path, Map<String, String> query, Map<String, String> oauth, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.oauth = oauth;
            this.body = body;
        }
    }

    /** A player account that the stand-in holds. */
    public static final class User {
        final String id;
        final String nickname;
        final String email;
        final String password;
        final List<String> friends;
        final List<String> ignored;
        boolean locked;

        User(String id, String nickname, String email, String password, List<String> friends, List<String> ignored) {
            this.id = id;
            this.nickname = nickname;
            this.email = email;
            this.password = password;
            this.friends = friends;
            this.ignored = ignored;
        }
    }

    private final Gson mGson = new Gson();
    private final String mConsumerKey;
    private final String mConsumerSecret;
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    /** oauth token -> {secret, user id} */
    private final Map<String, String[]> mTokens = new ConcurrentHashMap<>();
    /** auto-login token -> user id */
    private final Map<String, String> mAutoLoginTokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> mTexts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> mPayments = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> mActivities = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> mMessages = new CopyOnWriteArrayList<>();
    private final List<Received> mReceived = new CopyOnWriteArrayList<>();
    private final AtomicInteger mSequence = new AtomicInteger(100);
    private final byte[] mUpdateFile = new byte[48 * 1024];

    private volatile int mAdult;
    private volatile int mMaintenance;
    private volatile String mMaintenanceMessage = "";
    private volatile int mVersionCode;
    private volatile int mForceUpdate;
    private volatile String mVersionDescription = "";
    private volatile boolean mDropLogins;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public PlatformStandIn(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        addUser(new User("1001", "Aria", "player@example.com", "secret",
                Arrays.asList("1002", "1003"), new ArrayList<>(Arrays.asList("1003"))));
        addUser(new User("1002", "Brann", "friend@example.com", "secret",
                Arrays.asList("1001"), new ArrayList<String>()));
        addUser(new User("1003", "Cato", "locked@example.com", "secret",
                Arrays.asList("1001"), new ArrayList<String>()));
        mUsers.get("1003").locked = true;
        for (int i = 0; i < mUpdateFile.length; i++) {
            mUpdateFile[i] = (byte) i;
        }
    }

    private void addUser(User user) {
        mUsers.put(user.id, user);
    }

    /** Starts on a free port of 127.0.0.1 and points the SDK's endpoints at it. */
    public PlatformStandIn start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        System.setProperty(SelravanUtil.ENDPOINT_PROPERTY, getEndpoint());
        return this;
    }

    /** Stops; the setting keeps pointing at the closed port, so calls fail as with no network. */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public String getUpdateUrl() {
        return getEndpoint() + "/update/game.apk";
    }

    public byte[] getUpdateFile() {
        return mUpdateFile.clone();
    }

    public void setAdult(boolean adult) {
        mAdult = adult ? 1 : 0;
    }

    /** @param flag 0 off, 1 during maintenance, 2 internal maintenance */
    public void setMaintenance(int flag, String message) {
        mMaintenance = flag;
        mMaintenanceMessage = message;
    }

    public void setVersion(int code, boolean forceUpdate, String description) {
        mVersionCode = code;
        mForceUpdate = forceUpdate ? 1 : 0;
        mVersionDescription = description;
    }

    /** The network drops each login command: the connection closes without an answer. */
    public void setDropLogins(boolean drop) {
        mDropLogins = drop;
    }

    public List<Received> getReceived() {
        return Collections.unmodifiableList(mReceived);
    }

    /** @return the last request whose path holds the text, or null */
    public Received last(String pathPart) {
        for (int i = mReceived.size() - 1; i >= 0; i--) {
            if (mReceived.get(i).path.contains(pathPart)) {
                return mReceived.get(i);
            }
        }
        return null;
    }

    public List<Map<String, Object>> getActivities() {
        return mActivities;
    }

    public List<Map<String, Object>> getMessages() {
        return mMessages;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> oauth = parseAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            mReceived.add(new Received(method, path, query, oauth, body));

            if (path.startsWith("/update/")) {
                send(exchange, 200, mUpdateFile, "application/vnd.android.package-archive");
            } else if (!isSigned(method, "http://" + exchange.getRequestHeaders().getFirst("Host") + path, query, oauth)) {
                sendJson(exchange, 401, error("invalid OAuth signature"));
            } else if (path.contains("/rest/")) {
                social(exchange, method, path.substring(path.indexOf("/rest/") + 6), query, oauth, body);
            } else if ("POST".equals(method)) {
                mobileApi(exchange, mGson.fromJson(body, Map.class));
            } else {
                sendJson(exchange, 404, error("not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        }
    }

    // ---- mobile API ----

    private void mobileApi(HttpExchange exchange, Map<String, Object> request) throws IOException {
        String command = (String) request.get("command");
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) request.get("params");
        Map<String, Object> reply = new LinkedHashMap<>();
        if ("Config.Get".equals(command)) {
            Map<String, Object> maintenance = new LinkedHashMap<>();
            maintenance.put("is_maintenance", mMaintenance);
            maintenance.put("message", mMaintenanceMessage);
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("code", mVersionCode);
            version.put("description", mVersionDescription);
            version.put("is_force_update", mForceUpdate);
            version.put("update_url", getUpdateUrl());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_adult", mAdult);
            result.put("maintenance", maintenance);
            result.put("version", version);
            reply.put("code", "ok");
            reply.put("result", result);
        } else if ("User.Login".equals(command) && mDropLogins) {
            exchange.close();
            return;
        } else if ("User.Login".equals(command)) {
            User user = null;
            int errorNo = 100;
            if (params.containsKey("autologin_token")) {
                String userId = mAutoLoginTokens.get(String.valueOf(params.get("autologin_token")));
                user = userId == null ? null : mUsers.get(userId);
            } else {
                for (User u : mUsers.values()) {
                    if (u.email.equals(params.get("email")) && u.password.equals(params.get("password"))) {
                        user = u;
                    }
                }
            }
            if (user != null && user.locked) {
                user = null;
                errorNo = 102;
            }
            if (user == null) {
                reply.put("code", "ng");
                reply.put("error_no", errorNo);
                reply.put("error_message", errorNo == 102 ? "Account locked." : "Login failed.");
            } else {
                String token = "token-" + mSequence.incrementAndGet();
                String secret = "secret-" + mSequence.incrementAndGet();
                String autoLoginToken = "auto-" + mSequence.incrementAndGet();
                mTokens.put(token, new String[] {secret, user.id});
                mAutoLoginTokens.put(autoLoginToken, user.id);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("user_id", user.id);
                result.put("session_id", "session-" + mSequence.incrementAndGet());
                result.put("oauth_token", token);
                result.put("oauth_token_secret", secret);
                result.put("autologin_token", autoLoginToken);
                reply.put("code", "ok");
                reply.put("result", result);
            }
        } else {
            reply.put("code", "ng");
            reply.put("error_no", 500);
            reply.put("error_message", "unknown command " + command);
        }
        sendJson(exchange, 200, reply);
    }

    // ---- social REST API ----

    private void social(HttpExchange exchange, String method, String resource, Map<String, String> query,
            Map<String, String> oauth, String body) throws IOException {
        List<String> parts = new ArrayList<>(Arrays.asList(resource.split("/")));
        String kind = parts.remove(0);
        String me = requestor(oauth);
        if (!parts.isEmpty() && "@me".equals(parts.get(0))) {
            parts.set(0, me);
        }
        switch (kind) {
        case "people":
            people(exchange, parts);
            return;
        case "inspection":
            inspection(exchange, method, parts, me, body);
            return;
        case "ignorelist":
            ignorelist(exchange, parts, query);
            return;
        case "thumbnail":
            List<Map<String, Object>> thumbnails = new ArrayList<>();
            for (String pid : decode(parts.get(1)).split(",")) {
                thumbnails.add(entryOf("id", pid, "url",
                        getEndpoint() + "/img/thumbnail/" + pid + "_" + query.getOrDefault("size", "normal") + ".png"));
            }
            sendJson(exchange, 200, list(thumbnails));
            return;
        case "activities":
            Map<String, Object> activity = mGson.fromJson(body, Map.class);
            activity.put("userId", parts.get(0));
            mActivities.add(activity);
            sendJson(exchange, 200, single(activity));
            return;
        case "messages":
            Map<String, Object> message = mGson.fromJson(body, Map.class);
            message.put("senderId", parts.get(0));
            mMessages.add(message);
            sendJson(exchange, 200, single(message));
            return;
        case "payment":
            payment(exchange, method, parts, body);
            return;
        default:
            sendJson(exchange, 404, error("unknown resource " + kind));
        }
    }

    private void people(HttpExchange exchange, List<String> parts) throws IOException {
        User user = mUsers.get(parts.get(0));
        if (user == null) {
            sendJson(exchange, 404, error("no person " + parts.get(0)));
        } else if ("@self".equals(parts.get(1))) {
            sendJson(exchange, 200, single(person(user)));
        } else if (parts.size() > 2) {
            if (user.friends.contains(parts.get(2))) {
                sendJson(exchange, 200, single(person(mUsers.get(parts.get(2)))));
            } else {
                sendJson(exchange, 404, error(parts.get(2) + " is no friend of " + user.id));
            }
        } else {
            List<Map<String, Object>> friends = new ArrayList<>();
            for (String id : user.friends) {
                friends.add(person(mUsers.get(id)));
            }
            sendJson(exchange, 200, list(friends));
        }
    }

    private Map<String, Object> person(User user) {
        return entryOf("id", user.id, "nickname", user.nickname, "displayName", user.nickname);
    }

    private void inspection(HttpExchange exchange, String method, List<String> parts, String me, String body)
            throws IOException {
        String textId = parts.size() > 1 ? parts.get(1) : null;
        if ("POST".equals(method)) {
            textId = String.valueOf(mSequence.incrementAndGet());
            Map<String, Object> text = entryOf("textId", Integer.valueOf(textId), "ownerId", Integer.valueOf(me),
                    "authorId", Integer.valueOf(me), "status", 0);
            text.put("data", mGson.fromJson(body, Map.class).get("data"));
            mTexts.put(textId, text);
            sendJson(exchange, 200, single(text));
        } else if (textId == null) {
            sendJson(exchange, 200, list(new ArrayList<>(mTexts.values())));
        } else if (!mTexts.containsKey(textId)) {
            sendJson(exchange, 404, error("no text " + textId));
        } else if ("PUT".equals(method)) {
            mTexts.get(textId).put("data", mGson.fromJson(body, Map.class).get("data"));
            sendJson(exchange, 200, single(mTexts.get(textId)));
        } else if ("DELETE".equals(method)) {
            mTexts.remove(textId);
            sendJson(exchange, 200, new LinkedHashMap<String, Object>());
        } else {
            sendJson(exchange, 200, single(mTexts.get(textId)));
        }
    }

    private void ignorelist(HttpExchange exchange, List<String> parts, Map<String, String> query) throws IOException {
        User user = mUsers.get(parts.get(0));
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String target : user.ignored) {
            if (parts.size() < 3 || parts.get(2).equals(target)) {
                entries.add(entryOf("id", user.id, "ignorelistId", target));
            }
        }
        int total = entries.size();
        int start = Math.min(Integer.parseInt(query.getOrDefault("startIndex", "0")), total);
        int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(total)));
        Map<String, Object> reply = list(entries.subList(start, Math.min(total, start + count)));
        reply.put("totalResults", total);
        reply.put("startIndex", start);
        sendJson(exchange, 200, reply);
    }

    private void payment(HttpExchange exchange, String method, List<String> parts, String body) throws IOException {
        if ("POST".equals(method)) {
            Map<String, Object> payment = mGson.fromJson(body, Map.class);
            String paymentId = "pay-" + mSequence.incrementAndGet();
            payment.put("paymentId", paymentId);
            payment.put("userId", parts.get(0));
            payment.put("status", 1);
            payment.put("transactionUrl", getEndpoint() + "/payment/transaction/" + paymentId);
            mPayments.put(paymentId, payment);
            sendJson(exchange, 200, single(payment));
        } else if (parts.size() > 3 && mPayments.containsKey(parts.get(3))) {
            sendJson(exchange, 200, single(mPayments.get(parts.get(3))));
        } else {
            sendJson(exchange, 404, error("no payment"));
        }
    }

    /** The user that a call acts for: the owner of its token, else its xoauth_requestor_id. */
    private String requestor(Map<String, String> oauth) {
        String[] token = mTokens.get(oauth.getOrDefault("oauth_token", ""));
        return token != null ? token[1] : oauth.get("xoauth_requestor_id");
    }

    // ---- OAuth 1.0 HMAC-SHA1 ----

    private boolean isSigned(String method, String url, Map<String, String> query, Map<String, String> oauth) {
        // Only the consumer key, the presence of a signature and a known token are checked before
        // the signature is recomputed. oauth_signature_method, oauth_timestamp and oauth_nonce are
        // never looked at, so a repeated or stale request still passes, and every signature is
        // computed as HMAC-SHA1 whatever method the request names. OAuth 1.0 servers check the
        // signature method, the timestamp, and that a nonce/timestamp pair has not been used
        // before.
        if (!mConsumerKey.equals(oauth.get("oauth_consumer_key")) || !oauth.containsKey("oauth_signature")) {
            return false;
        }
        String tokenSecret = "";
        if (oauth.containsKey("oauth_token") && !oauth.get("oauth_token").isEmpty()) {
            String[] token = mTokens.get(oauth.get("oauth_token"));
            if (token == null) {
                return false;
            }
            tokenSecret = token[0];
        }
        List<String> pairs = new ArrayList<>();
        // Only query parameters and Authorization-header parameters go into the base string. A
        // form-encoded request body is left out, which OAuth 1.0 includes. A repeated query name
        // keeps only its last value, and an oauth parameter replaces a query parameter of the same
        // name, whereas the standard signs every name/value pair, duplicates included.
        Map<String, String> params = new LinkedHashMap<>(query);
        params.putAll(oauth);
        params.remove("oauth_signature");
        params.remove("realm");
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
        }
        // The pairs are sorted as whole "name=value" strings, while OAuth 1.0 sorts by name and
        // then by value. The two orders differ when one name is the other plus a character below
        // '=' (such as '-', '.', '%' or a digit). For names "a" and "a-b", the standard puts "a"
        // first, but this sort puts "a-b=…" first.
        Collections.sort(pairs);
        String baseString = method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(mConsumerSecret) + "&" + encode(tokenSecret))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(oauth.get("oauth_signature"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseAuthorization(String header) {
        Map<String, String> params = new LinkedHashMap<>();
        if (header != null && header.startsWith("OAuth ")) {
            for (String element : header.substring(6).split(",")) {
                String[] pair = element.trim().split("=", 2);
                params.put(decode(pair[0]), decode(pair[1].replaceAll("^\"|\"$", "")));
            }
        }
        return params;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return query;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- replies ----

    private static Map<String, Object> entryOf(Object... keyValues) {
        Map<String, Object> entry = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            entry.put((String) keyValues[i], keyValues[i + 1]);
        }
        return entry;
    }

    private static Map<String, Object> single(Map<String, Object> entry) {
        return entryOf("entry", entry);
    }

    private static Map<String, Object> list(List<Map<String, Object>> entries) {
        return entryOf("entry", entries, "totalResults", entries.size(), "itemsPerPage", entries.size(),
                "startIndex", 0);
    }

    private static Map<String, Object> error(String message) {
        return entryOf("code", "ng", "error_message", message);
    }

    private void sendJson(HttpExchange exchange, int status, Map<String, Object> reply) throws IOException {
        send(exchange, status, mGson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
