/*
 * Dialog button handler that clears the cache from the settings screen. It shows the fragment's
 * progress dialog, then builds the repository's fetch observable, binds it to the fragment's
 * lifecycle, applies the shared schedulers and subscribes with a toast-and-refresh handler for
 * values and a refresh-only handler for errors.
 */
package zalsavel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.Observable;

public final class ClearCacheClickListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    private ClearCacheClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static ClearCacheClickListener create(SettingsFragment fragment) {
        return new ClearCacheClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment fragment = this.fragment;
        String message = fragment.getString(R.string.loading_progress_bar_message_clear_cache);
        fragment.getActivity();

        // show a cancelable progress dialog while the cache is cleared
        BaseFragment baseFragment = fragment;
        // The activity is read through the BaseFragment type because progressDialog is a field of
        // that type.
        FragmentActivity activity = baseFragment.getActivity();
        // The dialog is only shown while the activity is not finishing; an existing progressDialog
        // is reused, so repeated clicks share one dialog.
        if (!activity.isFinishing()) {
            if (baseFragment.progressDialog == null) {
                baseFragment.progressDialog = new ProgressDialog(activity);
            }
            if (message != "") {
                baseFragment.progressDialog.setMessage(message);
            }
            baseFragment.progressDialog.setCancelable(true);
            // Back press may cancel it, but touches outside it do not.
            baseFragment.progressDialog.setCanceledOnTouchOutside(false);
            baseFragment.progressDialog.show();
        }

        // Nothing runs until the subscribe call below.
        Observable<Void> clearCache = RepositoryManager.getInstance().getMangaRepository().fetch();
        // Bound to the fragment's lifecycle before the schedulers are applied.
        clearCache = (Observable<Void>) fragment.<Void>bindToLifecycle().call(clearCache);
        Observable<Void> task = (Observable<Void>) SchedulerTransformers.<Void>applySchedulers().call(clearCache);

        // Success refreshes and shows the success toast; an error only refreshes (which also
        // closes the progress dialog).
        task.subscribe(
                new ToastOnSuccessListener(fragment),
                new RefreshOnSuccessListener(fragment));
    }
}
