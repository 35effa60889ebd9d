/*
 * Refreshes the ad configuration from the config repository and reacts to the outcome.
 * refreshConfig applies the shared schedulers and subscribes the update and error handler
 * singletons. onConfigLoaded and onConfigError are the package-level steps for each kind of
 * result.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.mopub.common.MoPub;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;

public final class AppConfigRefresher
{
    private static final TagLogger LOGGER = TagLogger.builder().tag("APPCONFIG").build();

    public static void refreshConfig(boolean forceRefresh)
    {
        Observable<Boolean> observable = RepositoryManager.getInstance().getConfigRepository().refreshAdConfig(forceRefresh);
        ((Observable) SchedulerTransformers.<Boolean>applySchedulers().call(observable)).subscribe(AppConfigUpdateHandler.getInstance(), AppConfigErrorHandler.getInstance());
    }

    static void onConfigLoaded(Boolean loaded)
    {
        // A false result changes nothing. On true, images are pre-downloaded, a later pre-download
        // is scheduled, and MoPub gets the custom package name stored in the preferences.
        if (loaded)
        {
            LOGGER.info("App config updated");
            RepositoryManager.getInstance().getConfigRepository().preDownloadImages();
            RepositoryManager.getInstance().getConfigRepository().schedulePreDownload();
            MoPub.setCustomPackageName(AppPreferences.getMopubPackageName(App.getInstance().component.getContext()));
        }
    }

    static void onConfigError(Throwable paramThrowable)
    {
        LOGGER.error(paramThrowable, "Could not update app config");
    }
}
