/*
 * Callback that ignores the value it receives: if the hosting activity exists and is not
 * finishing, it closes any showing progress dialog and then dismisses the edit dialog itself.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadedMangaDialogFragment;
import rx.functions.Action1;

public final class EditDialogDismissHandler implements Action1
{
	public EditDialogDismissHandler(EditDownloadedMangaDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	private final EditDownloadedMangaDialogFragment fragment;
	
	@Override
    public final void call(Object o)
    {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            BaseDialogFragment dialogFragment = fragment;
            if (fragment.progressDialog != null && dialogFragment.progressDialog.isShowing())
            {
                // A failure to dismiss the progress dialog is swallowed so the edit dialog is
                // still dismissed.
                try
                {
                    dialogFragment.progressDialog.dismiss();
                }
                catch (Exception e)
                {
                    // ignored
                }
            }
            fragment.dismiss();
        }
    }
}
