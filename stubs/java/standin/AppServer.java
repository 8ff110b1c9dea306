/*
 * Stand-in for the app server and the university's OAuth2 sign-in server, which can't be had here.
 * It listens on 127.0.0.1, starts from the users, reaction types and requests in stubs/seed.json and
 * keeps everything else (sign-ins, sessions, requests, notifications, settings, photos) in memory.
 * Sign-in is a plain stand-in: a form that asks for a NUSNET id, no password.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.AppServer [-Dport=57777] [-Dseed=stubs/seed.json]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class AppServer {

    private static final long SESSION_SECONDS = TimeUnit.HOURS.toSeconds(8);
    private static final int PENDING = 1, APPROVED = 2, REJECTED = 3;
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final JsonArray reactionTypes;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, byte[]> photos = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, String[]> codes = new HashMap<>(); // code -> {nusnetId, redirect_uri}
    private final Set<String> sessions = new HashSet<>();         // ids of the JWTs not logged out

    public AppServer(int port, Path seedFile) throws IOException {
        random.nextBytes(signingKey);
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            seed = GSON.fromJson(reader, JsonObject.class);
        }
        reactionTypes = seed.getAsJsonArray("reactionTypes");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("userId").getAsLong(), user);
            photos.put(user.get("userId").getAsLong(), solidJpeg(Color.decode(user.get("photoColour").getAsString())));
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("requests")) {
            JsonObject request = e.getAsJsonObject().deepCopy();
            long submitted = now - TimeUnit.DAYS.toMillis(request.remove("daysAgo").getAsLong());
            boolean notify = request.has("notify") && request.remove("notify").getAsBoolean();
            request.addProperty("requestStartDateAndTime", submitted - TimeUnit.MINUTES.toMillis(10));
            request.addProperty("requestEndDateAndTime", submitted);
            if (request.get("status").getAsInt() != PENDING) {
                request.addProperty("approvalStartDateAndTime", submitted + TimeUnit.MINUTES.toMillis(50));
                request.addProperty("approvalEndDateAndTime", submitted + TimeUnit.HOURS.toMillis(1));
            }
            addRequest(request);
            if (notify) {
                notify(request, submitted);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(Integer.getInteger("port", 57777),
                Paths.get(System.getProperty("seed", "stubs/seed.json")));
        System.out.println("Stand-in server on http://127.0.0.1:" + appServer.getPort());
    }

    // ---------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = exchange.getRequestMethod() + " " + path;
            if (route.equals("GET /oauth2/authorize")) {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                signInForm(exchange, query.get("redirect_uri"), query.get("state"), "");
            } else if (route.equals("POST /oauth2/authorize")) {
                authorize(exchange, form(body(exchange)));
            } else if (route.equals("POST /oauth2/token")) {
                token(exchange, form(body(exchange)));
            } else if (route.startsWith("GET /photos/")) {
                JsonObject user = userByNusnetId(path.substring("/photos/".length()).replace(".jpeg", ""));
                if (user == null) {
                    send(exchange, 404, "text/plain", "No such photo".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/jpeg", photos.get(user.get("userId").getAsLong()));
                }
            } else if (path.startsWith("/api/")) {
                String[] jwt = new String[1];
                JsonObject user = authenticate(exchange, jwt);
                if (user == null) {
                    json(exchange, 401, response("Unauthorised"));
                } else {
                    api(exchange, route, user, jwt[0]);
                }
            } else {
                json(exchange, 404, response("Not found"));
            }
        } catch (RuntimeException e) {
            json(exchange, 400, response("Bad request: " + e));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String route, JsonObject user, String jwt) throws IOException {
        long me = user.get("userId").getAsLong();
        switch (route) {
            case "POST /api/login": {
                JsonObject body = jsonBody(exchange);
                if (body.has("pushNotificationToken") && !body.get("pushNotificationToken").isJsonNull()) {
                    user.addProperty("pushToken", body.get("pushNotificationToken").getAsString());
                }
                json(exchange, 201, userInformation(user, jwt));
                break;
            }
            case "POST /api/requests":
                json(exchange, 200, lists(requestsFor(me, jsonBody(exchange).get("role").getAsInt()), me));
                break;
            case "POST /api/notifications": {
                int role = jsonBody(exchange).get("role").getAsInt();
                List<JsonObject> unread = new ArrayList<>();
                for (JsonObject n : notifications) {
                    JsonObject request = requestById(n.get("request").getAsLong());
                    boolean forRole = role == 1 ? request.get("researcher").getAsLong() == me
                            : role == 2 && request.get("approvingPI").getAsLong() == me;
                    if (n.get("receiver").getAsLong() == me && !n.get("read").getAsBoolean() && forRole) {
                        unread.add(n);
                    }
                }
                unread.sort(Comparator.comparingLong((JsonObject n) -> n.get("time").getAsLong()).reversed());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject n : unread) {
                    JsonObject row = requestById(n.get("request").getAsLong()).deepCopy();
                    row.add("notificationId", n.get("notificationId"));
                    rows.add(row);
                }
                json(exchange, 200, lists(rows, me));
                break;
            }
            case "POST /api/notifications/read": {
                JsonObject n = byId(notifications, "notificationId", jsonBody(exchange).get("notificationId").getAsLong());
                if (n == null || n.get("receiver").getAsLong() != me) {
                    json(exchange, 404, response("No such notification"));
                } else {
                    n.addProperty("read", true);
                    json(exchange, 200, response("Notification read"));
                }
                break;
            }
            case "POST /api/requests/new":
                submit(exchange, jsonBody(exchange), user, jwt);
                break;
            case "POST /api/requests/status":
                decide(exchange, jsonBody(exchange), me);
                break;
            case "POST /api/settings": {
                JsonObject settings = jsonBody(exchange);
                for (String key : new String[]{"emailNotification", "outOfOffice", "displayHistoryPeriod"}) {
                    user.add(key, settings.get(key));
                }
                json(exchange, 200, response("Settings updated"));
                break;
            }
            case "GET /api/profilePhoto":
                json(exchange, 200, response(photoPath(user)));
                break;
            case "POST /api/profilePhoto": {
                byte[] image = Base64.getMimeDecoder().decode(jsonBody(exchange).get("base64").getAsString());
                if (image.length == 0) {
                    json(exchange, 400, response("No photo"));
                } else {
                    photos.put(me, image);
                    json(exchange, 200, response(photoPath(user)));
                }
                break;
            }
            case "POST /api/logout":
                sessions.remove(claims(jwt).get("jti").getAsString());
                json(exchange, 200, response("Logged out"));
                break;
            default:
                json(exchange, 404, response("Not found"));
        }
    }

    // ---------------------------------------------------------------- sign-in

    private void signInForm(HttpExchange exchange, String redirectUri, String state, String error) throws IOException {
        String html = "<html><body><h1>Sign in</h1><p>" + error + "</p>"
                + "<form method=\"post\" action=\"/oauth2/authorize\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirectUri) + "\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + escape(state) + "\">"
                + "<label>NUSNET id <input name=\"nusnetId\"></label> <button type=\"submit\">Sign in</button>"
                + "</form></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The authorize step here reads only redirect_uri, state and nusnetId: response_type and
     * client_id are not checked. An OAuth2 server requires response_type to be code and a known
     * client_id before it issues a code.
     */
    private void authorize(HttpExchange exchange, Map<String, String> form) throws IOException {
        String redirectUri = form.get("redirect_uri");
        JsonObject user = userByNusnetId(form.getOrDefault("nusnetId", "").trim());
        if (user == null || redirectUri == null || redirectUri.isEmpty()) {
            signInForm(exchange, redirectUri, form.get("state"), "Unknown NUSNET id");
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[]{user.get("nusnetId").getAsString(), redirectUri});
        String location = redirectUri + "?code=" + code + "&state=" + encode(form.getOrDefault("state", ""));
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /**
     * This token endpoint ignores grant_type, client_id and any client secret. An OAuth2 server
     * checks that grant_type is authorization_code and authenticates the client. A code here also
     * stays valid until it is traded, while OAuth2 requires codes to expire shortly after they are
     * issued.
     */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String[] grant = codes.remove(form.getOrDefault("code", ""));  // a code is traded once
        String redirectUri = form.get("redirect_uri");
        // A token request without redirect_uri is accepted here. OAuth2 requires the same
        // redirect_uri in the token request when the authorization request carried one, and the
        // authorization step here always needs one.
        if (grant == null || (redirectUri != null && !redirectUri.equals(grant[1]))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            json(exchange, 400, error);
            return;
        }
        JsonObject user = userByNusnetId(grant[0]);
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", grant[0]);
        claims.addProperty("uid", user.get("userId").getAsLong());
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + SESSION_SECONDS);
        claims.addProperty("jti", UUID.randomUUID().toString());
        sessions.add(claims.get("jti").getAsString());
        String unsigned = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64Url(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonObject();
        token.addProperty("access_token", unsigned + "." + base64Url(sign(unsigned)));
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", SESSION_SECONDS);
        json(exchange, 200, token);
    }

    /** The user of a JWT that this server signed, that has not expired and was not logged out. */
    private JsonObject authenticate(HttpExchange exchange, String[] jwt) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        jwt[0] = header.substring("Bearer ".length());
        String[] parts = jwt[0].split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]), sign(parts[0] + "." + parts[1]))) {
            return null;
        }
        JsonObject claims = claims(jwt[0]);
        if (claims.get("exp").getAsLong() <= System.currentTimeMillis() / 1000 || !sessions.contains(claims.get("jti").getAsString())) {
            return null;
        }
        return users.get(claims.get("uid").getAsLong());
    }

    private static JsonObject claims(String jwt) {
        byte[] payload = Base64.getUrlDecoder().decode(jwt.split("\\.")[1]);
        return GSON.fromJson(new String(payload, StandardCharsets.UTF_8), JsonObject.class);
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- requests

    private void submit(HttpExchange exchange, JsonObject body, JsonObject user, String jwt) throws IOException {
        long me = user.get("userId").getAsLong();
        long pi = body.get("approvingPI").getAsLong();
        if (pi == me) {
            json(exchange, 403, response("A request can't be sent to yourself"));
            return;
        }
        if (!contains(user.getAsJsonArray("approvingPIs"), pi)) {
            json(exchange, 400, response("Not one of your approving PIs"));
            return;
        }
        JsonObject request = new JsonObject();
        for (String key : new String[]{"typeOfReaction", "reactionTime", "temperatureRange", "totalSolvent", "pressure",
                "quantity", "outsideOfficeHours", "firstTimeConductingFlag", "readSDSflag", "endorsedByPIflag",
                "remarksFromResearcher"}) {
            request.add(key, body.get(key));
        }
        long now = System.currentTimeMillis();
        request.addProperty("researcher", me);
        request.addProperty("approvingPI", pi);
        request.addProperty("status", PENDING);
        request.add("requestStartDateAndTime", body.get("requestStartDateAndTimeAsMillis"));
        request.addProperty("requestEndDateAndTime", now);
        addRequest(request);
        notify(request, now);
        json(exchange, 201, userInformation(user, jwt));
    }

    private void decide(HttpExchange exchange, JsonObject body, long me) throws IOException {
        JsonObject request = requestById(body.get("requestId").getAsLong());
        int status = body.get("status").getAsInt();
        if (request == null || request.get("approvingPI").getAsLong() != me) {
            json(exchange, 403, response("The request is not addressed to you"));
        } else if (request.get("status").getAsInt() != PENDING || (status != APPROVED && status != REJECTED)) {
            json(exchange, 409, response("The request is already decided"));
        } else {
            long now = System.currentTimeMillis();
            long started = body.has("approvalStartDateAndTime") ? body.get("approvalStartDateAndTime").getAsLong() : 0;
            request.addProperty("status", status);
            request.add("commentFromPI", body.get("commentFromPI"));
            request.addProperty("approvalStartDateAndTime", started > 0 ? started : now);
            request.addProperty("approvalEndDateAndTime", now);
            for (JsonObject n : notifications) {  // the PI has dealt with it
                if (n.get("request").getAsLong() == request.get("requestId").getAsLong() && n.get("receiver").getAsLong() == me) {
                    n.addProperty("read", true);
                }
            }
            notify(request, now);
            json(exchange, 200, response("Request updated"));
        }
    }

    private void addRequest(JsonObject request) {
        request.addProperty("requestId", requests.size() + 1);
        requests.add(request);
    }

    /** A pending request notifies its PI; a decided one its researcher. */
    private void notify(JsonObject request, long time) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", notifications.size() + 1);
        n.addProperty("request", request.get("requestId").getAsLong());
        n.addProperty("receiver", request.get(request.get("status").getAsInt() == PENDING ? "approvingPI" : "researcher").getAsLong());
        n.addProperty("read", false);
        n.addProperty("time", time);
        notifications.add(n);
    }

    private List<JsonObject> requestsFor(long me, int role) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject request : requests) {
            if ((role == 1 && request.get("researcher").getAsLong() == me) || (role == 2 && request.get("approvingPI").getAsLong() == me)) {
                mine.add(request);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject r) -> r.get("requestEndDateAndTime").getAsLong()).reversed());
        return mine;
    }

    /** A ListsObject: each request with the other party's name and photo, and dates as ISO-8601. */
    private JsonObject lists(List<JsonObject> requestList, long me) {
        JsonArray out = new JsonArray();
        for (JsonObject request : requestList) {
            JsonObject row = request.deepCopy();
            for (String key : new String[]{"requestStartDateAndTime", "requestEndDateAndTime", "approvalStartDateAndTime", "approvalEndDateAndTime"}) {
                if (row.has(key)) {
                    row.addProperty(key, Instant.ofEpochMilli(row.get(key).getAsLong()).toString());
                }
            }
            long other = request.get("researcher").getAsLong() == me ? request.get("approvingPI").getAsLong() : request.get("researcher").getAsLong();
            row.add("displayName", users.get(other).get("displayName"));
            row.addProperty("profilePhoto", photoPath(users.get(other)));
            out.add(row);
        }
        JsonObject lists = new JsonObject();
        lists.add("requests", out);
        lists.add("typeOfReactions", reactionTypes);
        return lists;
    }

    // ---------------------------------------------------------------- users

    /**
     * The UserInformation the app reads. Each approving PI's displayName and nusnetId are encrypted
     * with the first 20 characters of the JWT's signature part as the password.
     */
    private JsonObject userInformation(JsonObject user, String jwt) {
        char[] password = jwt.split("\\.")[2].substring(0, 20).toCharArray();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userId", "nusnetId", "domain", "displayName", "emailNotification", "outOfOffice",
                "mainPI", "category", "displayHistoryPeriod", "role"}) {
            info.add(key, user.get(key));
        }
        info.addProperty("profilePhoto", photoPath(user));
        info.addProperty("pushNotificationToken", user.has("pushToken"));
        info.addProperty("deleted", false);
        JsonArray pis = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("approvingPIs")) {
            JsonObject pi = users.get(id.getAsLong());
            JsonObject entry = new JsonObject();
            entry.add("userId", pi.get("userId"));
            entry.addProperty("nusnetId", encrypt(pi.get("nusnetId").getAsString(), password));
            entry.addProperty("displayName", encrypt(pi.get("displayName").getAsString(), password));
            entry.addProperty("profilePhoto", photoPath(pi));
            entry.add("position", pi.get("position"));
            entry.add("outOfOffice", pi.get("outOfOffice"));
            pis.add(entry);
        }
        info.add("approvingPIs", pis);
        info.add("typeOfReactions", reactionTypes);
        info.add("authorities", new JsonArray());
        return info;
    }

    /** Base64 of salt, IV and AES-128-CBC ciphertext, the key PBKDF2-HMAC-SHA1 (1000 rounds) of the password. */
    private String encrypt(String plaintext, char[] password) {
        try {
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(salt);
            random.nextBytes(iv);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt, 1000, 128)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(salt);
            out.write(iv);
            out.write(ciphertext);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject userByNusnetId(String nusnetId) {
        for (JsonObject user : users.values()) {
            if (user.get("nusnetId").getAsString().equalsIgnoreCase(nusnetId)) {
                return user;
            }
        }
        return null;
    }

    private static String photoPath(JsonObject user) {
        return "/photos/" + user.get("nusnetId").getAsString() + ".jpeg";
    }

    private static byte[] solidJpeg(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject requestById(long id) {
        return byId(requests, "requestId", id);
    }

    private static JsonObject byId(List<JsonObject> list, String key, long id) {
        for (JsonObject o : list) {
            if (o.get(key).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement e : ids) {
            if (e.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject response(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("response", text);
        return o;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        JsonObject o = GSON.fromJson(body(exchange), JsonObject.class);
        if (o == null) {
            throw new IllegalArgumentException("empty body");
        }
        return o;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void json(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
