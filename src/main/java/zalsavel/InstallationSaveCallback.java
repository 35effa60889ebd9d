/*
 * Parse SaveCallback, made through create, that hands the save outcome to the MainActivity it was
 * built with.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public final class InstallationSaveCallback implements SaveCallback {
    private final MainActivity activity;

    private InstallationSaveCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public static InstallationSaveCallback create(MainActivity mainActivity) {
        return new InstallationSaveCallback(mainActivity);
    }

    @Override
    public final void done(ParseException parseException) {
        // Parse passes null when the save succeeded, so handleSaveResult gets either null or the
        // failure.
        activity.handleSaveResult(parseException);
    }
}
