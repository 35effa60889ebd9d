/*
 * Delivers computed sections to the downloads screen: if the fragment's activity exists and is not
 * finishing, it updates the header state and swaps the cursor and sections into the adapter.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;

import java.util.List;
import rx.functions.Action1;

public final class DownloadListUpdateHandler implements Action1
{
	public DownloadListUpdateHandler(DownloadingMangaFragment fragment, Cursor cursor)
	{
		this.fragment = fragment;
		this.cursor = cursor;
	}
	
	private final DownloadingMangaFragment fragment;
	private final Cursor cursor;
	
	@Override
	public final void call(Object o)
	{
		List sections = (List) o;
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
		{
			if (!fragment.editMode)
			{
				// True only when the first section has view type 0 and a nonzero item count; an
				// empty list gives false.
				fragment.hasActiveDownloads = sections.size() > 0 && ((SectionItem) sections.get(0)).viewType == 0 && ((SectionItem) sections.get(0)).itemCount > 0;
				fragment.updateHeader();
			}
			fragment.adapter.swapData(cursor, sections);
		}
	}
}
