/*
 * Popup menu handler for one downloading item: the remove action drops the item's progress and
 * status entries from the fragment, then asks the manga repository to delete the download. The
 * deletion observable is bound to the fragment's lifecycle, then given schedulers, and its result
 * goes to RemoveDownloadHandler.
 */
package zalsavel;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.Observable;

public final class DownloadMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
	private final DownloadingMangaFragment fragment;
	private final DownloadingMangaAdapter.DownloadingItem item;
	
	@Override
    public final boolean onMenuItemClick(MenuItem menuItem)
    {
		int itemId;
		// Only the item R.id.action_remove_download acts. Every other item, including R.id.toggle, does nothing.
		if ((itemId = menuItem.getItemId()) != R.id.toggle && itemId == R.id.action_remove_download)
		{
			int mangaId = Integer.valueOf(item.id);
			DownloadingMangaFragment.log.debug("remove download %s", Integer.valueOf(mangaId));
			// The fragment's progress and status entries are removed first, before the repository
			// deletion is even subscribed.
			fragment.downloadProgress.remove(mangaId);
			fragment.downloadStatus.remove(mangaId);
			Observable<Boolean> removal = RepositoryManager.getInstance().getMangaRepository().deleteDownloadedManga(mangaId);
			Observable bound = (Observable) fragment.<Boolean>bindToLifecycle().call(removal);
			((Observable) SchedulerTransformers.applySchedulers().call(bound)).subscribe(new RemoveDownloadHandler(fragment, mangaId));
		}
		// False is returned in every case, the remove action included.
		return false;
    }
	
	private DownloadMenuItemListener(DownloadingMangaFragment fragment, DownloadingMangaAdapter.DownloadingItem item)
	{
		this.fragment = fragment;
		this.item = item;
	}
	
	public static DownloadMenuItemListener create(DownloadingMangaFragment fragment, DownloadingMangaAdapter.DownloadingItem item)
	{
		return new DownloadMenuItemListener(fragment, item);
	}
}
