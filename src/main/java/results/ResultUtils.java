/*
 * Builds a mutable ArrayList sized for one element and holding the value, which may be null.
 */
package results;

import java.util.ArrayList;
import java.util.List;

public final class ResultUtils {
    public static List<Object> listOf(Object value) {
        List<Object> list = new ArrayList<>(1);
        list.add(value);
        return list;
    }
}
