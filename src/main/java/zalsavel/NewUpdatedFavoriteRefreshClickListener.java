/*
 * Dialog click listener that clears the new-update marks through the manga repository, whichever
 * button was pressed, and routes the result to three callbacks.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.Observable;

public final class NewUpdatedFavoriteRefreshClickListener implements DialogInterface.OnClickListener {

    private final NewUpdatedFavoriteMangaFragment fragment;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final NewUpdatedFavoriteMangaFragment fragment = this.fragment;

        LogUtils.debug("Con heo");

        final Observable<Boolean> clearUpdates = RepositoryManager.getInstance().getMangaRepository().clearNewUpdates();
        // The lifecycle transformer is applied before the scheduler transformer, so the request is
        // first tied to the fragment and then given whatever schedulers applySchedulers sets; the
        // three-argument subscribe then takes the next, error and completion handlers in that
        // order, with completion going to the fragment-bound action.
        final Observable<Boolean> bindLifecycle = (Observable<Boolean>) fragment.<Boolean>bindToLifecycle().call(clearUpdates);
        ((Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(bindLifecycle))
                .subscribe(NewUpdatedStaticAction.getInstance(), NewUpdatedRefreshAction.getInstance(), new NewUpdatedFavoriteRefreshAction(fragment));
    }

    private NewUpdatedFavoriteRefreshClickListener(NewUpdatedFavoriteMangaFragment fragment) {
        this.fragment = fragment;
    }

    public static NewUpdatedFavoriteRefreshClickListener create(final NewUpdatedFavoriteMangaFragment fragment) {
        return new NewUpdatedFavoriteRefreshClickListener(fragment);
    }
}
