package app.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map over ArrayMapBase storage; the entry, key and value views are built on first use and then
 * reused.
 */
public class ArrayMap<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {
    public CollectionViews<K, V> collections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(ArrayMapBase map) {
        super(map);
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        CollectionViews<K, V> views = getCollections();
        if (views.entrySet == null) {
            views.entrySet = views.new EntrySet();
        }
        return views.entrySet;
    }

    @Override
    public final Set<K> keySet() {
        CollectionViews<K, V> views = getCollections();
        if (views.keySet == null) {
            views.keySet = views.new KeySet();
        }
        return views.keySet;
    }

    public final CollectionViews<K, V> getCollections() {
        if (collections == null) {
            // Adapter giving the shared view classes access to this map's storage; it is created
            // once and cached.
            collections = new CollectionViews<K, V>() {
                @Override
                public final void clearAll() {
                    ArrayMap.this.clear();
                }

                // Keys and values are stored interleaved: key at 2*index, value at 2*index+1
                @Override
                public final Object getElement(int index, int offset) {
                    // Offset 0 reads the key and 1 the value: index 3 with offset 1 reads
                    // entries[7].
                    return ArrayMap.this.entries[(index << 1) + offset];
                }

                @Override
                public final Map<K, V> getMap() {
                    return ArrayMap.this;
                }

                @Override
                public final int getSize() {
                    return ArrayMap.this.count;
                }

                @Override
                public final int indexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                public final int indexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public final void putEntry(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                public final void removeAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public final V setValueAt(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return collections;
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        // Grows once for the worst case; duplicate keys leave spare capacity.
        ensureCapacity(count + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            // Entries go through put, so existing keys take the new value.
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection<V> values() {
        CollectionViews<K, V> views = getCollections();
        if (views.values == null) {
            views.values = views.new ValuesCollection();
        }
        return views.values;
    }
}
