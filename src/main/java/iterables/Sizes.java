/*
 * Counts an Iterable's items: a Collection reports its own size, and anything else is iterated
 * once to the end.
 */
package iterables;

import java.util.Collection;

public final class Sizes {
    public static int collectionSize(Iterable iterable) {
        if (iterable instanceof Collection) {
            return ((Collection) iterable).size();
        }
        int size = 0;
        for (Object ignored : iterable) {
            size++;
        }
        return size;
    }
}
