/*
 * Guards such work with one check that throws when App.getInstance() or its component is still
 * null, so a caller fails before it touches preferences.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;

/**
 * For work that may run before or apart from the screens: the application object and its
 * component must be set up before that work reads preferences or settings through them.
 */
final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Throws IllegalStateException when the application has not been created yet.
     */
    static void ensureInitialized() {
        App app = App.getInstance();
        if (app == null || app.component == null) {
            throw new IllegalStateException("The application is not initialized yet");
        }
    }
}
