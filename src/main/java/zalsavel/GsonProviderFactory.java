/*
 * Provider that calls ServiceModule.provideGson on every get; create is the only way to build one.
 */
package zalsavel;

import com.google.gson.Gson;

/**
 * Hands out ServiceModule.provideGson() as a provider.
 */
public final class GsonProviderFactory implements TypedProvider<Gson> {
    private final ServiceModule module;

    @Override
    public final Gson get() {
        // The module is called anew each time, so whether the same Gson comes back is up to the
        // module.
        Gson gson = this.module.provideGson();
        // The module method is not marked @Nullable, so a null value fails here instead of
        // reaching whoever injects it.
        if (gson == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return gson;
    }

    private GsonProviderFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    public static GsonProviderFactory create(ServiceModule module) {
        return new GsonProviderFactory(module);
    }
}
