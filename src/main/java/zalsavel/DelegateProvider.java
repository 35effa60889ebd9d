/*
 * A TypedProvider whose real source is attached later through setProvider, exactly once; until
 * then, get throws IllegalStateException.
 */
package zalsavel;

import javax.inject.Provider;

public final class DelegateProvider<T> implements TypedProvider<T> {

    private Provider<T> provider;

    @Override
    public final T get() {
	if (provider == null) {
	    throw new IllegalStateException();
	}
	return provider.get();
    }

    public final void setProvider(final Provider<T> provider) {
	if (provider == null) {
	    throw new IllegalArgumentException();
	}
	// A second setProvider is refused, so the source cannot change once it is set.
	if (this.provider != null) {
	    throw new IllegalStateException();
	}
	this.provider = provider;
    }

}
