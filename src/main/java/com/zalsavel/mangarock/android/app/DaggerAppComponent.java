/*
 * Implements AppComponent by turning the single ServiceModule handed to its Builder into
 * providers, once, in initialize. Each getter just calls get() on its provider, so how often a
 * value is created depends on that factory. The inject methods pass the object to member injectors
 * built over these providers. A component exists only after build(), which refuses to run without
 * a module.
 */
package com.zalsavel.mangarock.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;

import javax.inject.Provider;

import dagger.MembersInjector;

import zalsavel.CachedLazy;
import zalsavel.ContextProviderFactory;
import zalsavel.ControllerManagerInjector;
import zalsavel.DownloadManagerMembersInjector;
import zalsavel.GsonProviderFactory;
import zalsavel.MangaDao;
import zalsavel.PreferencesProviderFactory;
import zalsavel.ProviderFactory;
import zalsavel.RepositoryManagerMembersInjector;
import zalsavel.RepositoryMembersInjector;
import zalsavel.ServiceModule;
import zalsavel.StorageProviderFactory;

/**
 * The implementation of {@link AppComponent}, in the form Dagger generates it (written by hand,
 * as the build runs no annotation processing). Providers come from the ServiceModule factories;
 * the singleton Gson is cached with CachedLazy; members are injected by the generated injectors.
 */
public final class DaggerAppComponent implements AppComponent {

    private Provider<Context> provideContextProvider;

    private Provider<SharedPreferences> providePreferencesProvider;

    private Provider<Gson> provideGsonProvider;

    /**
     * Used only by the account repository injector; AppComponent has no getter for MangaDao.
     */
    private Provider<MangaDao> provideMangaDaoProvider;

    private Provider<File> provideCurrentStorageProvider;

    private MembersInjector<RepositoryManager> repositoryManagerMembersInjector;

    private MembersInjector<ControllerManager> controllerManagerMembersInjector;

    private MembersInjector<DownloadManager> downloadManagerMembersInjector;

    private MembersInjector<AccountRepositoryImpl> accountRepositoryImplMembersInjector;

    private DaggerAppComponent(Builder builder) {
        // The private constructor is reached only through Builder.build, which passes itself, so
        // builder is never null here.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // The providers are assigned before the injectors that capture them are created.
        // Reordering these lines would hand an injector a field that is still null.
        this.provideContextProvider = ContextProviderFactory.create(builder.serviceModule);
        this.providePreferencesProvider = PreferencesProviderFactory.create(builder.serviceModule);
        this.provideGsonProvider = CachedLazy.of(GsonProviderFactory.create(builder.serviceModule));
        this.provideMangaDaoProvider = ProviderFactory.create(builder.serviceModule);
        this.provideCurrentStorageProvider = StorageProviderFactory.create(builder.serviceModule);
        this.repositoryManagerMembersInjector = RepositoryManagerMembersInjector.create(provideContextProvider);
        this.controllerManagerMembersInjector = ControllerManagerInjector.create(provideContextProvider);
        this.downloadManagerMembersInjector = DownloadManagerMembersInjector.create(provideContextProvider);
        // The account repository is the only target that needs two providers: the MangaDao
        // provider first, then the context provider.
        this.accountRepositoryImplMembersInjector =
                RepositoryMembersInjector.create(provideMangaDaoProvider, provideContextProvider);
    }

    @Override
    public Context getContext() {
        return provideContextProvider.get();
    }

    @Override
    public SharedPreferences getPreferences() {
        return providePreferencesProvider.get();
    }

    @Override
    public Gson gson() {
        return provideGsonProvider.get();
    }

    @Override
    public File getCurrentStorage() {
        return provideCurrentStorageProvider.get();
    }

    @Override
    public void inject(RepositoryManager repositoryManager) {
        repositoryManagerMembersInjector.injectMembers(repositoryManager);
    }

    @Override
    public void inject(ControllerManager controllerManager) {
        controllerManagerMembersInjector.injectMembers(controllerManager);
    }

    @Override
    public void inject(DownloadManager downloadManager) {
        downloadManagerMembersInjector.injectMembers(downloadManager);
    }

    @Override
    public void inject(AccountRepositoryImpl accountRepository) {
        accountRepositoryImplMembersInjector.injectMembers(accountRepository);
    }

    public static final class Builder {
        private ServiceModule serviceModule;

        private Builder() {
        }

        public AppComponent build() {
            // Fails fast when serviceModule(...) was never called, since every provider in
            // initialize is created from the module.
            if (serviceModule == null) {
                throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder serviceModule(ServiceModule serviceModule) {
            // A null module is rejected at once, so the field is never null after a successful
            // call. Calling serviceModule again replaces the earlier module.
            if (serviceModule == null) {
                throw new NullPointerException();
            }
            this.serviceModule = serviceModule;
            return this;
        }
    }
}
