/*
 * Turns a Provider into a Lazy that calls the provider at most once. It uses double-checked
 * locking on a volatile field with a private sentinel, so even a null result is cached.
 */
package zalsavel;

import dagger.Lazy;

import javax.inject.Provider;

public final class LazyProvider<T>  implements Lazy<T> {

    private static final Object UNINITIALIZED = new Object();
    private final Provider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private LazyProvider(final Provider<T> provider) {
        assert provider != null;
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    instance = result;
                }
            }
        }
        return (T) result;
    }

    public static <T> Lazy<T> lazy(final Provider<T> delegate) {
        if (delegate == null) {
            throw new NullPointerException();
        } else if (delegate instanceof Lazy) {
            return (Lazy<T>) delegate;
        } else {
            return new LazyProvider<T>(delegate);
        }
    }

}
