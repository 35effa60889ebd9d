/*
 * Sets up the process before any screen or service runs. onCreate stores the application in a
 * static field and builds the Dagger component from a ServiceModule bound to it. It then starts
 * crash reporting and configures Parse, first registering its subclass, then the Facebook and
 * Twitter helpers. The static accessors for the instance, package name and versionCode all read
 * through the stored instance, so they work only after onCreate has run. The migrating flag is a
 * separate volatile switch that other threads read through isMigrating.
 */
package com.zalsavel.mangarock.android.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;

import zalsavel.RockTransaction;
import zalsavel.AppPreferences;
import zalsavel.CrashReporting;
import zalsavel.ServiceModule;

/**
 * The application object. It is the one process-wide holder of the app's dependency component,
 * reached through {@link #getInstance()}, and wires the libraries that must be set up before any
 * screen, service or receiver runs.
 */
public class App extends Application {

    private static final String TAG = "App";

    /**
     * Parse application id and client key. The original values are not part of the sources; the
     * app's own Parse backend (and its local stand-in) is configured with these.
     */
    public static final String PARSE_APPLICATION_ID = "reader";
    public static final String PARSE_CLIENT_KEY = "reader-android";

    /**
     * Twitter consumer key and secret used by ParseTwitterUtils. The original values are not part
     * of the sources either.
     */
    public static final String TWITTER_CONSUMER_KEY = "reader-twitter-key";
    public static final String TWITTER_CONSUMER_SECRET = "reader-twitter-secret";

    /**
     * Null until onCreate runs. getAppPackageName and getVersionCode dereference it, so calling
     * them earlier throws NullPointerException.
     */
    private static App instance;

    /**
     * Set while downloads and the database are being moved to another storage (or taken over from
     * another copy of the app), so that nothing else starts writing to them meanwhile.
     */
    private static volatile boolean migrating;

    /**
     * The app's dependency component: context, preferences, Gson, download storage and the member
     * injections of the managers.
     */
    public AppComponent component;

    public static App getInstance() {
        return instance;
    }

    public static boolean isMigrating() {
        return migrating;
    }

    /**
     * The field is volatile, so a value set on one thread is seen by the next isMigrating call on
     * any other thread.
     */
    public static void setMigrating(boolean value) {
        migrating = value;
    }

    /**
     * The package name this copy of the app is installed under.
     */
    public static String getAppPackageName() {
        return instance.getPackageName();
    }

    /**
     * The versionCode of the installed package, or 0 when the package manager does not know it.
     */
    public static int getVersionCode() {
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception and must be caught here; callers then
            // see 0 instead of an exception.
            return 0;
        }
    }

    /**
     * True for a debuggable build.
     */
    public boolean isDebug() {
        // FLAG_DEBUGGABLE is one bit among the flags, so the mask isolates it and the comparison
        // with 0 ignores every other bit.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the component is built and the libraries are set up, so
        // anything reached from these calls can already use getInstance().
        instance = this;
        // The builder throws IllegalStateException without a module. Passing this application
        // gives the component its only ServiceModule.
        component = DaggerAppComponent.builder().serviceModule(new ServiceModule(this)).build();

        CrashReporting.init(this, new Crashlytics());

        // ParseObject subclasses are registered before initialize, so objects of their classes
        // (from queries and cloud functions) come back as instances of them.
        ParseObject.registerSubclass(RockTransaction.class);
        // Only the configuration is set here: Parse contacts the server on the first call that
        // needs it, so start-up does not depend on the server being reachable.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(PARSE_APPLICATION_ID)
                .clientKey(PARSE_CLIENT_KEY)
                .server(AppPreferences.getParseServerEndpoint())
                .build());
        try {
            ParseFacebookUtils.initialize(this, 2);
        } catch (RuntimeException e) {
            // Without a Facebook app id the Facebook login is unavailable; everything else works.
            Log.w(TAG, "Facebook login is not available", e);
        }
        ParseTwitterUtils.initialize(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
    }
}
