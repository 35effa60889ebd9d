/*
 * Maps keys to values held only through weak references, so the collector may reclaim a value
 * nothing else uses. Collected entries land on refQueue, and put and get drain it first to remove
 * their keys; until then get can return null for a key still present. Access is synchronized on
 * the map instance.
 */
package zalsavel;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WeakValueMap<K, V>
{
	private final HashMap<K, WeakEntry<K, V>> map;
	private ReferenceQueue<V> refQueue;

	public WeakValueMap()
	{
		map = new HashMap<K, WeakEntry<K, V>>();
		refQueue = new ReferenceQueue<V>();
	}

	private synchronized void expungeStaleEntries()
	{
		for (Object x; (x = refQueue.poll()) != null; )
		{
			@SuppressWarnings("unchecked") final WeakEntry<K, V> entry = (WeakEntry<K, V>) x;
			// The identity check keeps a newer entry under the same key from being removed when an
			// older, replaced entry is collected.
			if (map.get(entry.key) == entry)
				map.remove(entry.key);
		}
	}

	public final synchronized V put(K key, V value)
	{
		expungeStaleEntries();
		final WeakEntry<K, V> entry = new WeakEntry<K, V>(key, value, refQueue);
		final WeakEntry<K, V> prevEntry = map.put(key, entry);
		if (prevEntry == null)
			return null;
		return prevEntry.get();
	}

	public final synchronized V get(K key)
	{
		expungeStaleEntries();
		final WeakEntry<K, V> entry = map.get(key);
		if (entry == null)
			return null;
		return entry.get();
	}

	private static final class WeakEntry<K, V> extends WeakReference<V>
	{
		K key;

		public WeakEntry(K key, V value, ReferenceQueue<V> queue)
		{
			super(value, queue);
			this.key = key;
		}
	}
}
