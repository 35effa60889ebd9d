package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

/**
 * Success callback for PostInstallV38Task.execute; it logs the name of the source that became
 * current.
 */
final class SetSourceSuccessHandler implements Callback {
    private static final SetSourceSuccessHandler INSTANCE = new SetSourceSuccessHandler();

    private SetSourceSuccessHandler() {
    }

    public static SetSourceSuccessHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(final Object obj) {
        PostInstallV38Task.logSourceSet((MangaSource) obj);
    }
}
