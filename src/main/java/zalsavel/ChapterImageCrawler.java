/*
 * Runs a per-manga Rhino JavaScript script to turn a chapter into image URLs. forManga hands out
 * one cached crawler per manga id. Each crawl blocks until the script source is loaded from the
 * repository, enters a Rhino context and evaluates the script in a fresh scope layered on shared
 * standard objects. It then resolves the chapter URL through the HTTP service and calls a named
 * script function. Script results come back as Java string lists.
 */
package zalsavel;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import rx.observables.BlockingObservable;

public final class ChapterImageCrawler {

    /**
     * Per crawler, so each manga id has its own cache. Chapter URLs are cached by chapter index
     * and are never removed.
     */
    private final SparseArray<String> pageUrls = new SparseArray<>();
    /**
     * Crawlers keyed by manga id. Entries are only added, under the class lock held by forManga.
     */
    private static final SparseArray<ChapterImageCrawler> instances = new SparseArray<>();
    private String scriptSource;
    private int mangaId;
    /**
     * Standard objects created on the first enterContext and reused as the prototype of every
     * per-call scope.
     */
    private Scriptable scope;

    private ChapterImageCrawler(int mangaId, String scriptId) {
        this.mangaId = mangaId;
        this.scriptSource = null;
    }

    public synchronized static ChapterImageCrawler forManga(int mangaId) {
        ChapterImageCrawler instance = instances.get(mangaId);
        if (instance == null) {
            instance = new ChapterImageCrawler(mangaId, null);
            instances.put(mangaId, instance);
        }
        return instance;
    }

    /**
     * Each Context.enter must be paired with Context.exit on the same thread, which both crawl
     * methods do in finally. Optimization level -1 makes Rhino interpret scripts instead of
     * generating JVM bytecode.
     */
    private synchronized Context enterContext() {
        Context lcx = Context.enter();
        lcx.setOptimizationLevel(-1);

        if (scope == null) {
            scope = lcx.initStandardObjects();
        }

        return lcx;
    }

    /**
     * The throwaway scope inherits from the shared standard scope, so anything the script defines
     * lands on this local object rather than on the shared one. The script is re-evaluated on
     * every crawl.
     */
    private Scriptable createScope(Context cx) {
        Scriptable local = cx.newObject(scope);
        local.setPrototype(this.scope);
        local.setParentScope(null);
        cx.evaluateString(local, scriptSource, "ScriptAPI", 0, null);
        return local;
    }

    /**
     * Calls the script's crawlImagePages with the chapter URL and returns the array's elements as
     * strings. It throws ScriptNotFoundException when no script source is available.
     */
    public final List<String> crawlChapterImages(int chapterIndex) throws Exception {
        ensureScriptLoaded();

        Context cx = enterContext();
        try {
            Scriptable local = createScope(cx);

            String chapterUrl = fetchChapterUrl(chapterIndex);
            Function func = (Function) local.get("crawlImagePages", local);
            NativeArray result = (NativeArray) func.call(cx, local, local, new Object[]{chapterUrl});
            return toStringList(result);
        } finally {
            Context.exit();
        }
    }


    /**
     * Asks shouldCrawlImagePages about the chapter URL. If the answer is true, crawlImages expands
     * pageUrl into image URLs; otherwise pageUrl alone comes back in a fixed-size one-element
     * list.
     */
    public final List<String> crawlImagesOrSingle(int chapterIndex, String pageUrl) throws Exception {
        ensureScriptLoaded();

        Context cx = enterContext();
        try {
            Scriptable local = createScope(cx);

            String chapterUrl = fetchChapterUrl(chapterIndex);
            Function shouldCrawlImagePages = (Function) local.get("shouldCrawlImagePages", local);
            Boolean shouldCrawl = (Boolean) shouldCrawlImagePages.call(cx, local, local, new Object[] {chapterUrl});
            if (shouldCrawl) {
                Function func = (Function) local.get("crawlImages", local);
                NativeArray result = (NativeArray) func.call(cx, local, local, new Object[]{pageUrl});
                return toStringList(result);
            } else {
                return Arrays.asList(pageUrl);
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Loads only while the cached source is null or empty, blocking on the first value of the
     * repository's script observable. A non-empty result is kept for every later call on this
     * crawler.
     */
    private void ensureScriptLoaded() throws ScriptNotFoundException {
        if (TextUtils.isEmpty(scriptSource)) {
            BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository()
                    .getScript(mangaId));
            scriptSource = (String) awaiter.first();
            if (TextUtils.isEmpty(scriptSource)) {
                throw new ScriptNotFoundException();
            }
        }
    }

    /**
     * A missing or empty cache entry triggers an HTTP fetch whose result is stored under the
     * chapter index.
     */
    private String fetchChapterUrl(int chapterIndex) throws Exception {
        String pageUrl = pageUrls.get(chapterIndex);
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = ApiClient.getInstance()
                    .getHttpService()
                    .getChapterUrl(mangaId, chapterIndex);
            pageUrls.put(chapterIndex, pageUrl);
        }
        return pageUrl;
    }

    /**
     * Keeps the array's element order and converts each element with toString.
     */
    private static ArrayList<String> toStringList(NativeArray nativeArray) {
        ArrayList<String> chapterImages = new ArrayList<>(nativeArray.size());
        for (Object item : nativeArray) {
            chapterImages.add(item.toString());
        }
        return chapterImages;
    }
}
