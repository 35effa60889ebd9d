/*
 * The only write is the version code minus one, stored as the last rate version (119 for code
 * 120). Once shouldShowRate() reports true, later calls return early and change nothing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;

/**
 * Called after a long reading session: arms the rate prompt, which the main screen shows when
 * AppPreferences.shouldShowRate() says so. Nothing changes when the user chose never to be asked,
 * was already asked, or the prompt is armed already.
 */
public final class RateAppPrompt {
    private RateAppPrompt() {
    }

    public static void show() {
        if (AppPreferences.isRateNeverAsk() || AppPreferences.getRateLastAskTime() != 0
                || AppPreferences.shouldShowRate()) {
            return;
        }
        AppPreferences.setRateLastRateVersion(App.getVersionCode() - 1);
    }
}
