package zalsavel;

import com.mopub.common.MoPub;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

public final class AppConfig2
{
    private static final TagLogger LOGGER = TagLogger.builder().withTag("APPCONFIG").build();

    public static void refreshConfig(boolean forceRefresh)
    {
        Observable<Boolean> observable = RepositoryManager.getInstance().getAppConfigRepository().refresh(forceRefresh);
        ((Observable) TaskRunner.getInstance().schedule(observable)).subscribe(AppConfigUpdateHandler.getInstance(), AppConfigErrorHandler.getInstance());
    }

    static void onConfigLoaded(Boolean loaded)
    {
        if (loaded)
        {
            LOGGER.info("App config updated");
            RepositoryManager.getInstance().getAppConfigRepository().clearCache();
            RepositoryManager.getInstance().getAppConfigRepository().reload();
            MoPub.setCustomPackageName(AppPreferences.getMopubPackageName(AppContextHolder.instance.application.getContext()));
        }
    }

    static void onConfigError(Throwable paramThrowable)
    {
        LOGGER.error(paramThrowable, "Could not update app config");
    }
}
