package zalsavel;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.Observable;

/**
 * Handles the popup menu of one item in the downloaded-manga list. payload is that item, cast to
 * CursorAdapterBase.CursorItem for its id. Read opens the manga's first chapter. Delete shows a
 * non-cancelable progress dialog with the orientation locked and starts the repository delete, and
 * DeleteMangaCallback handles the result by hiding the dialog and reloading.
 */
public final class DownloadedMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private final DownloadedFragment fragment;
    private final Object payload;

    private DownloadedMenuClickListener(DownloadedFragment fragment, Object payload) {
        this.fragment = fragment;
        this.payload = payload;
    }

    public static DownloadedMenuClickListener create(DownloadedFragment fragment, Object payload) {
        return new DownloadedMenuClickListener(fragment, payload);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        DownloadedFragment fragment = this.fragment;
        Object payload = this.payload;
        int id = menuItem.getItemId();
        if (id == R.id.read) {
            ReaderLauncher.openFirstChapter(fragment.getContext(), ((CursorAdapterBase.CursorItem) payload).getId().intValue());
        } else if (id == R.id.delete) {
            BaseFragment baseFragment = fragment;
            FragmentActivity activity = fragment.getActivity();
            // The dialog is only touched while the activity is alive, but the delete below starts
            // either way.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // A dialog already held by the fragment is reused instead of creating a new one.
                if (baseFragment.progressDialog == null) {
                    baseFragment.progressDialog = new ProgressDialog(activity);
                }
                if (R.string.deleting_progress != 0) {
                    baseFragment.progressDialog.setMessage(baseFragment.getText(R.string.deleting_progress));
                }
                // Not cancelable, so the user cannot dismiss it; DeleteMangaCallback hides it when
                // a result arrives.
                baseFragment.progressDialog.setCancelable(false);
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    // Lock the current orientation (sensor landscape / sensor portrait) while the dialog is shown
                    baseActivity.setRequestedOrientation(baseActivity.getResources().getConfiguration().orientation == 2 ? 6
                            : 7);
                }
                baseFragment.progressDialog.show();
            }
            int mangaId = ((CursorAdapterBase.CursorItem) payload).getId();
            Observable<Boolean> deleteTask = RepositoryManager.getInstance().getMangaRepository().deleteDownloadedManga(mangaId);
            // The delete task is passed through the fragment lifecycle binding before the IO
            // schedulers are applied. Success goes to DeleteMangaCallback and errors go to
            // DeleteMangaErrorHandler.
            Observable boundTask = (Observable) fragment.<Boolean>bindToLifecycle().call(deleteTask);
            ((Observable) SchedulerTransformers.applySchedulers().call(boundTask))
                    .subscribe(new DeleteMangaCallback(fragment, mangaId), DeleteMangaErrorHandler.getInstance());
        }
        // Returning false tells PopupMenu the click was not consumed, for both items.
        return false;
    }
}
