/*
 * Builds the launcher intent for a component through Intent.makeMainActivity, which sets the MAIN
 * action and LAUNCHER category.
 */
package zalsavel;

import android.content.ComponentName;
import android.content.Intent;

class LaunchIntents {

    public static Intent createMainIntent(ComponentName main) {
        return Intent.makeMainActivity(main);
    }

}
