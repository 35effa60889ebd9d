/*
 * Declares what the app-wide Dagger graph exposes: getters for the context, preferences, Gson and
 * download storage, and member-injection methods that fill the fields of the repository,
 * controller, download and account managers. DaggerAppComponent implements it, and App builds one
 * instance in onCreate.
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

import javax.inject.Singleton;

import dagger.Component;

import zalsavel.ServiceModule;

/**
 * The app-wide dependency component, held by {@link App#component}. Its implementation is
 * {@link DaggerAppComponent}, written in the form Dagger generates.
 */
@Singleton
@Component(modules = ServiceModule.class)
public interface AppComponent {

    /**
     * The application context.
     */
    Context getContext();

    /**
     * The app's default shared preferences, where its settings and caches are kept.
     */
    SharedPreferences getPreferences();

    /**
     * The one Gson instance the app reads and writes its JSON with.
     */
    Gson gson();

    /**
     * The directory of the download storage the user selected (see
     * AppPreferences.getDownloadsStorage()).
     */
    File getCurrentStorage();

    /**
     * Each inject overload fills the injected fields of an object that was created elsewhere. Java
     * picks the overload from the argument's static type.
     */
    void inject(RepositoryManager repositoryManager);

    void inject(ControllerManager controllerManager);

    void inject(DownloadManager downloadManager);

    void inject(AccountRepositoryImpl accountRepository);
}
