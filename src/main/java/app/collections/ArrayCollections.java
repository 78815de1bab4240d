package app.collections;

import java.util.Map;

// Collection views over a set; map-only operations are unsupported
public final class ArrayCollections extends CollectionViews<Object, Object> {
    public final IndexedSet array;

    public ArrayCollections(IndexedSet backing) {
        this.array = backing;
    }

    @Override
    public final int getSize() {
        return array.count;
    }

    @Override
    public final int indexOfKey(Object key) {
        return array.indexOf(key);
    }

    @Override
    public final int indexOfValue(Object value) {
        // Elements act as their own values, so a value lookup is the same as a key lookup.
        return array.indexOf(value);
    }

    @Override
    public final Object getElement(int index, int offset) {
        // The offset is ignored because each element is both key and value.
        return array.elements[index];
    }

    @Override
    public final void putEntry(Object key, Object value) {
        // Only the key is stored; the value argument is dropped.
        array.add(key);
    }

    @Override
    public final Object setValueAt(int index, Object value) {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public final void removeAt(int index) {
        array.removeAt(index);
    }

    @Override
    public final void clearAll() {
        array.clear();
    }

    @Override
    public final Map<Object, Object> getMap() {
        throw new UnsupportedOperationException("not a map");
    }
}
