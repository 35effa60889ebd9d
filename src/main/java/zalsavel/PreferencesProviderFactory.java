/*
 * Wraps ServiceModule.providePreferences() as the TypedProvider for SharedPreferences. create()
 * binds one module, and each get() calls that module method again, so whether callers share one
 * instance is up to the module. A null result becomes a NullPointerException inside get().
 */
package zalsavel;

import android.content.SharedPreferences;

/**
 * Hands out ServiceModule.providePreferences() as a provider.
 */
public final class PreferencesProviderFactory implements TypedProvider<SharedPreferences> {
    private final ServiceModule module;

    @Override
    public final SharedPreferences get() {
        SharedPreferences sharedPreferences = this.module.providePreferences();
        // The module method is not marked @Nullable, so a null value fails here instead of
        // reaching whoever injects it.
        if (sharedPreferences == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return sharedPreferences;
    }

    private PreferencesProviderFactory(ServiceModule module) {
        assert module != null;
        this.module = module;
    }

    public static PreferencesProviderFactory create(ServiceModule module) {
        return new PreferencesProviderFactory(module);
    }
}
