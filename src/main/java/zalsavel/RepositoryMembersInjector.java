/*
 * Injects dependencies into an AccountRepositoryImpl for dagger. On each injectMembers call it
 * sets the repository's mDatabaseCache from the MangaDao provider and its mAppContext from the
 * Context provider. Instances are built only through the static create factory.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryMembersInjector implements MembersInjector<AccountRepositoryImpl> {
    private final Provider<MangaDao> cacheProvider;
    private final Provider<Context> contextProvider;

    /**
     * The null checks are assert statements, so they run only when assertions are enabled.
     * Otherwise a null provider fails later, inside injectMembers.
     */
    private RepositoryMembersInjector(Provider<MangaDao> cacheProvider, Provider<Context> contextProvider) {
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static RepositoryMembersInjector create(Provider<MangaDao> cacheProvider, Provider<Context> contextProvider) {
        return new RepositoryMembersInjector(cacheProvider, contextProvider);
    }

    @Override
    public final void injectMembers(AccountRepositoryImpl accountRepository) {
        if (accountRepository == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so the provider decides whether repositories share
        // one MangaDao and Context.
        accountRepository.mDatabaseCache = cacheProvider.get();
        accountRepository.mAppContext = contextProvider.get();
    }
}
