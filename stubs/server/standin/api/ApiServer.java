// Stand-in for the app's API server (https://api.comicapp.example/, see jobs.md 5.1) and for the
// country probe (http://geo.example/), written for this project's tests and local start command.
// It holds a small catalogue read from stubs/server/data/api/ (sources, mangas with categories and
// chapters, client config, wheel settings, announcements, update info, seeded reading history and a
// crawl script), answers every endpoint by computing from that data and the request, and serves the
// placeholder page images at the URLs it hands out, manga thumbnails at thumb/<msid>/<mid> and the offered
// update's package (a generated archive) at the apk/<name> that checkupdate hands out; for tests,
// failNext(status, n) makes the next requests fail. JDK only (com.sun.net.httpserver).
package standin.api;

import static standin.api.Json.longOf;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The API stand-in. Use: {@code ApiServer s = new ApiServer(); String base = s.start();
 * s.useForApp(); ... s.stop();}. See {@link #main} for the start command.
 */
public final class ApiServer extends LocalHttpServer {
    /** Data directory, relative to the project directory (Maven's working directory for tests). */
    public static final Path DEFAULT_DATA_DIR = Paths.get("stubs", "server", "data", "api");
    /** The app's setting (system property) for its API base URL. */
    public static final String API_BASE_PROPERTY = "reader.api.base.url";
    /** The app's setting (system property) for its country probe URL. */
    public static final String GEO_PROPERTY = "reader.geo.url";

    static final String CLIENT = "android122world";
    static final String CLIENT_RESTRICTED = "android200r";

    private final Path dataDir;
    private String parseServerEndpoint;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // catalogue and settings, read by load()
    private final Map<Integer, Map<String, Object>> sources = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> mangas = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> chapters = new HashMap<>();
    private final Map<Integer, Integer> chapterManga = new HashMap<>();
    private Map<String, Object> config;
    private Map<String, Object> wheels;
    private Map<String, Object> update;
    private Map<String, Object> settings;
    private List<Object> announcements;
    // per-user state
    private final Map<String, List<Map<String, Object>>> recents = new HashMap<>();
    private final Map<String, Long> userChanged = new HashMap<>();
    // pages the app's crawler submitted, by chapter id
    private final Map<Integer, List<String>> submittedPages = new HashMap<>();
    private final Map<String, byte[]> imageCache = new HashMap<>();
    // test switch: the next failCount requests are answered with HTTP status failStatus
    private int failStatus;
    private int failCount;

    public ApiServer() {
        this(DEFAULT_DATA_DIR);
    }

    public ApiServer(Path dataDir) {
        super("api-stand-in", "/");
        this.dataDir = dataDir;
    }

    // ------------------------------------------------------------------ life cycle

    /** The country probe's URL on this server (plain-text country code). */
    public synchronized String getGeoUrl() {
        return baseUrl + "geo/";
    }

    /** Points the app (same JVM) at this server: sets both of the app's URL settings. */
    public void useForApp() {
        System.setProperty(API_BASE_PROPERTY, getBaseUrl());
        System.setProperty(GEO_PROPERTY, getGeoUrl());
    }

    /** Value given as parseServerEndpoint in the client config (default: base URL + "parse/"). */
    public synchronized void setParseServerEndpoint(String endpoint) {
        this.parseServerEndpoint = endpoint;
    }

    /**
     * Answers the next {@code count} requests (any route) with HTTP {@code status} and a plain body;
     * status 0 drops the connection without a reply.
     */
    public synchronized void failNext(int status, int count) {
        failStatus = status;
        failCount = count;
    }

    /** Every request so far, as "METHOD /path?query", in arrival order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Adds a chapter to a manga, dated now (seconds): the manga becomes updated for sync, info,
     * multi_info and last. Returns the new chapter id.
     */
    public synchronized int addChapter(int mid, String name, int totalPages) {
        Map<String, Object> manga = mangas.get(mid);
        if (manga == null) {
            throw new IllegalArgumentException("no manga " + mid);
        }
        List<Map<String, Object>> list = chaptersOf(manga);
        int cid = mid * 100 + list.size() + 1;
        while (chapters.containsKey(cid)) {
            cid++;
        }
        Map<String, Object> chapter = new LinkedHashMap<>();
        chapter.put("cid", (long) cid);
        chapter.put("name", name);
        chapter.put("order", (long) (list.size() + 1));
        chapter.put("total_pages", (long) totalPages);
        chapter.put("time", Math.max(nowSeconds(), lastUpdate(manga) + 1));
        list.add(chapter);
        chapters.put(cid, chapter);
        chapterManga.put(cid, mid);
        return cid;
    }

    /**
     * Start command: {@code java -cp <test classes> standin.api.ApiServer [port [dataDir]]}. Prints
     * the base URL and the app settings to use, then serves until the process ends.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA_DIR;
        ApiServer s = new ApiServer(dir);
        String base = s.start(port);
        System.out.println("API stand-in listening at " + base);
        System.out.println("-D" + API_BASE_PROPERTY + "=" + base);
        System.out.println("-D" + GEO_PROPERTY + "=" + s.getGeoUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ data

    @SuppressWarnings("unchecked")
    @Override
    protected synchronized void load() throws IOException {
        sources.clear();
        mangas.clear();
        chapters.clear();
        chapterManga.clear();
        for (Object o : (List<Object>) readJson("sources.json")) {
            Map<String, Object> source = (Map<String, Object>) o;
            sources.put(intOf(source.get("msid")), source);
        }
        for (Object o : (List<Object>) readJson("mangas.json")) {
            Map<String, Object> manga = (Map<String, Object>) o;
            int mid = intOf(manga.get("mid"));
            mangas.put(mid, manga);
            for (Map<String, Object> chapter : chaptersOf(manga)) {
                int cid = intOf(chapter.get("cid"));
                chapters.put(cid, chapter);
                chapterManga.put(cid, mid);
            }
        }
        config = (Map<String, Object>) readJson("config.json");
        wheels = (Map<String, Object>) readJson("wheel.json");
        update = (Map<String, Object>) readJson("update.json");
        settings = (Map<String, Object>) readJson("settings.json");
        announcements = (List<Object>) readJson("announcements.json");
        Map<String, Object> recent = (Map<String, Object>) readJson("recent.json");
        recents.clear();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) recent.get("users")).entrySet()) {
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Object entry : (List<Object>) e.getValue()) {
                entries.add(new LinkedHashMap<>((Map<String, Object>) entry));
            }
            recents.put(e.getKey(), entries);
        }
    }

    private Object readJson(String name) throws IOException {
        return Json.parse(readText(name));
    }

    private String readText(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] body = new byte[0];
        String location;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
        Reply reply;
        try {
            String body = new String(Json.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> query = Json.parseQuery(rawQuery);
            String remote = exchange.getRemoteAddress().getAddress().getHostAddress();
            synchronized (this) {
                if (failCount > 0) {
                    failCount--;
                    reply = text(failStatus, "failing on purpose (failNext)");
                } else {
                    reply = route(method, path, query, body, remote);
                }
            }
        } catch (RuntimeException e) {
            reply = json(apiReply(100, String.valueOf(e)));
        }
        if (reply.status == 0) {
            exchange.close(); // failNext(0, n): the connection drops without a reply
            return;
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> q, String body, String remote) {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                seg.add(s);
            }
        }
        if (seg.isEmpty()) {
            return text(404, "not found");
        }
        String head = seg.get(0);
        switch (head) {
            case "query":
                if (seg.size() == 3) {
                    return query(seg.get(1), seg.get(2), method, q, body);
                }
                break;
            case "suggest":
                if (seg.size() == 2 || seg.size() == 3) {
                    return json(suggest(seg.get(1), seg.size() == 3 ? seg.get(2) : "0", body));
                }
                break;
            case "recent":
                return json(recent(method, seg.subList(1, seg.size()), body));
            case "client":
                if (seg.size() == 2) {
                    return json(client(seg.get(1)));
                }
                break;
            case "ping":
                if (seg.size() == 4 && "u".equals(seg.get(1))) {
                    return json(ping(seg.get(2), seg.get(3)));
                }
                break;
            case "announcement":
                if (seg.size() == 2 && "android".equals(seg.get(1))) {
                    return json(announcement(q));
                }
                break;
            case "checkupdate":
                if (seg.size() == 2 && "android".equals(seg.get(1))) {
                    return json(checkUpdate(q));
                }
                break;
            case "ip":
                if (seg.size() == 1) {
                    return json(ip(remote));
                }
                break;
            case "geo":
                return text(200, str(settings.get("country"), "US"));
            case "img":
                if (seg.size() == 4) {
                    return image(seg.get(1), seg.get(2), seg.get(3));
                }
                break;
            case "read":
                return readerPage(seg.subList(1, seg.size()));
            case "thumb":
                if (seg.size() == 3) {
                    return thumbnail(seg.get(1), seg.get(2));
                }
                break;
            case "apk":
                if (seg.size() == 2 && seg.get(1).equals(str(update.get("apk"), "app.apk"))) {
                    return apk();
                }
                break;
            default:
                break;
        }
        return text(404, "not found");
    }

    // ------------------------------------------------------------------ query/<client>/<endpoint>

    private Reply query(String client, String endpoint, String method, Map<String, String> q, String body) {
        if (!CLIENT.equals(client) && !CLIENT_RESTRICTED.equals(client)) {
            return json(apiReply(109, "unknown client " + client));
        }
        boolean restricted = CLIENT_RESTRICTED.equals(client);
        switch (endpoint) {
            case "sources": return json(apiReply(0, sourceList()));
            case "catalog": return json(catalog(q, restricted, Long.MIN_VALUE));
            case "sync": return json(catalog(q, restricted, longOf(q.get("timestamp"), 0)));
            case "info": return json(info(q, restricted));
            case "multi_info": return json(multiInfo(body, restricted));
            case "last": return json(last(q, restricted));
            case "weekly": return json(ordered(q, restricted, "weekly"));
            case "realtime": return json(ordered(q, restricted, "realtime"));
            case "favorited": return json(ordered(q, restricted, "favorited"));
            case "search": return json(search(q, body, restricted));
            case "pages":
            case "reload": return json(pages(q));
            case "chapter_url": return json(chapterUrl(q));
            case "redirect": return redirect(q);
            case "script": return json(script(q));
            case "submit_pages": return json(submitPages(q, body));
            case "check_license": return json(checkLicense(body));
            default: return json(apiReply(103, "unknown endpoint " + endpoint));
        }
    }

    private List<Object> sourceList() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> source : sources.values()) {
            int msid = intOf(source.get("msid"));
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : new String[]{"msid", "name", "language", "description", "abbr", "status",
                    "recommended", "errorPageHashes", "categories", "headers"}) {
                if (source.containsKey(key)) {
                    out.put(key, source.get(key));
                }
            }
            out.put("url", baseUrl + "read/" + msid + "/");
            long newest = 0;
            for (Map<String, Object> manga : mangas.values()) {
                if (intOf(manga.get("msid")) == msid) {
                    newest = Math.max(newest, lastUpdate(manga));
                }
            }
            out.put("last_update", newest);
            list.add(out);
        }
        return list;
    }

    /** catalog (since = MIN) and sync (mangas updated after since); code 111 for an unserved source. */
    private Map<String, Object> catalog(Map<String, String> q, boolean restricted, long since) {
        int msid = intOf(q.get("msid"), -1);
        Map<String, Object> source = sources.get(msid);
        if (source == null) {
            return apiReply(103, "unknown source " + msid);
        }
        if (!isServed(source)) {
            return apiReply(111, null);
        }
        long timestamp = 0;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> manga : visibleMangas(msid, restricted)) {
            long updated = lastUpdate(manga);
            timestamp = Math.max(timestamp, updated);
            if (updated > since) {
                list.add(mangaJson(manga, false));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timestamp", timestamp);
        data.put("list", list);
        return apiReply(0, data);
    }

    private Map<String, Object> info(Map<String, String> q, boolean restricted) {
        Map<String, Object> manga = mangas.get(intOf(q.get("mid"), -1));
        Map<String, Object> state = mangaState(manga, restricted, longOf(q.get("last"), 0));
        if (state != null) {
            return state;
        }
        Map<String, Object> data = mangaJson(manga, true);
        return apiReply(0, data);
    }

    /** Code for a manga that cannot be sent in full (103/111/104/105), or null when it can. */
    private Map<String, Object> mangaState(Map<String, Object> manga, boolean restricted, long last) {
        if (manga == null || (restricted && bool(manga.get("restricted")))) {
            return apiReply(103, null);
        }
        if (!isServed(sources.get(intOf(manga.get("msid")))) || bool(manga.get("removed"))) {
            return apiReply(111, null);
        }
        if (bool(manga.get("licensed"))) {
            return apiReply(104, null);
        }
        if (last > 0 && last >= lastUpdate(manga)) {
            return apiReply(105, null);
        }
        return null;
    }

    /** Body "mid:last;mid:last": per id {code, data}; data only for ids updated after their last. */
    private Map<String, Object> multiInfo(String body, boolean restricted) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String part : body.split(";")) {
            String[] pair = part.trim().split(":");
            if (pair.length != 2) {
                continue;
            }
            int mid = intOf(pair[0], -1);
            Map<String, Object> manga = mangas.get(mid);
            Map<String, Object> state = mangaState(manga, restricted, longOf(pair[1], 0));
            data.put(String.valueOf(mid), state != null ? state : apiReply(0, mangaJson(manga, true)));
        }
        return apiReply(0, data);
    }

    /**
     * Latest updates of a source: newest first, with the chapters added in the window before. Each
     * time is the seconds since that newest chapter, which the app sorts and shows as it is.
     */
    private Map<String, Object> last(Map<String, String> q, boolean restricted) {
        int msid = intOf(q.get("msid"), -1);
        long window = longOf(settings.get("newChapterWindowSeconds"), 604800L);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> manga : visibleMangas(msid, restricted)) {
            long newest = lastUpdate(manga);
            List<Object> cids = new ArrayList<>();
            for (Map<String, Object> chapter : chaptersOf(manga)) {
                if (longOf(chapter.get("time"), 0) >= newest - window) {
                    cids.add(chapter.get("cid"));
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mid", manga.get("mid"));
            item.put("time", nowSeconds() - newest);
            item.put("cids", cids);
            list.add(item);
        }
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> longOf(m.get("time"), 0)));
        return apiReply(0, list);
    }

    /** weekly / realtime / favorited: the source's mangas by that count in the data, highest first. */
    private Map<String, Object> ordered(Map<String, String> q, boolean restricted, String field) {
        List<Map<String, Object>> list = visibleMangas(intOf(q.get("msid"), -1), restricted);
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> longOf(m.get(field), 0)).reversed()
                .thenComparingLong(m -> longOf(m.get("rank"), 0)));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> manga : list) {
            out.add(minimal(manga));
        }
        return apiReply(0, out);
    }

    /** q = text to find in names (any case); body = the source ids to search, ";"-joined. */
    private Map<String, Object> search(Map<String, String> q, String body, boolean restricted) {
        String needle = str(q.get("q"), "").trim().toLowerCase(Locale.ROOT);
        Set<Integer> wanted = new HashSet<>();
        for (String part : body.split(";")) {
            int id = intOf(part.trim(), -1);
            if (sources.containsKey(id)) {
                wanted.add(id);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> source : sources.values()) {
            int msid = intOf(source.get("msid"));
            if (!isServed(source) || (!wanted.isEmpty() && !wanted.contains(msid))) {
                continue;
            }
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> manga : visibleMangas(msid, restricted)) {
                if (!needle.isEmpty() && str(manga.get("name"), "").toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(minimal(manga));
                }
            }
            if (!found.isEmpty()) {
                data.put(String.valueOf(msid), found);
            }
        }
        return apiReply(0, data);
    }

    private Map<String, Object> pages(Map<String, String> q) {
        Map<String, Object> chapter = chapterOf(q);
        if (chapter == null) {
            return apiReply(103, null);
        }
        int cid = intOf(chapter.get("cid"));
        if (bool(chapter.get("crawl"))) {
            // Pages of this chapter are known only once the app's crawler has submitted them.
            List<String> submitted = submittedPages.get(cid);
            return apiReply(0, submitted != null ? new ArrayList<Object>(submitted) : new ArrayList<Object>());
        }
        return apiReply(0, imageUrls(intOf(q.get("msid")), chapter));
    }

    private Map<String, Object> chapterUrl(Map<String, String> q) {
        Map<String, Object> chapter = chapterOf(q);
        if (chapter == null) {
            return apiReply(103, null);
        }
        return apiReply(0, readerUrl(intOf(q.get("msid")), intOf(chapter.get("cid")), 1));
    }

    private Reply redirect(Map<String, String> q) {
        Map<String, Object> chapter = chapterOf(q);
        if (chapter == null) {
            return text(404, "no chapter");
        }
        Reply r = text(302, "");
        r.location = readerUrl(intOf(q.get("msid")), intOf(chapter.get("cid")), 1);
        return r;
    }

    private Map<String, Object> script(Map<String, String> q) {
        Map<String, Object> source = sources.get(intOf(q.get("msid"), -1));
        if (source == null || source.get("script") == null) {
            return apiReply(100, "no script");
        }
        try {
            return apiReply(0, readText((String) source.get("script")));
        } catch (IOException e) {
            return apiReply(100, String.valueOf(e));
        }
    }

    /** Body: JSON array of image URLs crawled for msid/cid; they become that chapter's pages. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> submitPages(Map<String, String> q, String body) {
        Map<String, Object> chapter = chapterOf(q);
        if (chapter == null) {
            return apiReply(103, null);
        }
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (IllegalArgumentException e) {
            return apiReply(103, "body is not a JSON array");
        }
        if (!(parsed instanceof List)) {
            return apiReply(103, "body is not a JSON array");
        }
        List<String> urls = new ArrayList<>();
        for (Object o : (List<Object>) parsed) {
            urls.add(String.valueOf(o));
        }
        submittedPages.put(intOf(chapter.get("cid")), urls);
        return apiReply(0, null);
    }

    /** The licence server's stand-in refuses: every asked id counts as licensed. */
    private Map<String, Object> checkLicense(String body) {
        List<Object> ids = new ArrayList<>();
        for (String part : body.split(";")) {
            int id = intOf(part.trim(), -1);
            if (id >= 0) {
                ids.add((long) id);
            }
        }
        return apiReply(0, ids);
    }

    // ------------------------------------------------------------------ other endpoints

    /**
     * suggest/<msid>[/<mid>]: mangas of the source the posted ids don't hold, most categories in
     * common with the posted mangas (or, for a related list, with manga mid) first, then by rank;
     * at most suggestPageSize ids.
     */
    private Map<String, Object> suggest(String msidText, String midText, String body) {
        int msid = intOf(msidText, -1);
        int related = intOf(midText, 0);
        int size = intOf(settings.get("suggestPageSize"), 5);
        Set<Integer> owned = new HashSet<>();
        Map<Object, Integer> liked = new HashMap<>();
        for (String part : (related > 0 ? body + ";" + related : body).split(";")) {
            int id = intOf(part.trim(), -1);
            Map<String, Object> manga = mangas.get(id);
            if (manga != null) {
                owned.add(id);
                if (related > 0 && id != related) {
                    continue;
                }
                for (Object category : list(manga.get("categories"))) {
                    liked.merge(category, 1, Integer::sum);
                }
            }
        }
        List<Map<String, Object>> candidates = new ArrayList<>();
        final Map<Map<String, Object>, Integer> score = new IdentityHashMap<>();
        for (Map<String, Object> manga : visibleMangas(msid, false)) {
            if (owned.contains(intOf(manga.get("mid"))) || bool(manga.get("licensed"))) {
                continue;
            }
            int s = 0;
            for (Object category : list(manga.get("categories"))) {
                s += liked.getOrDefault(category, 0);
            }
            score.put(manga, s);
            candidates.add(manga);
        }
        candidates.sort(Comparator.comparingInt((Map<String, Object> m) -> score.get(m)).reversed()
                .thenComparingLong(m -> longOf(m.get("rank"), 0)));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(candidates.size(), size); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", candidates.get(i).get("mid"));
            out.add(item);
        }
        return apiReply(0, out);
    }

    /**
     * GET recent/<userId>/<ISO time of the app's last sync>: the user's reading history read after
     * that time. POST recent/<userId> [{m,c,p,t}]: stores one entry per manga. DELETE
     * recent/<userId> [mid]: drops those mangas. 102 = no user id.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> recent(String method, List<String> seg, String body) {
        if ("GET".equals(method)) {
            if (seg.size() != 2) {
                return apiReply(102, null);
            }
            Instant since = parseTime(seg.get(1));
            List<Map<String, Object>> entries = new ArrayList<>(recents.getOrDefault(seg.get(0), new ArrayList<>()));
            entries.removeIf(e -> !parseTime(str(e.get("t"), "")).isAfter(since));
            entries.sort(Comparator.comparing((Map<String, Object> e) -> parseTime(str(e.get("t"), ""))).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> entry : entries) {
                out.add(recentJson(entry));
            }
            return apiReply(0, out);
        }
        if (seg.size() != 1 || seg.get(0).isEmpty()) {
            return apiReply(102, null);
        }
        String user = seg.get(0);
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (IllegalArgumentException e) {
            return apiReply(103, "body is not JSON");
        }
        if (!(parsed instanceof List)) {
            return apiReply(103, "body is not a JSON array");
        }
        List<Map<String, Object>> entries = recents.computeIfAbsent(user, k -> new ArrayList<>());
        if ("POST".equals(method)) {
            for (Object o : (List<Object>) parsed) {
                Map<String, Object> read = (Map<String, Object>) o;
                int mid = intOf(read.get("m"), -1);
                entries.removeIf(e -> intOf(e.get("m"), -2) == mid);
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("m", (long) mid);
                entry.put("c", read.get("c"));
                entry.put("p", read.get("p"));
                entry.put("t", str(read.get("t"), Instant.now().toString()));
                entries.add(entry);
            }
        } else if ("DELETE".equals(method)) {
            Set<Integer> drop = new HashSet<>();
            for (Object o : (List<Object>) parsed) {
                drop.add(intOf(o, -1));
            }
            entries.removeIf(e -> drop.contains(intOf(e.get("m"), -2)));
        } else {
            return apiReply(103, "method " + method);
        }
        userChanged.put(user, System.currentTimeMillis());
        return apiReply(0, null);
    }

    private Map<String, Object> recentJson(Map<String, Object> entry) {
        int mid = intOf(entry.get("m"), -1);
        int cid = intOf(entry.get("c"), -1);
        Map<String, Object> manga = mangas.get(mid);
        Map<String, Object> chapter = chapters.get(cid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("c", (long) cid);
        out.put("cn", chapter != null ? chapter.get("name") : "");
        out.put("m", (long) mid);
        out.put("mn", manga != null ? manga.get("name") : "");
        out.put("p", (long) intOf(entry.get("p"), 0));
        out.put("s", manga != null ? manga.get("msid") : 0L);
        out.put("t", entry.get("t"));
        return out;
    }

    /** client/<android122world|android200r> = the app config; client/<wheel config name> = wheel. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> client(String name) {
        if (CLIENT.equals(name) || CLIENT_RESTRICTED.equals(name)) {
            String parse = parseServerEndpoint != null ? parseServerEndpoint : baseUrl + "parse/";
            return apiReply(0, substitute(config, parse));
        }
        Object wheel = wheels.get(name);
        if (wheel == null) {
            return apiReply(103, "unknown client " + name);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wheelSettings", wheel);
        return apiReply(0, data);
    }

    /** ping/u/<userId>/<ISO time>: 1 when the user's reading history changed after that time. */
    private Map<String, Object> ping(String user, String isoTime) {
        Long changed = userChanged.get(user);
        Instant since = parseTime(isoTime);
        return apiReply(0, changed != null && changed > since.toEpochMilli() ? 1L : 0L);
    }

    /** announcement/android?last: the announcements updated after last; 105 when there are none. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> announcement(Map<String, String> q) {
        long last = longOf(q.get("last"), 0);
        long newest = last;
        List<Object> out = new ArrayList<>();
        for (Object o : announcements) {
            Map<String, Object> a = (Map<String, Object>) o;
            long updated = longOf(a.get("updated"), 0);
            if (updated <= last) {
                continue;
            }
            newest = Math.max(newest, updated);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", a.get("type"));
            data.put("action", a.get("action"));
            Map<String, Object> alert = new LinkedHashMap<>();
            alert.put("title", a.get("title"));
            alert.put("body", a.get("body"));
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("pid", a.get("pid"));
            payload.put("data", data);
            payload.put("alert", alert);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("payload", Json.write(payload));
            item.put("startDate", a.get("startDate"));
            item.put("endDate", a.get("endDate"));
            item.put("isFirstEdit", Boolean.TRUE);
            out.add(item);
        }
        if (out.isEmpty()) {
            return apiReply(105, null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("last", newest);
        data.put("announcements", out);
        return apiReply(0, data);
    }

    /** checkupdate/android?p&c&s&i: the update on file; forced only below forceBelowVersion. */
    private Map<String, Object> checkUpdate(Map<String, String> q) {
        int installed = intOf(q.get("c"), 0);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("name", update.get("versionName"));
        log.put("note", update.get("note"));
        List<Object> logs = new ArrayList<>();
        logs.add(log);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", baseUrl + "apk/" + str(update.get("apk"), "app.apk"));
        data.put("lastVersion", update.get("lastVersion"));
        data.put("description", update.get("description"));
        data.put("force", installed < intOf(update.get("forceBelowVersion"), 0));
        data.put("logs", logs);
        return apiReply(0, data);
    }

    /** apk/<name>: the update's package, an archive holding only a manifest with the update's version. */
    private Reply apk() {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Version-Code", String.valueOf(update.get("lastVersion")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new JarOutputStream(out, manifest).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Reply r = new Reply();
        r.contentType = "application/vnd.android.package-archive";
        r.body = out.toByteArray();
        return r;
    }

    /** ip: code 0 with the provider owning the caller's address, else 113 (no provider). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> ip(String remote) {
        Object owners = settings.get("ipOwners");
        Object provider = owners instanceof Map ? ((Map<String, Object>) owners).get(remote) : null;
        return provider != null ? apiReply(0, provider) : apiReply(113, null);
    }

    private Reply image(String msidText, String cidText, String file) {
        Map<String, String> q = new HashMap<>();
        q.put("msid", msidText);
        q.put("cid", cidText);
        Map<String, Object> chapter = chapterOf(q);
        int n = file.endsWith(".png") ? intOf(file.substring(0, file.length() - 4), -1) : -1;
        if (chapter == null || n < 1 || n > intOf(chapter.get("total_pages"), 0)) {
            return text(404, "no such page");
        }
        int cid = intOf(chapter.get("cid"));
        byte[] png = imageCache.computeIfAbsent(cid + "/" + n, k -> Png.page(cid, n));
        Reply r = new Reply();
        r.contentType = "image/png";
        r.body = png;
        return r;
    }

    /** thumb/<msid>/<mid>: a placeholder cover of a manga of that source (drawn like a page 1). */
    private Reply thumbnail(String msidText, String midText) {
        int mid = intOf(midText, -1);
        Map<String, Object> manga = mangas.get(mid);
        if (manga == null || intOf(manga.get("msid")) != intOf(msidText, -2)) {
            return text(404, "no such manga");
        }
        Reply r = new Reply();
        r.contentType = "image/png";
        r.body = imageCache.computeIfAbsent("thumb/" + mid, k -> Png.page(mid, 1));
        return r;
    }

    /** read/<msid>/<cid>/<n>: the reader page the crawl script reads (page count and image). */
    private Reply readerPage(List<String> seg) {
        Reply r = new Reply();
        r.contentType = "text/html; charset=UTF-8";
        if (seg.size() == 3) {
            Map<String, String> q = new HashMap<>();
            q.put("msid", seg.get(0));
            q.put("cid", seg.get(1));
            Map<String, Object> chapter = chapterOf(q);
            int n = intOf(seg.get(2), -1);
            int total = chapter != null ? intOf(chapter.get("total_pages"), 0) : 0;
            if (chapter == null || n < 1 || n > total) {
                return text(404, "no such page");
            }
            int msid = intOf(seg.get(0));
            int cid = intOf(chapter.get("cid"));
            String html = "<html><head><title>" + escape(str(chapter.get("name"), "")) + "</title></head>"
                    + "<body data-pages=\"" + total + "\">"
                    + "<img class=\"page\" src=\"" + baseUrl + "img/" + msid + "/" + cid + "/" + n + ".png\">"
                    + (n < total ? "<a href=\"" + readerUrl(msid, cid, n + 1) + "\">next</a>" : "")
                    + "</body></html>";
            r.body = html.getBytes(StandardCharsets.UTF_8);
            return r;
        }
        if (seg.size() == 1 && sources.containsKey(intOf(seg.get(0), -1))) {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (Map<String, Object> manga : visibleMangas(intOf(seg.get(0)), false)) {
                html.append("<li>").append(escape(str(manga.get("name"), ""))).append("</li>");
            }
            r.body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }
        return text(404, "not found");
    }

    // ------------------------------------------------------------------ helpers

    private List<Map<String, Object>> visibleMangas(int msid, boolean restricted) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> manga : mangas.values()) {
            if (intOf(manga.get("msid")) == msid && !(restricted && bool(manga.get("restricted")))) {
                list.add(manga);
            }
        }
        return list;
    }

    private static boolean isServed(Map<String, Object> source) {
        return source != null && "enable".equals(source.get("status"));
    }

    /** The chapter msid/cid names, when that chapter belongs to a manga of that source. */
    private Map<String, Object> chapterOf(Map<String, String> q) {
        int cid = intOf(q.get("cid"), -1);
        Integer mid = chapterManga.get(cid);
        if (mid == null || intOf(mangas.get(mid).get("msid")) != intOf(q.get("msid"), -1)) {
            return null;
        }
        return chapters.get(cid);
    }

    private List<Object> imageUrls(int msid, Map<String, Object> chapter) {
        List<Object> urls = new ArrayList<>();
        int cid = intOf(chapter.get("cid"));
        for (int n = 1; n <= intOf(chapter.get("total_pages"), 0); n++) {
            urls.add(baseUrl + "img/" + msid + "/" + cid + "/" + n + ".png");
        }
        return urls;
    }

    private String readerUrl(int msid, int cid, int n) {
        return baseUrl + "read/" + msid + "/" + cid + "/" + n;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> chaptersOf(Map<String, Object> manga) {
        Object list = manga.get("chapters");
        if (!(list instanceof List)) {
            list = new ArrayList<>();
            manga.put("chapters", list);
        }
        return (List<Map<String, Object>>) list;
    }

    /** A manga's last update (seconds): its newest chapter. */
    private static long lastUpdate(Map<String, Object> manga) {
        long newest = 0;
        for (Map<String, Object> chapter : chaptersOf(manga)) {
            newest = Math.max(newest, longOf(chapter.get("time"), 0));
        }
        return newest;
    }

    private Map<String, Object> mangaJson(Map<String, Object> manga, boolean withChapters) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mid", manga.get("mid"));
        out.put("msid", manga.get("msid"));
        out.put("name", manga.get("name"));
        out.put("author", manga.get("author"));
        out.put("completed", bool(manga.get("completed")));
        out.put("rank", manga.get("rank"));
        out.put("total_chapters", (long) chaptersOf(manga).size());
        out.put("last_update", lastUpdate(manga));
        out.put("description", manga.get("description"));
        out.put("direction", manga.get("direction"));
        out.put("removed", bool(manga.get("removed")));
        out.put("categories", list(manga.get("categories")));
        if (withChapters) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> chapter : chaptersOf(manga)) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("cid", chapter.get("cid"));
                c.put("name", chapter.get("name"));
                c.put("order", chapter.get("order"));
                c.put("total_pages", chapter.get("total_pages"));
                list.add(c);
            }
            out.put("chapters", list);
        }
        return out;
    }

    private static Map<String, Object> minimal(Map<String, Object> manga) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mid", manga.get("mid"));
        out.put("name", manga.get("name"));
        out.put("author", manga.get("author"));
        out.put("rank", manga.get("rank"));
        out.put("total_chapters", (long) chaptersOf(manga).size());
        return out;
    }

    private static Map<String, Object> apiReply(int code, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", (long) code);
        if (data != null) {
            out.put("data", data);
        }
        return out;
    }

    private static Reply json(Map<String, Object> value) {
        Reply r = new Reply();
        r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply text(int status, String text) {
        Reply r = new Reply();
        r.status = status;
        r.contentType = "text/plain; charset=UTF-8";
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** A copy of the config with "${parseServerEndpoint}" replaced. */
    @SuppressWarnings("unchecked")
    private static Object substitute(Object value, String parseEndpoint) {
        if (value instanceof String) {
            return ((String) value).replace("${parseServerEndpoint}", parseEndpoint);
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                copy.put(e.getKey(), substitute(e.getValue(), parseEndpoint));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                copy.add(substitute(o, parseEndpoint));
            }
            return copy;
        }
        return value;
    }

    private static Instant parseTime(String iso) {
        try {
            return OffsetDateTime.parse(iso).toInstant();
        } catch (DateTimeParseException e) {
            try {
                return Instant.parse(iso);
            } catch (DateTimeParseException e2) {
                return Instant.EPOCH;
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static boolean bool(Object value) {
        return Boolean.TRUE.equals(value);
    }

    private static String str(Object value, String fallback) {
        return value != null ? String.valueOf(value) : fallback;
    }

    private static int intOf(Object value) {
        return intOf(value, 0);
    }

    private static int intOf(Object value, int fallback) {
        return (int) longOf(value, fallback);
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
