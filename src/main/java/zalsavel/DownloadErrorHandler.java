/*
 * Stateless error callback that hands each throwable to DownloadingMangaFragment.logLoadError;
 * because it keeps no state, one shared instance is served by getInstance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadErrorHandler implements Action1
{
	private static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();
	
	private DownloadErrorHandler()
	{
		
	}
	
	public static DownloadErrorHandler getInstance()
	{
		return INSTANCE;
	}
	
	@Override
    public final void call(Object o)
    {
        DownloadingMangaFragment.logLoadError((Throwable) o);
    }
}
