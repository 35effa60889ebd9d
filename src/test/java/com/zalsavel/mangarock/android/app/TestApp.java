/*
 * The order matters. Parse state is cleared and the advertising-id action is made unbindable
 * before super.onCreate runs App's start-up, so that start-up sees them. The database helper and
 * the repository and controller singletons are reset afterwards, once App's start-up has run.
 */
package com.zalsavel.mangarock.android.app;

import static org.robolectric.Shadows.shadowOf;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.parse.ParseTestState;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import zalsavel.OrmliteMRCacheServiceImpl;

/**
 * Robolectric runs each test with this application (its Test + application-class naming rule): the app's own App,
 * started after the state that the previous test's App left in the shared process is cleared (Parse SDK, the database
 * service, the repositories and their caches, as a new process has none), on a device
 * without Google Play services (binding their advertising-id service fails, as it does on such a device).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ParseTestState.clear();
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
        // The helper is released and the service reset only when a service instance is present, so
        // a run without one skips both.
        if (OrmliteMRCacheServiceImpl.peekInstance() != null) {
            OpenHelperManager.releaseHelper();
            OrmliteMRCacheServiceImpl.reset();
        }
        RepositoryManager.resetInstance();
        // Only these two controller fields are cleared, and the ControllerManager instance itself
        // is kept.
        ControllerManager.getInstance().downloadDataController = null;
        ControllerManager.getInstance().remoteController = null;
    }
}
