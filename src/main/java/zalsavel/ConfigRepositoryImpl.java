/*
 * Implements the remote-configuration contract. The refresh and check methods return Observables
 * wrapping OnSubscribe tasks, and those tasks reach back into this class for its HTTP service,
 * throttles and logger. The static helpers write ad settings into Prefs and fetch or preload
 * assets. Each preference key, count and URL they use is obtained through a reflective call
 * resolved by ClassResolver. When a reflective call fails, its underlying cause is rethrown, and
 * the image and URL helpers pass any throwable on unchecked through rethrow.
 */
package zalsavel;

import android.text.TextUtils;
import com.zalsavel.mangarock.android.app.App;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.PreloadTarget;
import com.zalsavel.mangarock.android.lib.http.HttpClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;

public final class ConfigRepositoryImpl implements ConfigRepository {

    /**
     * Static logger shared with CheckRestrictModeTask and UpdateWheelSettingsTask, which log
     * through it directly.
     */
    static final TagLogger LOG;
    TimedThrottle adConfigCache = new TimedThrottle("ad-config", 86400L);
    /**
     * HTTP service shared with the tasks, which call getIPOwner and getWheelSettings on it.
     */
    MangaApi settings = ApiClient.getInstance().getHttpService();
    /**
     * Each throttle gets its own name and period argument. UpdateWheelSettingsTask calls
     * tryAcquire on this one before fetching.
     */
    TimedThrottle wheelSettingsCache = new TimedThrottle("wheel-settings", 28800L);

    static {
        LOG = TagLogger.builder().tag("AppConfigRepository").build();
    }

    public ConfigRepositoryImpl(Context context) {
        super();
        return;
    }

    @Override
    public Observable<Boolean> refreshAdConfig(boolean force) {
        return Observable.create(new ConfigApplier(this, force));
    }

    /**
     * Writes four settings for the given name: the enabled flag, the start and end of linesToShow,
     * and firstPosition. Each is stored under a key obtained by a reflective call that takes that
     * name, and a null config writes nothing. Each value is written as soon as its key is
     * resolved, so a failure on the third key leaves the enable and start values already stored.
     */
    static void applyAdConfig(NativeAdConfig config, String name) throws Throwable {
        if (config != null) {
            // Preference keys are resolved reflectively
            String enableKey;
            try {
                Object[] args = {name};
                enableKey = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Prefs.putBoolean(enableKey, config.enable);
            String minKey;
            try {
                Object[] args = {name};
                minKey = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Prefs.putInt(minKey, config.linesToShow.start);
            String maxKey;
            try {
                Object[] args = {name};
                maxKey = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Prefs.putInt(maxKey, config.linesToShow.end);
            String positionKey;
            try {
                Object[] args = {name};
                positionKey = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Prefs.putInt(positionKey, config.firstPosition);
        }
    }

    @Override
    public Observable<Boolean> refreshWheelSettings(boolean force) {
        return Observable.create(new UpdateWheelSettingsTask(this, true));
    }

    /**
     * Follows the same pattern for a RelatedNativeConfig. It writes the enable flag and
     * positionsToShow joined with commas, so positions 3, 8 and 15 are stored as "3,8,15".
     */
    static void applyUserPrefs(RelatedNativeConfig config, String name) throws Throwable {
        if (config != null) {
            // Preference keys are resolved reflectively
            String enableKey;
            try {
                Object[] args = {name};
                enableKey = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Prefs.putBoolean(enableKey, config.enable);
            String positionsKey;
            try {
                Object[] args = {name};
                positionsKey = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", String.class).invoke(null, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Prefs.putString(positionsKey, TextUtils.join(",", config.positionsToShow));
        }
    }

    /**
     * Builds a list of image URLs from two reflective sources, then queues each URL with Glide for
     * preloading. The first source adds two entries per index. The second adds one entry per index
     * and skips URLs ending in ".html". For example, counts of 3 and 4 with one .html URL give 6 +
     * 3 = 9 loads. Any throwable ends the method and is rethrown unchecked.
     */
    @Override
    public void preDownloadImages() {
        try {
            List urls = new ArrayList<>();
            // Image URLs are resolved reflectively
            int count;
            int index;
            try {
                count = (Integer) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", null).invoke(null, null);
                index = 0;
            } catch (Throwable e) {
                throw e.getCause();
            }
            for (; index < count; index++) {
                Object first;
                try {
                    Object[] args = {index};
                    first = ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                urls.add(first);
                Object second;
                try {
                    Object[] args = {index};
                    second = ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                urls.add(second);
            }
            int otherCount;
            int otherIndex;
            try {
                otherCount = (Integer) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", null).invoke(null, null);
                otherIndex = 0;
            } catch (Throwable e) {
                throw e.getCause();
            }
            for (; otherIndex < otherCount; otherIndex++) {
                String url;
                try {
                    Object[] args = {otherIndex};
                    url = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Only the second source is filtered for .html entries; the first source's entries
                // are added without this check.
                if (!url.endsWith(".html")) {
                    urls.add(url);
                }
            }
            for (String url : (List<String>) urls) {
                // Both sizes are Integer.MIN_VALUE, Glide's original-size value, and RESULT caches
                // the processed image on disk. The log line records that the request was queued,
                // not that it finished.
                Glide.with(App.getInstance().component.getContext()).from(String.class).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(PreloadTarget.obtain(Integer.MIN_VALUE, Integer.MIN_VALUE));
                ConfigRepositoryImpl.LOG.info("Pre-downloaded image at " + url);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Observable<Boolean> checkRestrictMode() {
        return Observable.create(new CheckRestrictModeTask(this));
    }

    /**
     * Subscribes to the shared RefreshConfigTask with the schedulers from SchedulerTransformers.
     * That task calls downloadPreDownloadUrls and emits nothing, and the subscription has no
     * callbacks.
     */
    @Override
    public void schedulePreDownload() {
        Observable observable = Observable.create(RefreshConfigTask.getInstance());
        Observable scheduled = (Observable) SchedulerTransformers.applySchedulers().call(observable);
        scheduled.subscribe();
    }

    /**
     * Fetches each URL from a reflective list through HttpClient and discards the responses. An
     * Exception while handling one URL is printed and skipped, so later URLs are still fetched. A
     * failing count lookup, or an Error from a URL lookup, ends the method through rethrow.
     */
    static void downloadPreDownloadUrls() {
        try {
            // URLs are resolved reflectively
            int count;
            int index;
            try {
                count = (Integer) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", null).invoke(null, null);
                index = 0;
            } catch (Throwable e) {
                throw e.getCause();
            }
            for (; index < count; index++) {
                try {
                    HttpClient client = HttpClient.getInstance();
                    String url;
                    try {
                        Object[] args = {index};
                        url = (String) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", int.class).invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // A malformed URL throws MalformedURLException here, and the catch below
                    // prints it before moving to the next index.
                    client.get(new URL(url), null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged
        // whether it is checked or not. The RuntimeException return type exists only so callers
        // can write throw rethrow(...).
        throw (T) thrown;
    }
}
