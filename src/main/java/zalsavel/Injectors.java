/*
 * Holds a singleton MembersInjector that injects nothing and only rejects a null instance with
 * NullPointerException.
 */
package zalsavel;

import dagger.MembersInjector;

public final class Injectors {

	public enum NullCheckingInjector implements MembersInjector<Object> {

		INSTANCE;

		@Override
		public final void injectMembers(final Object instance) {
			if (instance == null) {
				throw new NullPointerException();
			}
		}
	}
}
