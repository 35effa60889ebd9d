package com.zalsavel.mangarock.android.app;

import com.parse.ParseTestState;

/**
 * Robolectric runs each test with this application (its Test + application-class naming rule): the app's own App,
 * started after the Parse SDK state that the previous test's App left in the shared process is cleared.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ParseTestState.clear();
        super.onCreate();
    }
}
