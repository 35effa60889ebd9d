/*
 * Field injector for DownloadManager: injectMembers fills its mContext from the provider passed to
 * create, calling that provider on each injection.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadManagerMembersInjector implements MembersInjector {

	private final Provider<Context> contextProvider;

	@Override
	public final void injectMembers(final Object instance) {
		// The cast runs before the null check, so an object of another type throws
		// ClassCastException, while null passes the cast and reaches the NullPointerException.
		final DownloadManager downloadManager = (DownloadManager) instance;
		if (downloadManager == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		downloadManager.mContext = this.contextProvider.get();
	}

	private DownloadManagerMembersInjector(final Provider<Context> contextProvider) {
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	public static DownloadManagerMembersInjector create(final Provider plugins) {
		return new DownloadManagerMembersInjector(plugins);
	}
}
