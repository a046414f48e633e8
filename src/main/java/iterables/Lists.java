/*
 * Copies an Iterable's items, in iteration order, into a new mutable ArrayList; nulls are kept.
 */
package iterables;

import java.util.ArrayList;
import java.util.List;

public final class Lists {
    public static List toList(Iterable iterable) {
        List list = new ArrayList();
        for (Object item : iterable) {
            list.add(item);
        }
        return list;
    }
}
