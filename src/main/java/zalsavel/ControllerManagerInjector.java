/*
 * Dagger members injector that sets a ControllerManager's mAppContext from a Context provider each
 * time injectMembers runs.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControllerManagerInjector implements MembersInjector<ControllerManager> {

    private final Provider<Context> contextProvider;

    @Override
    public void injectMembers(ControllerManager manager) {
        // A null target fails fast with NullPointerException before the provider is touched.
        if (manager == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // provider.get() is called on every injection, so the provider decides whether the same
        // Context is handed out each time.
        manager.mAppContext = contextProvider.get();
    }

    private ControllerManagerInjector(Provider<Context> provider) {
        assert provider != null;
        contextProvider = provider;
    }

    public static ControllerManagerInjector create(Provider provider) {
        return new ControllerManagerInjector(provider);
    }
}
