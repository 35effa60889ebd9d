/*
 * Reports crawling and manga failures. reportScriptError and reportMangaError each build a Parse
 * object of the matching class with source, manga and chapter identifiers, names and device
 * details, then save it in the background. buildCrawledPagesJson produces the per-page array that
 * reportScriptError can attach. submitCrawledPages sends pages through the source repository
 * instead, and its errors come back to logSubmitFailure via CrawledPagesErrorHandler.
 */
package zalsavel;

import android.os.Build;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;

public final class ReportUtils {
    private static final ILogger logger = Logger.getLogger();

    public static void reportScriptError(int sourceId, int mangaId, int chapId, String sourceName, String mangaName, String chapName, JSONArray crawledPages, CodedException ex) {
        // Any exception while building the report is logged and swallowed, so a failed report
        // never reaches the caller.
        try {
            ParseObject reportObj = new ParseObject("ScriptError");
            // Ids are stored as decimal strings, so 42 becomes "42".
            reportObj.put("sourceID", Integer.valueOf(sourceId).toString());
            reportObj.put("mangaID", Integer.valueOf(mangaId).toString());
            reportObj.put("chapterID", Integer.valueOf(chapId).toString());
            reportObj.put("sourceName", sourceName);
            reportObj.put("mangaName", mangaName);
            reportObj.put("chapterName", chapName);
            reportObj.put("country", AppPreferences.getAppCountry());
            reportObj.put("device", Build.DEVICE);
            // Firmware is "Android " followed by the SDK level, so API 23 gives "Android 23".
            reportObj.put("firmware", new StringBuilder().append("Android ").append(Build.VERSION.SDK_INT).toString());
            reportObj.put("appVersion", AppPreferences.getUserAgentTag());

            // The crawled pages field is set only when an array is supplied.
            if (crawledPages != null)
                reportObj.put("crawledPages", crawledPages);

            // If the status and message cannot be put into JSON, the JSON error's message text is
            // stored as the failure reason instead.
            try {
                JSONObject failReasonJson = new JSONObject();
                failReasonJson.put("status", ex.getCode());
                failReasonJson.put("errMsg", ex.getMessage());
                reportObj.put("failReasons", failReasonJson);
            } catch (JSONException e1) {
                reportObj.put("failReasons", Logger.getExceptionMsg(e1));
            }

            // saveInBackground returns without waiting, so errors during the upload itself are not
            // caught by this block.
            reportObj.saveInBackground();
        } catch (Exception ex2) {
            ex2.printStackTrace();
            logger.w("ReportUtils", "Failed to report script error", ex2);
        }
    }

    public static void reportMangaError(int sourceId, int mangaId, int chapId, String sourceName, String mangaName, String chapName) {
        try {
            // This carries the same fields as a script error without crawled pages or failure
            // reasons, and is saved to the MangaError class.
            ParseObject reportObj = new ParseObject("MangaError");
            reportObj.put("sourceID", Integer.valueOf(sourceId).toString());
            reportObj.put("mangaID", Integer.valueOf(mangaId).toString());
            reportObj.put("chapterID", Integer.valueOf(chapId).toString());
            reportObj.put("sourceName", sourceName);
            reportObj.put("mangaName", mangaName);
            reportObj.put("chapterName", chapName);
            reportObj.put("country", AppPreferences.getAppCountry());
            reportObj.put("device", Build.DEVICE);
            reportObj.put("firmware", new StringBuilder().append("Android ").append(Build.VERSION.SDK_INT).toString());
            reportObj.put("appVersion", AppPreferences.getUserAgentTag());
            reportObj.saveInBackground();
        } catch (Exception ex2) {
            ex2.printStackTrace();
            logger.w("ReportUtils", "Failed to report manga error", ex2);
        }
    }

    /**
     * The three lists are parallel, so index i gives one page's url, status and error message. The
     * loop follows the first list's size, so the other two must be at least as long or get throws
     * IndexOutOfBoundsException. For example, urls [u1, u2], statuses [200, 404] and messages ["",
     * "Not found"] yield two objects in that order.
     */
    public static JSONArray buildCrawledPagesJson(ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3) throws JSONException {
        int m1 = 0;
        JSONArray reportPagesJson = new JSONArray();
        while (m1 < arrayList.size()) {
            JSONObject crawledPage = new JSONObject();
            crawledPage.put("url", arrayList.get(m1));
            crawledPage.put("status", arrayList2.get(m1));
            crawledPage.put("errMsg", arrayList3.get(m1));
            reportPagesJson.put(m1, crawledPage);
            m1++;
        }
        return reportPagesJson;
    }

    /**
     * Runs asynchronously through SchedulerTransformers; the result and any error are only logged.
     */
    public static void submitCrawledPages(int sourceId, int chapId, ArrayList crawledPages) {
        Observable<Boolean> source =
                RepositoryManager.getInstance()
                        .getSourceRepository()
                        .submitCrawledPages(sourceId, chapId, crawledPages);
        ((Observable) SchedulerTransformers.<Boolean>applySchedulers()
                .call(source))
                .subscribe(BooleanCallback.getInstance(), CrawledPagesErrorHandler.getInstance());
    }

    static void logSubmitSuccess(Boolean success) {
        logger.d("ReportUtils", "Submitted crawled pages: " + success);
    }

    /**
     * Called by CrawledPagesErrorHandler when the submission observable reports an error.
     */
    static void logSubmitFailure(Throwable error) {
        logger.w("ReportUtils", "Submit crawled pages failed", error);
    }
}
