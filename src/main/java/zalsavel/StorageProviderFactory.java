/*
 * Wraps a ServiceModule and asks provideCurrentStorage again on every get(), without caching the
 * directory. create is the only way to build one.
 */
package zalsavel;

import java.io.File;

/**
 * Hands out ServiceModule.provideCurrentStorage() as a provider.
 */
public final class StorageProviderFactory implements TypedProvider<File> {
    private final ServiceModule module;

    @Override
    public final File get() {
        File file = this.module.provideCurrentStorage();
        // The module method is not marked @Nullable, so a null value fails here instead of
        // reaching whoever injects it.
        if (file == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return file;
    }

    private StorageProviderFactory(ServiceModule module) {
        // The assert runs only when assertions are enabled; otherwise a null module fails at the
        // first get().
        assert module != null;
        this.module = module;
    }

    public static StorageProviderFactory create(ServiceModule module) {
        return new StorageProviderFactory(module);
    }
}
