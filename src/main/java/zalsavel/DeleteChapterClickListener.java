/*
 * Dialog click listener that calls deleteAll on the bound edit dialog fragment, whichever button
 * was pressed; instances come only from the static create factory.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadedMangaDialogFragment;

public final class DeleteChapterClickListener implements DialogInterface.OnClickListener
{
	private final EditDownloadedMangaDialogFragment fragment;
	
	private DeleteChapterClickListener(EditDownloadedMangaDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public static DeleteChapterClickListener create(EditDownloadedMangaDialogFragment fragment)
	{
		return new DeleteChapterClickListener(fragment);
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The which argument is not checked, so any button this listener is set on triggers the
        // deletion.
        fragment.deleteAll();
    }
}
