/*
 * Marker interface over javax.inject.Provider that declares no members of its own.
 */
package zalsavel;

import javax.inject.Provider;

public interface TypedProvider<T> extends Provider<T> {
}
