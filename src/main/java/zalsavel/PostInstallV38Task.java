/*
 * Post-install task with sort order 38 and version 5 that re-selects the saved manga source. Its
 * static log methods are called by SetSourceSuccessHandler and SetSourceErrorHandler.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;

public class PostInstallV38Task extends PostInstallTask {
    static final ILogger logger = Logger.getLogger();

    public PostInstallV38Task(Context context) {
        super(context);
        // Both values are set in the constructor because PostInstallWorker reads them right after
        // reflective construction. Version 5 must equal ApiEndpoints.getApiVersion() for this task
        // to be selected.
        sortOrder = 38;
        version = 5;
    }

    @Override
    public final void execute() {
        // Re-applies the saved manga source as the current source. The work runs through
        // SchedulerTransformers, and success or failure is only logged.
        Observable<MangaSource> source =
                RepositoryManager.getInstance()
                        .getSourceRepository()
                        .selectSource(MangaListPreferences.getMangaSource());
        ((Observable) SchedulerTransformers.<MangaSource>applySchedulers()
                .call(source))
                .subscribe(SetSourceSuccessHandler.getInstance(), SetSourceErrorHandler.getInstance());
    }

    static void logSourceSet(MangaSource source) {
        logger.i("PostInstallDefinitiveV38", "Set current source to " + source.getSourceName());
    }

    static void logSourceError(Throwable error) {
        logger.w("PostInstallDefinitiveV38", "Could not set current source", error);
    }
}
