/*
 * A Dagger module that hands out objects built from the one Application given at construction.
 * Only the Gson provider is singleton-scoped. The context, preferences, cache and storage folder
 * are produced again on every injection, so they follow changes made elsewhere.
 */
package zalsavel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.File;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the app-wide objects of the component: the application context, the default shared
 * preferences, the Gson instance, the database cache and the selected download storage.
 */
@Module
public final class ServiceModule {

    private final Application application;

    public ServiceModule(Application application) {
        this.application = application;
    }

    @Provides
    public Context provideContext() {
        // The Application itself serves as the Context, so an injected context lives as long as
        // the process and not as long as an activity.
        return application;
    }

    @Provides
    public SharedPreferences providePreferences() {
        // This runs on every injection, yet it always asks for the application's default
        // preferences file.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return new Gson();
    }

    /**
     * The cache is looked up on every call, so after OrmliteMRCacheServiceImpl.reset() (a data
     * migration) the new instance is handed out.
     */
    @Provides
    public MangaDao provideMangaDao() {
        return OrmliteMRCacheServiceImpl.getInstance(application);
    }

    /**
     * Read on every call, since the user can change the download storage at any time.
     */
    @Provides
    public File provideCurrentStorage() {
        // A new File is made each time, and this code does not check whether the folder exists.
        return new File(AppPreferences.getDownloadsStorage());
    }
}
