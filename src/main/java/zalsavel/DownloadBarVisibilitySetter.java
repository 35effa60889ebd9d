/*
 * ButterKnife setter, shared as one instance, that applies a Boolean to each view it receives by
 * delegating to AddToDownloadBottomBar.applyVisibility.
 */
package zalsavel;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.screens.main.download.AddToDownloadBottomBar;

public final class DownloadBarVisibilitySetter implements ButterKnife.Setter {
    private static final DownloadBarVisibilitySetter INSTANCE = new DownloadBarVisibilitySetter();

    private DownloadBarVisibilitySetter() {
    }

    public static DownloadBarVisibilitySetter getInstance() {
        return INSTANCE;
    }

    @Override
    public final void set(View view, Object obj, int i) {
        // The value must be a Boolean, or the cast fails. The index argument is not used.
        AddToDownloadBottomBar.applyVisibility(view, (Boolean) obj);
    }
}
