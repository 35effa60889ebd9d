/*
 * Provider made by create around a ServiceModule. Every get asks the module again, so nothing is
 * cached here, and a null result throws.
 */
package zalsavel;

import android.content.Context;

/**
 * Hands out ServiceModule.provideContext() as a provider.
 */
public final class ContextProviderFactory implements TypedProvider<Context> {
    private final ServiceModule module;

    @Override
    public final Context get() {
        Context context = this.module.provideContext();
        // The module method is not marked @Nullable, so a null value fails here instead of
        // reaching whoever injects it.
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }

    private ContextProviderFactory(ServiceModule module) {
        // The assert checks only when assertions are enabled; otherwise a null module fails on the
        // first get.
        assert module != null;
        this.module = module;
    }

    public static ContextProviderFactory create(ServiceModule module) {
        return new ContextProviderFactory(module);
    }
}
