/*
 * Injector that sets RepositoryManager's context from the provider, calling Provider.get on each
 * injection rather than once. Instances come only from create; the provider null check is an
 * assert, active only with assertions enabled, while a null target always throws
 * NullPointerException.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryManagerMembersInjector implements MembersInjector<RepositoryManager> {
  private final Provider<Context> contextProvider;

  private RepositoryManagerMembersInjector(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(RepositoryManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = contextProvider.get();
  }

  public static RepositoryManagerMembersInjector create(Provider<Context> contextProvider) {
    return new RepositoryManagerMembersInjector(contextProvider);
  }
}
