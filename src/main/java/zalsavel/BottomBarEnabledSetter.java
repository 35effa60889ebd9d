/*
 * Singleton ButterKnife setter that applies an enabled flag to each view in a bound group by
 * passing it to AddToDownloadBottomBar.applyEnabled. The index argument is not read, and the value
 * must be a Boolean or the cast throws.
 */
package zalsavel;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.screens.main.download.AddToDownloadBottomBar;

public final class BottomBarEnabledSetter implements ButterKnife.Setter {
    private static final BottomBarEnabledSetter instance = new BottomBarEnabledSetter();

    private BottomBarEnabledSetter() {
    }

    public static BottomBarEnabledSetter getInstance() {
        return instance;
    }

    @Override
    public final void set(View v, Object enabled, int index) {
        AddToDownloadBottomBar.applyEnabled(v, (Boolean) enabled);
    }
}
