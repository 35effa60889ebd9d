/*
 * Dialog for picking favourites to remove in bulk. It loads all favourites with the saved sort and
 * grouping but no search text, counts sections off the main thread and fills a LibraryAdapter.
 * Clearing asks for confirmation first. deleteSelected removes the selected ids in the background,
 * and onDeleteSucceeded reports the count and closes the dialog.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.database.Cursor;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

import java.util.Collection;
import java.util.List;

import zalsavel.MangaListPreferences;
import zalsavel.DialogUtils;
import zalsavel.EditFavoriteCancelClickListener;
import zalsavel.EditFavoriteDismissHandler;
import zalsavel.EditFavoriteRefreshAction;
import zalsavel.FavoriteSourceCountLoader;
import rx.Observable;
import rx.functions.Action1;
import zalsavel.LibraryAdapter;
import zalsavel.ListCursorAdapterBase;
import zalsavel.SchedulerTransformers;

public class EditFavoriteDialogFragment extends BaseEditSelectionMangaDialogFragment {
    @Override
    public final String getDialogTitle() {
        return getString(R.string.favorites_edit_selection_title);
    }

    @Override
    public final ListCursorAdapterBase createAdapter() {
        // Built with no cursor or sections; onCursorLoaded fills it later through loadLayout.
        return new LibraryAdapter(getContext(), null, null, true, false, 0, 0, -1);
    }

    @Override
    public final void onClearSelection() {
        // The positive action is an EditFavoriteCancelClickListener created with this dialog.
        DialogUtils.showSimpleDialog(getContext(),
                R.string.favorites_edit_clear_confirmation_title,
                R.string.favorites_edit_clear_confirmation_content,
                R.string.favorites_edit_clear_confirmation_clear,
                EditFavoriteCancelClickListener.create(this));
    }

    public final void deleteSelected() {
        // The progress dialog stays up until onDeleteSucceeded dismisses it.
        showProgressDialog(0, R.string.deleting);

        Collection<Integer> selectedIds = adapter.selectedIds;
        Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().removeFavorites(selectedIds);
        observable = (Observable<Boolean>) this.<Boolean>bindToLifecycle().call(observable);
        observable = (Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(observable);
        // Success goes to EditFavoriteRefreshAction and errors to EditFavoriteDismissHandler, both
        // given this dialog.
        observable.subscribe(
                new EditFavoriteRefreshAction(this),
                new EditFavoriteDismissHandler(this)
        );
    }

    public final void onDeleteSucceeded() {
        // Skipped once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.successfully_deleted_x_favorites, adapter.selectedIds.size()));
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismissing is swallowed so that the dialog itself still closes.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }

        dismiss();
    }

    @Override
    public final Observable<Cursor> createCursorObservable() {
        // A null query lists every favourite, whatever the main screen's search text is.
        return RepositoryManager.getInstance().getMangaRepository()
                .queryFavorites(MangaListPreferences.getFavoritesSortBy(), MangaListPreferences.isFavoritesGroupedBySources(), null);
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        Observable observable = Observable.create(new FavoriteSourceCountLoader(this, cursor));
        observable = (Observable) bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(observable)).subscribe(
                (Action1<List>) sections -> {
                    // Results arriving after the activity has gone are dropped; otherwise the
                    // adapter is loaded before the toolbar updates, so the toolbar sees the new
                    // data.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    adapter.loadLayout(cursor, sections);
                    updateToolbar();
                }
        );
    }
}
