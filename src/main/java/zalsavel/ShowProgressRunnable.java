/*
 * Shows the bootstrap progress bar, but skips it when the activity is finishing or destroyed so a
 * closing screen is not touched.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class ShowProgressRunnable implements Runnable {

    private final BootstrapActivity activity;

    public ShowProgressRunnable(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // 0 is View.VISIBLE.
            activity.progressBar.setVisibility(0);
        }
    }
}
