/*
 * Walks a list up to a count fixed at construction. Items added afterwards are not returned, and
 * remove is not supported.
 */
package app.json;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonNodeIterator implements Iterator {
    public final ArrayList items;
    public int index;
    public final int size;

    public JsonNodeIterator(int size, ArrayList items) {
        this.size = size;
        this.items = items;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        // Past the end, next throws from ArrayList.get rather than NoSuchElementException.
        int i = this.index;
        this.index = i + 1;
        return this.items.get(i);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
