/*
 * Adapts the array-backed SimpleArrayMap to the full java.util.Map interface. Entries live in the
 * inherited mArray as key/value pairs, with the key at 2*i and the value at 2*i+1, and mSize
 * counts pairs. The entry, key and value views all come from one lazily created MapCollections
 * adapter. Its col* callbacks read and write this map directly, so the views are live: changes
 * made through them show up in the map, and changes to the map show up in them.
 */
package zalsavel;

import android.support.v4.util.SimpleArrayMap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    /**
     * Created by whichever of entrySet, keySet or values is called first, then shared by all
     * three; each view object is also cached on it, so repeated calls return the same instance.
     */
    MapCollections<K, V> mCollections;

    public ArrayMap() { }

    public ArrayMap(int capacity) {
        super(capacity);
    }
    
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {

        // Grows storage once, to the sum of both sizes, before inserting, so the loop does not
        // reallocate as it goes; keys already present are overwritten by put, which leaves spare
        // capacity rather than extra entries.
        ensureCapacity(mSize + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet())
            put(entry.getKey(), entry.getValue());
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
                            
        if (mCollections == null) {
            mCollections
                    = new MapCollections<K, V>() {
            
                @Override
                protected final int colGetSize() {
                    return ArrayMap.this.mSize;
                }

                @Override
                protected final Object colGetEntry(int index, int offset) {
                    // offset 0 selects the key and 1 the value; for index 3 the key is mArray[6]
                    // and the value is mArray[7].
                    return mArray[(index << 1) + offset];
                }

                @Override
                protected final int colIndexOfKey(Object key) {
                    // A null key is looked up separately because key.hashCode() would throw on it.
                    if (key == null)
                        return ArrayMap.this.indexOfNull();
                    return ArrayMap.this.indexOf(key, key.hashCode());
                }

                @Override
                protected final int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected final Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected final void colPut(Object key, Object value) {
                    ArrayMap.this.put((K) key, (V) value);
                }

                @Override
                protected final Object colSetValue(int index, Object value) {
                    // Writes the value slot in place without touching the key or the size, and
                    // returns the replaced value as Map.Entry.setValue requires.
                    int offset = (index << 1) + 1;
                    Object old = mArray[offset];
                    ArrayMap.this.mArray[offset] = value;
                    return old;
                }

                @Override
                protected final void colRemoveAt(int index) {
                    // Removals through a view or its iterator go straight to the map, so the size
                    // that colGetSize reports drops with them.
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected final void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }

        MapCollections<K, V> collections = mCollections;
        if (collections.entrySet == null)
            collections.entrySet = collections.new EntrySet();
        return collections.entrySet;
    }

    @Override
    public Set<K> keySet() {
            
        // Same adapter as in entrySet; whichever view method runs first installs it, and the
        // others find mCollections already set.
        if (mCollections == null) {
            mCollections
                    = new MapCollections<K, V>() {
                    
                @Override
                protected final int colGetSize() {
                    return ArrayMap.this.mSize;
                }

                @Override
                protected final Object colGetEntry(int index, int offset) {
                    return mArray[(index << 1) + offset];
                }

                @Override
                protected final int colIndexOfKey(Object key) {
                    if (key == null)
                        return ArrayMap.this.indexOfNull();
                    return ArrayMap.this.indexOf(key, key.hashCode());
                }

                @Override
                protected final int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected final Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected final void colPut(Object key, Object value) {
                    ArrayMap.this.put((K) key, (V) value);
                }

                @Override
                protected final Object colSetValue(int index, Object value) {
                    int offset = (index << 1) + 1;
                    Object old = mArray[offset];
                    ArrayMap.this.mArray[offset] = value;
                    return old;
                }

                @Override
                protected final void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected final void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }

        MapCollections<K, V> collections = mCollections;
        if (collections.keySet == null)
            collections.keySet = collections.new KeySet();
        return collections.keySet;
    }

    @Override
    public Collection<V> values() {
        if (mCollections == null) {
            mCollections
                    = new MapCollections<K, V>() {
                    
                @Override
                protected final int colGetSize() {
                    return ArrayMap.this.mSize;
                }

                @Override
                protected final Object colGetEntry(int index, int offset) {
                    return mArray[(index << 1) + offset];
                }

                @Override
                protected final int colIndexOfKey(Object key) {
                    if (key == null)
                        return ArrayMap.this.indexOfNull();
                    return ArrayMap.this.indexOf(key, key.hashCode());
                }

                @Override
                protected final int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected final Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected final void colPut(Object key, Object value) {
                    ArrayMap.this.put((K) key, (V) value);
                }

                @Override
                protected final Object colSetValue(int index, Object value) {
                    int offset = (index << 1) + 1;
                    Object old = mArray[offset];
                    ArrayMap.this.mArray[offset] = value;
                    return old;
                }

                @Override
                protected final void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected final void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }

        MapCollections<K, V> collections = mCollections;
        // The values view is a Collection rather than a Set, since different keys may map to equal
        // values.
        if (collections.values == null)
            collections.values = collections.new ValuesCollection();
        return collections.values;
    }
}
