/*
 * Error callback for the chapter deletion stream: it closes the fragment's progress dialog if that
 * dialog is still showing, then logs the throwable.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadedMangaDialogFragment;
import rx.functions.Action1;

public final class DeleteChapterErrorHandler implements Action1
{
	public DeleteChapterErrorHandler(EditDownloadedMangaDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	private final EditDownloadedMangaDialogFragment fragment;
	
	@Override
    public final void call(Object o)
    {
        BaseDialogFragment dialogFragment = fragment;
        // The received value is cast to Throwable without a check; any other type throws
        // ClassCastException.
        Throwable error = (Throwable) o;
        if (dialogFragment.progressDialog != null && dialogFragment.progressDialog.isShowing())
        {
            // A failure while dismissing is swallowed so that the error below is still logged.
            try
            {
                dialogFragment.progressDialog.dismiss();
            }
            catch (Exception e)
            {
                // ignored
            }
        }
        LogUtils.error(error, "Delete chapter error");
    }
}
