/*
 * Singleton success callback for PostInstallV38Task.execute. Each MangaSource emitted by the
 * source selection is passed to logSourceSet, which logs its name.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import rx.functions.Action1;

final class SetSourceSuccessHandler implements Action1 {
    private static final SetSourceSuccessHandler INSTANCE = new SetSourceSuccessHandler();

    private SetSourceSuccessHandler() {
    }

    public static SetSourceSuccessHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(final Object obj) {
        PostInstallV38Task.logSourceSet((MangaSource) obj);
    }
}
