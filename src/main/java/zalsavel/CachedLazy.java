/*
 * Wraps a TypedProvider so that its value is produced once, on the first get, and then served from
 * a volatile field to every later caller on any thread.
 */
package zalsavel;

import dagger.Lazy;

import javax.inject.Provider;

public final class CachedLazy<T> implements Lazy<T>, Provider<T> {

    /**
     * A private sentinel marks the value as not yet computed, so a null returned by the delegate
     * is still cached and not fetched again.
     */
    private static final Object UNINITIALIZED = new Object();
    private final TypedProvider<T> delegate;
    private volatile Object instance = UNINITIALIZED;

    private CachedLazy(final TypedProvider<T> delegate) {
	assert delegate != null;
	this.delegate = delegate;
    }

    // Double-checked locking so the delegate is asked at most once.
    @Override
    @SuppressWarnings("unchecked")
    public final T get() {
	Object result = instance;
	if (result == UNINITIALIZED) {
	    synchronized (this) {
		result = instance;
		if (result == UNINITIALIZED) {
		    result = delegate.get();
		    instance = result;
		}
	    }
	}
	return (T) result;
    }

    public static CachedLazy of(final TypedProvider delegate) {
	if (delegate == null) {
	    throw new NullPointerException();
	} else {
	    return new CachedLazy(delegate);
	}
    }

}
