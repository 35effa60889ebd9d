// Stand-in for the app's Parse backend (jobs.md 5.2), written for this project's tests and local
// start command. It is a sign-in service only: nothing real is rebuilt beyond what the app's code
// needs. It speaks the REST dialect of the Parse Android SDK 1.13.1 the app uses (sign-up, log-in,
// sessions, current user, objects and queries, files, installations, cloud functions, batch),
// keeps everything in memory, and computes the app's cloud functions (rocks, lucky wheel,
// invitations, backups, devices; see CloudCode) from the stored data. Purchase verification and
// third-party (Facebook, Twitter) sign-in are always refused. JDK only (com.sun.net.httpserver);
// JSON through standin.api.Json.
package standin.parse;

import static standin.api.Json.longOf;

import com.sun.net.httpserver.HttpExchange;

import standin.api.ApiServer;
import standin.api.Json;
import standin.api.LocalHttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.LongSupplier;
import java.util.regex.Pattern;

/**
 * The Parse stand-in. Use: {@code ParseServer p = new ParseServer(); String server = p.start();}
 * then give {@code server} to {@code Parse.initialize} (the app reads it from the preference
 * {@link #ENDPOINT_PREFERENCE}; the API stand-in hands it out as {@code parseServerEndpoint}),
 * seed with {@link #createUser}, read back with {@link #getUser}, {@link #getObjects} ...,
 * and {@link #stop()} at the end. See {@link #main} for the start command.
 */
public final class ParseServer extends LocalHttpServer {
    /** Application id and client key the app gives Parse.initialize (App.PARSE_APPLICATION_ID / _CLIENT_KEY). */
    public static final String DEFAULT_APPLICATION_ID = "reader";
    public static final String DEFAULT_CLIENT_KEY = "reader-android";
    /** The app's preference holding the Parse server URL (AppPreferences.getParseServerEndpoint). */
    public static final String ENDPOINT_PREFERENCE = "parse-server-endpoint-v2.1";
    /** Path the server is mounted at; the base URL is http://127.0.0.1:PORT/parse/. */
    static final String MOUNT = "/parse";

    static final String USER = "_User";
    static final String INSTALLATION = "_Installation";
    static final String ROCK_TRANSACTION = "RockTransaction";
    static final String WHEEL_TRANSACTION = "WheelTransaction";

    // Parse error codes (com.parse.ParseException)
    static final int OBJECT_NOT_FOUND = 101;
    static final int INVALID_QUERY = 102;
    static final int INVALID_CLASS_NAME = 103;
    static final int MISSING_OBJECT_ID = 104;
    static final int INVALID_KEY_NAME = 105;
    static final int INVALID_JSON = 107;
    static final int COMMAND_UNAVAILABLE = 108;
    static final int INCORRECT_TYPE = 111;
    static final int OPERATION_FORBIDDEN = 119;
    static final int INVALID_EMAIL_ADDRESS = 125;
    static final int SCRIPT_ERROR = 141;
    static final int VALIDATION_ERROR = 142;
    static final int USERNAME_MISSING = 200;
    static final int PASSWORD_MISSING = 201;
    static final int USERNAME_TAKEN = 202;
    static final int EMAIL_TAKEN = 203;
    static final int EMAIL_MISSING = 204;
    static final int EMAIL_NOT_FOUND = 205;
    static final int SESSION_MISSING = 206;
    static final int INVALID_SESSION_TOKEN = 209;
    static final int UNSUPPORTED_SERVICE = 252;

