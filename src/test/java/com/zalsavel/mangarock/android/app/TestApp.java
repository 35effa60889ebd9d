package com.zalsavel.mangarock.android.app;

import static org.robolectric.Shadows.shadowOf;

import com.parse.ParseTestState;

/**
 * Robolectric runs each test with this application (its Test + application-class naming rule): the app's own App,
 * started after the Parse SDK state that the previous test's App left in the shared process is cleared, on a device
 * without Google Play services (binding their advertising-id service fails, as it does on such a device).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ParseTestState.clear();
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
