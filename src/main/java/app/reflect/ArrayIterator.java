/*
 * Read-only iterator over an array, walking from index 0 to the end.
 */
package app.reflect;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T> {
    public int index;
    public final T[] array;

    public ArrayIterator(T[] array) {
        super();

        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final T next() {
        try {
            // On overrun the post-increment is undone, so index stays at length and every later
            // call throws too. The array exception becomes the NoSuchElementException that the
            // Iterator contract expects.
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