    /** Fields of _User that only the server (cloud functions, or tests through setUserField) writes. */
    static final Set<String> SERVER_USER_FIELDS = new HashSet<>(Arrays.asList(
            "rockAmount", "rocksPurchasedMangaList", "androidDownloadedSlots", "androidRewaredCredits",
            "androidPremium", "rofmrNoOfSpin", "rofmrNextSpinAddTime", "emailVerified", "referredCode",
            "receivedSignupReward", "receivedFriendInvite", "sessionToken"));
    /** Fields of _User that other users may see (getUser, getUsers, fetch and queries of someone else). */
    static final List<String> PUBLIC_USER_FIELDS = Arrays.asList(
            "username", "nameTag", "fullName", "profilePic", "profileFacebook", "profileTwitter", "referredCode");
    /** Most devices a user may register (androidDeviceID); DeviceRegistrationAction checks the same. */
    static final int MAX_DEVICES = 5;

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);
    private static final Pattern KEY_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    private static final Pattern CLASS_NAME = Pattern.compile("_?[A-Za-z][A-Za-z0-9_]*");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Path dataDir;
    private String applicationId = DEFAULT_APPLICATION_ID;
    private final CloudCode cloud = new CloudCode(this);

    // state (all guarded by this)
    private final Map<String, Map<String, Map<String, Object>>> classes = new HashMap<>();
    private final Map<String, String> passwordHashes = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> functionCalls = new ArrayList<>();
    private final List<Map<String, Object>> sentEmails = new ArrayList<>();
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    private final Map<String, Integer> events = new LinkedHashMap<>();
    private final Random ids = new Random();
    private Random random = new Random();
    private LongSupplier clock = System::currentTimeMillis;
    private BiConsumer<String, String> sessionListener;

    // settings read from the API stand-in's data (wheel.json, config.json currencySettings.rock)
    private final Map<String, Map<String, Object>> wheels = new LinkedHashMap<>();
    private final Map<String, Long> rockSettings = new LinkedHashMap<>();

    public ParseServer() {
        this(ApiServer.DEFAULT_DATA_DIR);
    }

    /** dataDir: the API stand-in's data directory (wheel.json, config.json); missing files mean built-in defaults. */
    public ParseServer(Path dataDir) {
        super("parse-stand-in", MOUNT + "/");
        this.dataDir = dataDir;
        loadSettings();
    }

    // ------------------------------------------------------------------ life cycle

    public synchronized String getApplicationId() {
        return applicationId;
    }

    /** The application id requests must carry (X-Parse-Application-Id); null accepts any. */
    public synchronized void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Start command: {@code java -cp <test classes> standin.parse.ParseServer [port [dataDir]]}.
     * Prints the server URL and serves until the process ends.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = args.length > 1 ? Paths.get(args[1]) : ApiServer.DEFAULT_DATA_DIR;
        ParseServer s = new ParseServer(dir);
        String base = s.start(port);
        System.out.println("Parse stand-in listening at " + base);
        System.out.println("application id " + s.getApplicationId() + ", client key " + DEFAULT_CLIENT_KEY);
        System.out.println("app preference " + ENDPOINT_PREFERENCE + "=" + base);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ seeding and reading (tests)

    /** Signs up a user as the app would (email = username when it looks like one); returns a session token. */
    public String createUser(String username, String password) {
        return createUser(username, password, null);
    }

    /** As {@link #createUser(String, String)}, then sets the given fields (also server-only ones). */
    public synchronized String createUser(String username, String password, Map<String, Object> fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", username);
        body.put("password", password);
        if (username != null && EMAIL.matcher(username).matches()) {
            body.put("email", username);
        }
        Map<String, Object> created = signUp(body, null);
        String userId = (String) created.get("objectId");
        if (fields != null) {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                setUserField(userId, e.getKey(), e.getValue());
            }
        }
        return (String) created.get("sessionToken");
    }

    /** Logs a user in (a new session); returns its token. */
    public synchronized String logIn(String username, String password) {
        return (String) logInUser(username, password, null).get("sessionToken");
    }

    /** Object id of the user with that username, or null. */
    public synchronized String getUserId(String username) {
        Map<String, Object> user = findUserBy("username", username);
        return user == null ? null : (String) user.get("objectId");
    }

    /** Object id of the user a session token belongs to, or null. */
    public synchronized String getUserIdForSession(String sessionToken) {
        Session s = sessions.get(sessionToken);
        return s == null ? null : s.userId;
    }

    /** The session tokens currently valid for a user. */
    public synchronized List<String> getSessionTokens(String userId) {
        List<String> out = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.userId.equals(userId)) {
                out.add(s.token);
            }
        }
        return out;
    }

    /** Ends a session as if it expired: the app's next call with it gets error 209. */
    public synchronized void revokeSession(String sessionToken) {
        sessions.remove(sessionToken);
    }

    /**
     * Sets a field of a user, server-only fields included. Values are plain Java (String, Number,
     * Boolean, List, Map, byte[], Date, Instant) or already in Parse REST form; null deletes.
     */
    public synchronized void setUserField(String userId, String key, Object value) {
        Map<String, Object> user = requireObject(USER, userId);
        if (value == null) {
            user.remove(key);
        } else {
            user.put(key, toRest(value));
        }
        touch(user);
    }

    /** A field of a user in plain Java form (Bytes -> byte[], Date -> Instant, numbers as Long/Double). */
    public synchronized Object getUserField(String userId, String key) {
        return fromRest(requireObject(USER, userId).get(key));
    }

    /** A copy of a user as stored (Parse REST form, without password). */
    public synchronized Map<String, Object> getUser(String userId) {
        return copy(requireObject(USER, userId));
    }

    public synchronized int getRockAmount(String userId) {
        return (int) longOf(requireObject(USER, userId).get("rockAmount"), 0);
    }

    /** Marks a user's email as verified (what following the verification mail's link does). */
    public synchronized void verifyEmail(String userId) {
        Map<String, Object> user = requireObject(USER, userId);
        user.put("emailVerified", Boolean.TRUE);
        touch(user);
    }

    /** Stores an object of any class as the server would (fields in plain Java or REST form); returns its id. */
    public synchronized String putObject(String className, Map<String, Object> fields) {
        Map<String, Object> object = newObject(className);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            object.put(e.getKey(), toRest(e.getValue()));
        }
        return (String) object.get("objectId");
    }

    /** Copies of all objects of a class (e.g. "ScriptError", "MangaError", "_Installation"), oldest first. */
    public synchronized List<Map<String, Object>> getObjects(String className) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : table(className).values()) {
            out.add(copy(o));
        }
        return out;
    }

    /** A copy of one object, or null. */
    public synchronized Map<String, Object> getObject(String className, String objectId) {
        Map<String, Object> o = table(className).get(objectId);
        return o == null ? null : copy(o);
    }

    /** Copies of a user's rock transactions, newest first. */
    public synchronized List<Map<String, Object>> getRockTransactions(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : transactionsOf(userId)) {
            out.add(copy(t));
        }
        return out;
    }

    /** Contents of an uploaded file by its stored name (the last part of its URL), or null. */
    public synchronized byte[] getFile(String name) {
        StoredFile f = files.get(name);
        return f == null ? null : f.data.clone();
    }

    public synchronized List<String> getFileNames() {
        return new ArrayList<>(files.keySet());
    }

    /** Every request so far, as "METHOD /path" (the effective method, after _method), in arrival order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Names of the cloud functions called so far, in order. */
    public synchronized List<String> getFunctionCalls() {
        return new ArrayList<>(functionCalls);
    }

    /** Mails the server would have sent: maps {kind: "verify"|"passwordReset", to, userId}. */
    public synchronized List<Map<String, Object>> getSentEmails() {
        return new ArrayList<>(sentEmails);
    }

    /** Pushes clients asked to send (POST /push bodies); nothing is delivered. */
    public synchronized List<Map<String, Object>> getPushes() {
        return new ArrayList<>(pushes);
    }

    /** Analytics events received (events/<name>), with counts. */
    public synchronized Map<String, Integer> getEvents() {
        return new LinkedHashMap<>(events);
    }

    /** Clock in milliseconds for timestamps and the spin timer (default: system time). */
    public synchronized void setClock(LongSupplier clock) {
        this.clock = clock;
    }

    /** Random source of the lucky wheel (to make spins repeatable). */
    public synchronized void setRandom(Random random) {
        this.random = random;
    }

    /** Wheel settings {enable, wheelSlots[{type, value, rate}], userSettings{timeTillNextSpin, maxSpin}} by config name. */
    public synchronized void setWheelSettings(String wheelConfig, Map<String, Object> settings) {
        wheels.put(wheelConfig, settings);
    }

    /** A rock amount (signupReward, inviteFriendReward, receiveFriendInviteReward, rewardedVideoReward, downloadCost). */
    public synchronized void setRockSetting(String name, long value) {
        rockSettings.put(name, value);
    }

    /** Called with (sessionToken, userId) for every new session, e.g. ApiServer::registerSession. */
    public synchronized void setSessionListener(BiConsumer<String, String> listener) {
        this.sessionListener = listener;
    }

    /** Forgets every user, session, object, file and record (settings stay). */
    public synchronized void reset() {
        classes.clear();
        passwordHashes.clear();
        sessions.clear();
        files.clear();
        requests.clear();
        functionCalls.clear();
        sentEmails.clear();
        pushes.clear();
        events.clear();
    }

    // ------------------------------------------------------------------ settings

    @SuppressWarnings("unchecked")
    private void loadSettings() {
        rockSettings.put("signupReward", 50L);
        rockSettings.put("inviteFriendReward", 100L);
        rockSettings.put("rewardedVideoReward", 5L);
        rockSettings.put("downloadCost", 20L);
        Object config = readJson("config.json");
        if (config instanceof Map) {
            Object currency = ((Map<String, Object>) config).get("currencySettings");
            Object rock = currency instanceof Map ? ((Map<String, Object>) currency).get("rock") : null;
            if (rock instanceof Map) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) rock).entrySet()) {
                    if (e.getValue() instanceof Number) {
                        rockSettings.put(e.getKey(), ((Number) e.getValue()).longValue());
                    }
                }
            }
        }
        Object wheel = readJson("wheel.json");
        if (wheel instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) wheel).entrySet()) {
                if (e.getValue() instanceof Map) {
                    wheels.put(e.getKey(), (Map<String, Object>) e.getValue());
                }
            }
        }
        if (!wheels.containsKey(CloudCode.DEFAULT_WHEEL)) {
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("enable", Boolean.TRUE);
            List<Object> slots = new ArrayList<>();
            // the app's slot types (WheelManager's default wheel)
            slots.add(slot("freeRocks", 5, 0.5));
            slots.add(slot("freeRocks", 20, 0.3));
            slots.add(slot("extraSpin", 1, 0.1));
            slots.add(slot("ads", 5, 0.1));
            settings.put("wheelSlots", slots);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("timeTillNextSpin", 28800L);
            user.put("maxSpin", 3L);
            settings.put("userSettings", user);
            wheels.put(CloudCode.DEFAULT_WHEEL, settings);
        }
    }

    private static Map<String, Object> slot(String type, long value, double rate) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("type", type);
        s.put("value", value);
        s.put("rate", rate);
        return s;
    }

    private Object readJson(String name) {
        Path file = dataDir.resolve(name);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            return Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    Map<String, Object> wheelSettings(String name) {
        return wheels.get(name);
    }

    long rockSetting(String name, long fallback) {
        Long v = rockSettings.get(name);
        return v != null ? v : fallback;
    }

    Random random() {
        return random;
    }

    long nowMillis() {
        return clock.getAsLong();
    }

    // ------------------------------------------------------------------ HTTP

    /** An error reply {code, error}. */
    static final class ParseFailure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ParseFailure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ParseFailure fail(int code, String message) {
        return new ParseFailure(code == OBJECT_NOT_FOUND ? 404 : 400, code, message);
    }

    /** What one request carries, after the method override. */
    static final class Call {
        String method;
        List<String> path;
        Map<String, Object> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String contentType;
        String sessionToken;
        String installationId;
        /** The signed-in user (null without a session). */
        Map<String, Object> user;

        String userId() {
            return user == null ? null : (String) user.get("objectId");
        }
    }

    private static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] body;
    }

    private static final class Session {
        String objectId;
        String token;
        String userId;
        String installationId;
        String createdWith;
        long createdAt;
    }

    private static final class StoredFile {
        byte[] data;
        String contentType;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = Json.readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = dispatch(exchange, body);
            }
        } catch (ParseFailure f) {
            reply = error(f);
        } catch (RuntimeException e) {
            reply = error(fail(1, "internal error: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    @SuppressWarnings("unchecked")
    private Reply dispatch(HttpExchange exchange, byte[] body) {
        Call call = new Call();
        call.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(MOUNT + "/")) {
            path = path.substring(MOUNT.length());
        }
        call.path = segments(path);
        call.body = body;
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        call.sessionToken = exchange.getRequestHeaders().getFirst("X-Parse-Session-Token");
        call.installationId = exchange.getRequestHeaders().getFirst("X-Parse-Installation-Id");
        call.params.putAll(Json.parseQuery(exchange.getRequestURI().getRawQuery()));

        boolean fileUpload = call.path.size() >= 2 && "files".equals(call.path.get(0)) && "POST".equals(call.method);
        boolean fileDownload = call.path.size() >= 2 && "files".equals(call.path.get(0)) && "GET".equals(call.method);
        if (!fileUpload && body.length > 0) {
            Object parsed;
            try {
                parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                requests.add(call.method + " " + path);
                throw fail(INVALID_JSON, "invalid JSON");
            }
            if (parsed instanceof Map) {
                Map<String, Object> json = (Map<String, Object>) parsed;
                Object override = json.remove("_method");
                if (override instanceof String && "POST".equals(call.method)) {
                    call.method = ((String) override).toUpperCase(Locale.ROOT);
                }
                if (json.get("_SessionToken") instanceof String && call.sessionToken == null) {
                    call.sessionToken = (String) json.remove("_SessionToken");
                }
                json.remove("_ApplicationId");
                json.remove("_ClientVersion");
                json.remove("_InstallationId");
                call.params.putAll(json);
            } else if (parsed instanceof List && call.path.size() == 1 && "batch".equals(call.path.get(0))) {
                call.params.put("requests", parsed);
            } else {
                requests.add(call.method + " " + path);
                throw fail(INVALID_JSON, "request body must be a JSON object");
            }
        }
        requests.add(call.method + " " + path);

        if (fileDownload) {
            return serveFile(call.path.get(call.path.size() - 1));
        }
        String appId = exchange.getRequestHeaders().getFirst("X-Parse-Application-Id");
        if (applicationId != null && !applicationId.equals(appId)) {
            Reply r = json(Collections.singletonMap("error", "unauthorized"));
            r.status = 403;
            return r;
        }
        resolveSession(call);
        Object result = route(call);
        if (result instanceof Reply) {
            return (Reply) result;
        }
        return json(result);
    }

    private void resolveSession(Call call) {
        if (call.sessionToken == null || call.sessionToken.isEmpty()) {
            return;
        }
        Session s = sessions.get(call.sessionToken);
        Map<String, Object> user = s == null ? null : table(USER).get(s.userId);
        if (user == null) {
            throw fail(INVALID_SESSION_TOKEN, "invalid session token");
        }
        call.user = user;
    }

    private Object route(Call c) {
        List<String> p = c.path;
        if (p.isEmpty()) {
            throw fail(COMMAND_UNAVAILABLE, "unknown path /");
        }
        String head = p.get(0);
        switch (head) {
            case "classes":
                if (p.size() == 2 || p.size() == 3) {
                    return objects(c, p.get(1), p.size() == 3 ? p.get(2) : null);
                }
                break;
            case "users":
                if (p.size() == 2 && "me".equals(p.get(1)) && "GET".equals(c.method)) {
                    return me(c);
                }
                if (p.size() == 1 || p.size() == 2) {
                    return objects(c, USER, p.size() == 2 ? p.get(1) : null);
                }
                break;
            case "installations":
                if (p.size() == 1 || p.size() == 2) {
                    return objects(c, INSTALLATION, p.size() == 2 ? p.get(1) : null);
                }
                break;
            case "login":
                if (p.size() == 1 && ("GET".equals(c.method) || "POST".equals(c.method))) {
                    return logInUser(str(c.params.get("username")), str(c.params.get("password")), c.installationId);
                }
                break;
            case "logout":
                if (p.size() == 1 && "POST".equals(c.method)) {
                    if (c.sessionToken != null) {
                        sessions.remove(c.sessionToken);
                    }
                    return new LinkedHashMap<String, Object>();
                }
                break;
            case "sessions":
                if (p.size() == 2 && "me".equals(p.get(1)) && "GET".equals(c.method)) {
                    return sessionJson(requireSession(c));
                }
                break;
            case "upgradeToRevocableSession":
                if (p.size() == 1 && "POST".equals(c.method)) {
                    // every session here is already revocable ("r:" tokens)
                    return sessionJson(requireSession(c));
                }
                break;
            case "requestPasswordReset":
                if (p.size() == 1 && "POST".equals(c.method)) {
                    return requestPasswordReset(str(c.params.get("email")));
                }
                break;
            case "verificationEmailRequest":
                if (p.size() == 1 && "POST".equals(c.method)) {
                    Map<String, Object> user = findUserBy("email", str(c.params.get("email")));
                    if (user == null) {
                        throw fail(EMAIL_NOT_FOUND, "No user found with email " + c.params.get("email"));
                    }
                    cloud.sendVerificationMail(user);
                    return new LinkedHashMap<String, Object>();
                }
                break;
            case "functions":
                if (p.size() == 2 && "POST".equals(c.method)) {
                    functionCalls.add(p.get(1));
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("result", cloud.call(p.get(1), c.params, c));
                    return out;
                }
                break;
            case "files":
                if (p.size() == 2 && "POST".equals(c.method)) {
                    return uploadFile(c, p.get(1));
                }
                break;
            case "batch":
                if (p.size() == 1 && "POST".equals(c.method)) {
                    return batch(c);
                }
                break;
            case "events":
                if (p.size() == 2 && "POST".equals(c.method)) {
                    events.merge(p.get(1), 1, Integer::sum);
                    return new LinkedHashMap<String, Object>();
                }
                break;
            case "config":
                if (p.size() == 1 && "GET".equals(c.method)) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("params", new LinkedHashMap<String, Object>());
                    return out;
                }
                break;
            case "push":
                if (p.size() == 1 && "POST".equals(c.method)) {
                    pushes.add(new LinkedHashMap<>(c.params));
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("result", Boolean.TRUE);
                    return out;
                }
                break;
            case "health":
                return Collections.singletonMap("status", "ok");
            default:
                break;
        }
        throw fail(COMMAND_UNAVAILABLE, "unknown command " + c.method + " /" + String.join("/", p));
    }

    // ------------------------------------------------------------------ users and sessions

    /** POST /users or /classes/_User without an id: sign-up. Returns {objectId, createdAt, sessionToken, ...defaults}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> signUp(Map<String, Object> body, Call c) {
        refuseAuthData(body.get("authData"));
        Object username = body.get("username");
        Object password = body.get("password");
        if (!(username instanceof String) || ((String) username).isEmpty()) {
            throw fail(USERNAME_MISSING, "bad or missing username");
        }
        if (!(password instanceof String) || ((String) password).isEmpty()) {
            throw fail(PASSWORD_MISSING, "password is required");
        }
        if (c != null) {
            for (String key : body.keySet()) {
                if (SERVER_USER_FIELDS.contains(key)) {
                    throw fail(OPERATION_FORBIDDEN, "field " + key + " is set by the server only");
                }
            }
        }
        Map<String, Object> user = new LinkedHashMap<>();
        Map<String, Object> changed = applyFields(user, body, USER);
        user.remove("password");
        user.remove("authData");
        checkUser(user, null);
        // defaults the backend gives every new account
        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("emailVerified", Boolean.FALSE);
        defaults.put("rockAmount", 0L);
        defaults.put("referredCode", newReferralCode());
        user.putAll(defaults);
        Map<String, Object> acl = new LinkedHashMap<>();
        acl.put("*", Collections.singletonMap("read", Boolean.TRUE));
        user.put("ACL", acl);
        Map<String, Object> stored = insert(USER, user);
        String userId = (String) stored.get("objectId");
        acl.put(userId, aclEntry(true, true));
        passwordHashes.put(userId, hash(userId, (String) password));
        if (stored.get("email") instanceof String) {
            cloud.sendVerificationMail(stored);
        }
        Session session = newSession(userId, c == null ? null : c.installationId, "signup");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("objectId", userId);
        out.put("createdAt", stored.get("createdAt"));
        out.put("sessionToken", session.token);
        out.putAll(defaults);
        out.putAll(changed);
        return out;
    }

    private Map<String, Object> logInUser(String username, String password, String installationId) {
        if (username == null || username.isEmpty()) {
            throw fail(USERNAME_MISSING, "username is required");
        }
        if (password == null || password.isEmpty()) {
            throw fail(PASSWORD_MISSING, "password is required");
        }
        Map<String, Object> user = findUserBy("username", username);
        if (user == null || !hash((String) user.get("objectId"), password)
                .equals(passwordHashes.get(user.get("objectId")))) {
            throw fail(OBJECT_NOT_FOUND, "Invalid username/password.");
        }
        Session session = newSession((String) user.get("objectId"), installationId, "login");
        Map<String, Object> out = selfView(user);
        out.put("sessionToken", session.token);
        return out;
    }

    /** GET /users/me: the session's user with its token. */
    private Map<String, Object> me(Call c) {
        requireSession(c);
        Map<String, Object> out = selfView(c.user);
        out.put("sessionToken", c.sessionToken);
        return out;
    }

    private Session requireSession(Call c) {
        Session s = c.sessionToken == null ? null : sessions.get(c.sessionToken);
        if (s == null) {
            throw fail(INVALID_SESSION_TOKEN, "invalid session token");
        }
        return s;
    }

    private Session newSession(String userId, String installationId, String createdWith) {
        Session s = new Session();
        s.objectId = newId();
        s.token = "r:" + newId() + newId() + newId();
        s.userId = userId;
        s.installationId = installationId;
        s.createdWith = createdWith;
        s.createdAt = nowMillis();
        sessions.put(s.token, s);
        if (sessionListener != null) {
            sessionListener.accept(s.token, userId);
        }
        return s;
    }

    private Map<String, Object> sessionJson(Session s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("objectId", s.objectId);
        out.put("sessionToken", s.token);
        out.put("user", pointer(USER, s.userId));
        Map<String, Object> createdWith = new LinkedHashMap<>();
        createdWith.put("action", s.createdWith);
        createdWith.put("authProvider", "password");
        out.put("createdWith", createdWith);
        out.put("restricted", Boolean.FALSE);
        out.put("expiresAt", date(s.createdAt + 365L * 24 * 3600 * 1000));
        if (s.installationId != null) {
            out.put("installationId", s.installationId);
        }
        out.put("createdAt", iso(s.createdAt));
        out.put("updatedAt", iso(s.createdAt));
        return out;
    }

    private Map<String, Object> requestPasswordReset(String email) {
        if (email == null || email.isEmpty()) {
            throw fail(EMAIL_MISSING, "you must provide an email");
        }
        Map<String, Object> user = findUserBy("email", email);
        if (user == null) {
            throw fail(EMAIL_NOT_FOUND, "No user found with email " + email);
        }
        recordMail("passwordReset", user);
        return new LinkedHashMap<>();
    }

    void recordMail(String kind, Map<String, Object> user) {
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("kind", kind);
        mail.put("to", user.get("email"));
        mail.put("userId", user.get("objectId"));
        mail.put("at", iso(nowMillis()));
        sentEmails.add(mail);
    }

    /** Third-party sign-in has no server here: any provider data is refused, null (unlink) is accepted. */
    @SuppressWarnings("unchecked")
    private static void refuseAuthData(Object authData) {
        if (authData instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) authData).entrySet()) {
                if (e.getValue() != null) {
                    throw fail(UNSUPPORTED_SERVICE, "sign-in with " + e.getKey() + " is not available on this server");
                }
            }
        } else if (authData != null && !isOp(authData, "Delete")) {
            throw fail(UNSUPPORTED_SERVICE, "third-party sign-in is not available on this server");
        }
    }

    /** Checks a user's username, email and device list against the others (userId = the user itself when updating). */
    private void checkUser(Map<String, Object> user, String userId) {
        Object username = user.get("username");
        if (!(username instanceof String) || ((String) username).isEmpty()) {
            throw fail(USERNAME_MISSING, "bad or missing username");
        }
        Map<String, Object> other = findUserBy("username", (String) username);
        if (other != null && !other.get("objectId").equals(userId)) {
            throw fail(USERNAME_TAKEN, "Account already exists for this username.");
        }
        Object email = user.get("email");
        if (email != null) {
            if (!(email instanceof String) || !EMAIL.matcher((String) email).matches()) {
                throw fail(INVALID_EMAIL_ADDRESS, "Email address format is invalid.");
            }
            other = findUserBy("email", (String) email);
            if (other != null && !other.get("objectId").equals(userId)) {
                throw fail(EMAIL_TAKEN, "Account already exists for this email address.");
            }
        }
        Object devices = user.get("androidDeviceID");
        if (devices != null) {
            if (!(devices instanceof List)) {
                throw fail(INCORRECT_TYPE, "androidDeviceID must be an array");
            }
            if (new HashSet<>((List<?>) devices).size() > MAX_DEVICES) {
                throw fail(VALIDATION_ERROR, "Reached maximum number of registered devices");
            }
        }
    }

    /** The user with that field value (username exact; email and the public lookup keys ignoring case). */
    Map<String, Object> findUserBy(String key, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> user : table(USER).values()) {
            Object v = "objectId".equals(key) ? user.get("objectId") : user.get(key);
            if (!(v instanceof String)) {
                continue;
            }
            if ("username".equals(key) || "objectId".equals(key) ? v.equals(value) : ((String) v).equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    String newReferralCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                sb.append(chars.charAt(ids.nextInt(chars.length())));
            }
            if (findUserBy("referredCode", sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            md.update((byte) 0);
            return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user as its owner sees it (everything stored; the password is kept apart). */
    Map<String, Object> selfView(Map<String, Object> user) {
        return copy(user);
    }

    /** The user as others see it. */
    Map<String, Object> publicView(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("objectId", user.get("objectId"));
        for (String key : PUBLIC_USER_FIELDS) {
            if (user.containsKey(key)) {
                out.put(key, copyValue(user.get(key)));
            }
        }
        out.put("createdAt", user.get("createdAt"));
        out.put("updatedAt", user.get("updatedAt"));
        return out;
    }

    /** A user as reader sees it (self view for its owner). */
    Map<String, Object> userView(Map<String, Object> user, String readerId) {
        return user.get("objectId").equals(readerId) ? selfView(user) : publicView(user);
    }

    // ------------------------------------------------------------------ objects

    private Object objects(Call c, String className, String objectId) {
        if (!CLASS_NAME.matcher(className).matches()) {
            throw fail(INVALID_CLASS_NAME, "invalid class name " + className);
        }
        switch (c.method) {
            case "POST":
                if (objectId != null) {
                    break;
                }
                return create(c, className);
            case "PUT":
                if (objectId == null) {
                    throw fail(MISSING_OBJECT_ID, "object id is required");
                }
                return update(c, className, objectId);
            case "GET":
                return objectId == null ? find(c, className) : fetch(c, className, objectId);
            case "DELETE":
                if (objectId == null) {
                    throw fail(MISSING_OBJECT_ID, "object id is required");
                }
                return delete(c, className, objectId);
            default:
                break;
        }
        throw fail(COMMAND_UNAVAILABLE, "unsupported " + c.method + " on " + className);
    }

    private Reply create(Call c, String className) {
        Reply reply;
        if (USER.equals(className)) {
            reply = json(signUp(c.params, c));
            reply.status = 201;
            return reply;
        }
        refuseServerClass(className);
        if ("_Session".equals(className) || "_Role".equals(className)) {
            throw fail(OPERATION_FORBIDDEN, "clients cannot create " + className + " objects here");
        }
        if (INSTALLATION.equals(className)) {
            Object installationId = c.params.get("installationId");
            if (!(installationId instanceof String) || ((String) installationId).isEmpty()) {
                throw fail(VALIDATION_ERROR, "installationId is required");
            }
            Map<String, Object> existing = findBy(INSTALLATION, "installationId", installationId);
            if (existing != null) {
                // the same device saving again: the stored installation is updated
                Map<String, Object> work = copy(existing);
                Map<String, Object> changed = applyFields(work, c.params, className);
                existing.clear();
                existing.putAll(work);
                touch(existing);
                Map<String, Object> out = new LinkedHashMap<>(changed);
                out.put("objectId", existing.get("objectId"));
                out.put("createdAt", existing.get("createdAt"));
                out.put("updatedAt", existing.get("updatedAt"));
                reply = json(out);
                reply.status = 201;
                return reply;
            }
        }
        Map<String, Object> object = new LinkedHashMap<>();
        Map<String, Object> changed = applyFields(object, c.params, className);
        Map<String, Object> stored = insert(className, object);
        Map<String, Object> out = new LinkedHashMap<>(changed);
        out.put("objectId", stored.get("objectId"));
        out.put("createdAt", stored.get("createdAt"));
        reply = json(out);
        reply.status = 201;
        return reply;
    }

    private Map<String, Object> update(Call c, String className, String objectId) {
        refuseServerClass(className);
        Map<String, Object> object = table(className).get(objectId);
        if (USER.equals(className) && object != null && !objectId.equals(c.userId())) {
            throw fail(SESSION_MISSING, "Cannot modify user " + objectId + ".");
        }
        if (object == null || !canWrite(object, className, c)) {
            throw fail(OBJECT_NOT_FOUND, "Object not found.");
        }
        Map<String, Object> work = copy(object);
        Map<String, Object> changed;
        if (USER.equals(className)) {
            refuseAuthData(c.params.get("authData"));
            for (String key : c.params.keySet()) {
                if (SERVER_USER_FIELDS.contains(key)) {
                    throw fail(OPERATION_FORBIDDEN, "field " + key + " is set by the server only");
                }
            }
            Object oldEmail = object.get("email");
            changed = applyFields(work, c.params, className);
            Object password = work.remove("password");
            work.remove("authData");
            checkUser(work, objectId);
            if (work.get("email") != null && !work.get("email").equals(oldEmail)) {
                work.put("emailVerified", Boolean.FALSE);
                changed.put("emailVerified", Boolean.FALSE);
            } else if (work.get("email") == null && oldEmail != null) {
                work.remove("emailVerified");
            }
            if (password instanceof String && !((String) password).isEmpty()) {
                passwordHashes.put(objectId, hash(objectId, (String) password));
            }
        } else {
            changed = applyFields(work, c.params, className);
        }
        object.clear();
        object.putAll(work);
        touch(object);
        if (USER.equals(className) && work.get("email") != null && changed.containsKey("emailVerified")) {
            cloud.sendVerificationMail(object);
        }
        Map<String, Object> out = new LinkedHashMap<>(changed);
        out.put("updatedAt", object.get("updatedAt"));
        return out;
    }

    private Map<String, Object> fetch(Call c, String className, String objectId) {
        Map<String, Object> object = table(className).get(objectId);
        if (object == null || !canRead(object, className, c)) {
            throw fail(OBJECT_NOT_FOUND, "Object not found.");
        }
        return view(object, className, c);
    }

    private Map<String, Object> delete(Call c, String className, String objectId) {
        refuseServerClass(className);
        Map<String, Object> object = table(className).get(objectId);
        if (object == null || !canWrite(object, className, c)) {
            throw fail(OBJECT_NOT_FOUND, "Object not found.");
        }
        table(className).remove(objectId);
        if (USER.equals(className)) {
            passwordHashes.remove(objectId);
            sessions.values().removeIf(s -> s.userId.equals(objectId));
        }
        return new LinkedHashMap<>();
    }

    private static void refuseServerClass(String className) {
        if (ROCK_TRANSACTION.equals(className) || WHEEL_TRANSACTION.equals(className)) {
            throw fail(OPERATION_FORBIDDEN, className + " objects are written by the server only");
        }
    }

    private Map<String, Object> view(Map<String, Object> object, String className, Call c) {
        if (USER.equals(className)) {
            return userView(object, c.userId());
        }
        return copy(object);
    }

    @SuppressWarnings("unchecked")
    private boolean canRead(Map<String, Object> object, String className, Call c) {
        if (INSTALLATION.equals(className)) {
            Object id = object.get("installationId");
            return id == null || id.equals(c.installationId);
        }
        return aclAllows(object.get("ACL"), c.userId(), "read");
    }

    private boolean canWrite(Map<String, Object> object, String className, Call c) {
        if (INSTALLATION.equals(className)) {
            Object id = object.get("installationId");
            return id == null || id.equals(c.installationId);
        }
        if (USER.equals(className)) {
            return object.get("objectId").equals(c.userId());
        }
        return aclAllows(object.get("ACL"), c.userId(), "write");
    }

    @SuppressWarnings("unchecked")
    private static boolean aclAllows(Object acl, String userId, String access) {
        if (!(acl instanceof Map)) {
            return true;
        }
        Map<String, Object> map = (Map<String, Object>) acl;
        for (String who : Arrays.asList("*", userId)) {
            Object entry = who == null ? null : map.get(who);
            if (entry instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) entry).get(access))) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> aclEntry(boolean read, boolean write) {
        Map<String, Object> e = new LinkedHashMap<>();
        if (read) {
            e.put("read", Boolean.TRUE);
        }
        if (write) {
            e.put("write", Boolean.TRUE);
        }
        return e;
    }

    /**
     * Applies a REST body (plain values and {__op} operations) to an object. Returns the fields whose
     * value the client cannot know (results of Increment, Add, AddUnique, Remove), as Parse replies.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> applyFields(Map<String, Object> object, Map<String, Object> body, String className) {
        Map<String, Object> changed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : body.entrySet()) {
            String key = e.getKey();
            if ("objectId".equals(key) || "createdAt".equals(key) || "updatedAt".equals(key)
                    || "className".equals(key) || "__type".equals(key)) {
                continue;
            }
            if (!KEY_NAME.matcher(key).matches()) {
                throw fail(INVALID_KEY_NAME, "Invalid field name: " + key + ".");
            }
            if ("ACL".equals(key)) {
                if (e.getValue() instanceof Map) {
                    object.put(key, copyValue(e.getValue()));
                }
                continue;
            }
            Object value = e.getValue();
            if (value instanceof Map && ((Map<String, Object>) value).get("__op") instanceof String) {
                if (applyOperation(object, key, (Map<String, Object>) value)) {
                    changed.put(key, copyValue(object.get(key)));
                }
            } else {
                object.put(key, copyValue(value));
            }
        }
        return changed;
    }

    /** Applies one {__op} to object[key]; true when the result is reported back. */
    @SuppressWarnings("unchecked")
    private boolean applyOperation(Map<String, Object> object, String key, Map<String, Object> op) {
        String name = (String) op.get("__op");
        Object current = object.get(key);
        switch (name) {
            case "Delete":
                object.remove(key);
                return false;
            case "Increment": {
                Object amount = op.get("amount");
                if (!(amount instanceof Number) || (current != null && !(current instanceof Number))) {
                    throw fail(INVALID_JSON, "cannot increment " + key);
                }
                Number base = current == null ? 0L : (Number) current;
                if (amount instanceof Double || base instanceof Double) {
                    object.put(key, base.doubleValue() + ((Number) amount).doubleValue());
                } else {
                    object.put(key, base.longValue() + ((Number) amount).longValue());
                }
                return true;
            }
            case "Add":
            case "AddUnique":
            case "Remove": {
                if (!(op.get("objects") instanceof List) || (current != null && !(current instanceof List))) {
                    throw fail(INVALID_JSON, "cannot apply " + name + " to " + key);
                }
                List<Object> list = current == null ? new ArrayList<>() : new ArrayList<>((List<Object>) current);
                for (Object o : (List<Object>) op.get("objects")) {
                    if ("Add".equals(name)) {
                        list.add(copyValue(o));
                    } else if ("AddUnique".equals(name)) {
                        if (!containsJson(list, o)) {
                            list.add(copyValue(o));
                        }
                    } else {
                        list.removeIf(item -> sameJson(item, o));
                    }
                }
                object.put(key, list);
                return true;
            }
            case "Batch":
                boolean report = false;
                if (op.get("ops") instanceof List) {
                    for (Object o : (List<Object>) op.get("ops")) {
                        if (o instanceof Map) {
                            report |= applyOperation(object, key, (Map<String, Object>) o);
                        }
                    }
                }
                return report;
            case "AddRelation":
            case "RemoveRelation":
                // relations are not used by the app; kept as nothing
                return false;
            default:
                throw fail(INVALID_JSON, "unknown operation " + name);
        }
    }

    // ------------------------------------------------------------------ queries

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(Call c, String className) {
        if (INSTALLATION.equals(className) || "_Session".equals(className) || WHEEL_TRANSACTION.equals(className)) {
            throw fail(OPERATION_FORBIDDEN, "clients cannot query " + className);
        }
        Object whereValue = c.params.get("where");
        Map<String, Object> where;
        if (whereValue instanceof String) {
            try {
                Object parsed = Json.parse((String) whereValue);
                if (!(parsed instanceof Map)) {
                    throw fail(INVALID_QUERY, "where must be a JSON object");
                }
                where = (Map<String, Object>) parsed;
            } catch (IllegalArgumentException e) {
                throw fail(INVALID_JSON, "invalid where");
            }
        } else if (whereValue instanceof Map) {
            where = (Map<String, Object>) whereValue;
        } else {
            where = new LinkedHashMap<>();
        }
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> o : table(className).values()) {
            // users are matched on what the reader may see of them
            if (canRead(o, className, c) && matches(USER.equals(className) ? view(o, className, c) : o, where)) {
                matches.add(o);
            }
        }
        Object order = c.params.get("order");
        if (order instanceof String && !((String) order).isEmpty()) {
            Comparator<Map<String, Object>> cmp = null;
            for (String part : ((String) order).split(",")) {
                boolean desc = part.startsWith("-");
                String key = desc ? part.substring(1) : part;
                Comparator<Map<String, Object>> one = (a, b) -> compareJson(a.get(key), b.get(key));
                if (desc) {
                    one = one.reversed();
                }
                cmp = cmp == null ? one : cmp.thenComparing(one);
            }
            matches.sort(cmp);
        }
        int skip = (int) longOf(c.params.get("skip"), 0);
        int limit = (int) longOf(c.params.get("limit"), 100);
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        if (limit != 0) {
            for (int i = Math.max(0, skip); i < matches.size() && (limit < 0 || results.size() < limit); i++) {
                results.add(view(matches.get(i), className, c));
            }
        }
        out.put("results", results);
        if ("1".equals(String.valueOf(c.params.get("count")))) {
            out.put("count", (long) matches.size());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static boolean matches(Map<String, Object> object, Map<String, Object> where) {
        for (Map.Entry<String, Object> e : where.entrySet()) {
            String key = e.getKey();
            Object cond = e.getValue();
            if ("$or".equals(key) || "$and".equals(key)) {
                boolean or = "$or".equals(key);
                boolean any = false;
                boolean all = true;
                for (Object sub : list(cond)) {
                    boolean m = sub instanceof Map && matches(object, (Map<String, Object>) sub);
                    any |= m;
                    all &= m;
                }
                if (or ? !any : !all) {
                    return false;
                }
                continue;
            }
            Object value = object.get(key);
            if (cond instanceof Map && isOperatorMap((Map<String, Object>) cond)) {
                for (Map.Entry<String, Object> op : ((Map<String, Object>) cond).entrySet()) {
                    if (!matchesOperator(value, op.getKey(), op.getValue(), (Map<String, Object>) cond)) {
                        return false;
                    }
                }
            } else if (!equalsOrContains(value, cond)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOperatorMap(Map<String, Object> cond) {
        for (String k : cond.keySet()) {
            if (!k.startsWith("$")) {
                return false;
            }
        }
        return !cond.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static boolean matchesOperator(Object value, String op, Object arg, Map<String, Object> all) {
        switch (op) {
            case "$ne":
                return !equalsOrContains(value, arg);
            case "$in":
                for (Object a : list(arg)) {
                    if (equalsOrContains(value, a)) {
                        return true;
                    }
                }
                return false;
            case "$nin":
                for (Object a : list(arg)) {
                    if (equalsOrContains(value, a)) {
                        return false;
                    }
                }
                return true;
            case "$all":
                for (Object a : list(arg)) {
                    if (!(value instanceof List) || !containsJson((List<Object>) value, a)) {
                        return false;
                    }
                }
                return true;
            case "$exists":
                return Boolean.TRUE.equals(arg) == (value != null);
            case "$lt":
                return value != null && compareJson(value, arg) < 0;
            case "$lte":
                return value != null && compareJson(value, arg) <= 0;
            case "$gt":
                return value != null && compareJson(value, arg) > 0;
            case "$gte":
                return value != null && compareJson(value, arg) >= 0;
            case "$regex": {
                if (!(value instanceof String)) {
                    return false;
                }
                String options = String.valueOf(all.getOrDefault("$options", ""));
                int flags = options.contains("i") ? Pattern.CASE_INSENSITIVE : 0;
                return Pattern.compile(String.valueOf(arg), flags).matcher((String) value).find();
            }
            case "$options":
                return true;
            default:
                throw fail(INVALID_QUERY, "unsupported query operator " + op);
        }
    }

    private static boolean equalsOrContains(Object value, Object cond) {
        if (value instanceof List && !(cond instanceof List)) {
            return containsJson(list(value), cond);
        }
        return sameJson(value, cond);
    }

    // ------------------------------------------------------------------ files

    private Reply uploadFile(Call c, String name) {
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = newId() + newId() + "_" + safe;
        StoredFile f = new StoredFile();
        f.data = c.body;
        f.contentType = c.contentType != null ? c.contentType : "application/octet-stream";
        files.put(stored, f);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", fileUrl(stored));
        out.put("name", stored);
        Reply r = json(out);
        r.status = 201;
        return r;
    }

    String fileUrl(String storedName) {
        return baseUrl + "files/" + (applicationId != null ? applicationId : "app") + "/" + storedName;
    }

    private Reply serveFile(String name) {
        StoredFile f = files.get(name);
        if (f == null) {
            Reply r = json(Collections.singletonMap("error", "file not found"));
            r.status = 404;
            return r;
        }
        Reply r = new Reply();
        r.contentType = f.contentType;
        r.body = f.data;
        return r;
    }

    // ------------------------------------------------------------------ batch

    @SuppressWarnings("unchecked")
    private Reply batch(Call c) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(c.params.get("requests"))) {
            if (!(o instanceof Map)) {
                throw fail(INVALID_JSON, "batch request must be an object");
            }
            Map<String, Object> request = (Map<String, Object>) o;
            Call sub = new Call();
            sub.method = str(request.get("method")) == null ? "POST" : str(request.get("method")).toUpperCase(Locale.ROOT);
            String path = str(request.get("path"));
            if (path == null) {
                path = "";
            }
            if (path.startsWith(MOUNT + "/")) {
                path = path.substring(MOUNT.length());
            } else if (path.startsWith("/1/")) {
                path = path.substring(2);
            }
            sub.path = segments(path);
            if (request.get("body") instanceof Map) {
                sub.params.putAll((Map<String, Object>) request.get("body"));
            }
            sub.sessionToken = c.sessionToken;
            sub.installationId = c.installationId;
            sub.user = c.user;
            Map<String, Object> item = new LinkedHashMap<>();
            try {
                if (sub.path.isEmpty() || !("classes".equals(sub.path.get(0)) || "users".equals(sub.path.get(0))
                        || "installations".equals(sub.path.get(0)))) {
                    throw fail(COMMAND_UNAVAILABLE, "batch supports object requests only");
                }
                Object result = route(sub);
                item.put("success", result instanceof Reply ? Json.parse(new String(((Reply) result).body,
                        StandardCharsets.UTF_8)) : result);
            } catch (ParseFailure f) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", (long) f.code);
                error.put("error", f.getMessage());
                item.put("error", error);
            }
            out.add(item);
        }
        return json(out);
    }

    // ------------------------------------------------------------------ storage helpers

    Map<String, Map<String, Object>> table(String className) {
        return classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    /** Stores a new object (gives it objectId, createdAt, updatedAt); returns the stored map. */
    Map<String, Object> insert(String className, Map<String, Object> fields) {
        Map<String, Object> object = newObject(className);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            object.put(e.getKey(), e.getValue());
        }
        return object;
    }

    private Map<String, Object> newObject(String className) {
        Map<String, Map<String, Object>> table = table(className);
        String id;
        do {
            id = newId();
        } while (table.containsKey(id));
        Map<String, Object> object = new LinkedHashMap<>();
        String now = iso(nowMillis());
        object.put("objectId", id);
        object.put("createdAt", now);
        object.put("updatedAt", now);
        table.put(id, object);
        return object;
    }

    void touch(Map<String, Object> object) {
        object.put("updatedAt", iso(nowMillis()));
    }

    Map<String, Object> requireObject(String className, String objectId) {
        Map<String, Object> o = table(className).get(objectId);
        if (o == null) {
            throw new IllegalArgumentException("no " + className + " " + objectId);
        }
        return o;
    }

    Map<String, Object> findBy(String className, String key, Object value) {
        for (Map<String, Object> o : table(className).values()) {
            if (sameJson(o.get(key), value)) {
                return o;
            }
        }
        return null;
    }

    /** A user's rock transactions, newest first. */
    List<Map<String, Object>> transactionsOf(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : table(ROCK_TRANSACTION).values()) {
            if (sameJson(t.get("user"), pointer(USER, userId))) {
                out.add(t);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private String newId() {
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            sb.append(ID_CHARS.charAt(ids.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    String newObjectId() {
        return newId();
    }

    // ------------------------------------------------------------------ JSON helpers

    static Map<String, Object> pointer(String className, String objectId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("__type", "Pointer");
        p.put("className", className);
        p.put("objectId", objectId);
        return p;
    }

    /** An object as a cloud function returns it ({__type: Object, className, ...}). */
    static Map<String, Object> cloudObject(String className, Map<String, Object> view) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("__type", "Object");
        out.put("className", className);
        out.putAll(view);
        return out;
    }

    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    static Map<String, Object> date(long millis) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("__type", "Date");
        d.put("iso", iso(millis));
        return d;
    }

    /** Plain Java -> Parse REST form (byte[] -> Bytes, Date/Instant -> Date, Integer -> Long). */
    @SuppressWarnings("unchecked")
    static Object toRest(Object value) {
        if (value instanceof byte[]) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("__type", "Bytes");
            b.put("base64", Base64.getEncoder().encodeToString((byte[]) value));
            return b;
        }
        if (value instanceof Date) {
            return date(((Date) value).getTime());
        }
        if (value instanceof Instant) {
            return date(((Instant) value).toEpochMilli());
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), toRest(e.getValue()));
            }
            return out;
        }
        if (value instanceof Iterable) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Iterable<Object>) value) {
                out.add(toRest(o));
            }
            return out;
        }
        return value;
    }

    /** Parse REST form -> plain Java (Bytes -> byte[], Date -> Instant); other values copied. */
    @SuppressWarnings("unchecked")
    static Object fromRest(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            if ("Bytes".equals(map.get("__type")) && map.get("base64") instanceof String) {
                return Base64.getMimeDecoder().decode((String) map.get("base64"));
            }
            if ("Date".equals(map.get("__type")) && map.get("iso") instanceof String) {
                return Instant.parse((String) map.get("iso"));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                out.put(e.getKey(), fromRest(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(fromRest(o));
            }
            return out;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> map) {
        return (Map<String, Object>) copyValue(map);
    }

    @SuppressWarnings("unchecked")
    static Object copyValue(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), copyValue(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(copyValue(o));
            }
            return out;
        }
        return value;
    }

    /** Equality of JSON values: numbers by value, pointers/objects by class and id, dates by instant. */
    @SuppressWarnings("unchecked")
    static boolean sameJson(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        Object ka = key(a);
        Object kb = key(b);
        if (ka != a || kb != b) {
            return ka.equals(kb);
        }
        if (a instanceof List && b instanceof List) {
            List<Object> la = (List<Object>) a;
            List<Object> lb = (List<Object>) b;
            if (la.size() != lb.size()) {
                return false;
            }
            for (int i = 0; i < la.size(); i++) {
                if (!sameJson(la.get(i), lb.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return a == null ? b == null : a.equals(b);
    }

    static boolean containsJson(List<Object> list, Object value) {
        for (Object o : list) {
            if (sameJson(o, value)) {
                return true;
            }
        }
        return false;
    }

    /** Identity of a pointer/object/date/file map as a string; other values as they are. */
    @SuppressWarnings("unchecked")
    private static Object key(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            Object type = map.get("__type");
            if (("Pointer".equals(type) || "Object".equals(type)) && map.get("objectId") != null) {
                return "ptr:" + map.get("className") + ":" + map.get("objectId");
            }
            if ("Date".equals(type)) {
                return "date:" + map.get("iso");
            }
            if ("File".equals(type)) {
                return "file:" + map.get("name");
            }
        }
        return value;
    }

    /** Order of JSON values for sort and range queries (nulls first; dates by their ISO text). */
    static int compareJson(Object a, Object b) {
        Object ka = a instanceof Map ? key(a) : a;
        Object kb = b instanceof Map ? key(b) : b;
        if (ka instanceof String && ((String) ka).startsWith("date:")) {
            ka = ((String) ka).substring(5);
        }
        if (kb instanceof String && ((String) kb).startsWith("date:")) {
            kb = ((String) kb).substring(5);
        }
        if (ka == null || kb == null) {
            return ka == null ? (kb == null ? 0 : -1) : 1;
        }
        if (ka instanceof Number && kb instanceof Number) {
            return Double.compare(((Number) ka).doubleValue(), ((Number) kb).doubleValue());
        }
        if (ka instanceof Boolean && kb instanceof Boolean) {
            return ((Boolean) ka).compareTo((Boolean) kb);
        }
        return String.valueOf(ka).compareTo(String.valueOf(kb));
    }

    static boolean isOp(Object value, String op) {
        return value instanceof Map && op.equals(((Map<?, ?>) value).get("__op"));
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static Reply json(Object value) {
        Reply r = new Reply();
        r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply error(ParseFailure f) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", (long) f.code);
        out.put("error", f.getMessage());
        Reply r = json(out);
        r.status = f.status;
        return r;
    }

    private static List<String> segments(String path) {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                try {
                    seg.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return seg;
    }
}
